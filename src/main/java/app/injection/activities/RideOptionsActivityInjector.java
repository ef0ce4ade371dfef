/*
 * Declares the Dagger Android member injector for RideOptionsActivity, plus the nested factory
 * type that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity;
import dagger.android.AndroidInjector;

public interface RideOptionsActivityInjector extends AndroidInjector<RideOptionsActivity> {

  interface Factory extends AndroidInjector.Factory<RideOptionsActivity> {}
}
