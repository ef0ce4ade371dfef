/*
 * Declares the Dagger Android member injector for MainActivity, with a nested factory type
 * producing it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.main.MainActivity;
import dagger.android.AndroidInjector;

public interface MainActivityInjector extends AndroidInjector<MainActivity> {

  interface Factory extends AndroidInjector.Factory<MainActivity> {}
}
