/*
 * Declares the Dagger Android member injector for LoginActivity, plus the nested factory type that
 * produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity;
import dagger.android.AndroidInjector;

public interface LoginActivityInjector extends AndroidInjector<LoginActivity> {

  interface Factory extends AndroidInjector.Factory<LoginActivity> {}
}
