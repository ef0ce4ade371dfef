/*
 * Declares the Dagger Android member injector for LookingForDriverActivity, plus the nested
 * factory type that Dagger uses to produce it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.looking_for_driver.LookingForDriverActivity;
import dagger.android.AndroidInjector;

public interface LookingForDriverActivityInjector extends AndroidInjector<LookingForDriverActivity> {

  interface Factory extends AndroidInjector.Factory<LookingForDriverActivity> {}
}
