/*
 * Declares the Dagger Android member injector for LauncherActivity, plus the nested factory type
 * that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity;
import dagger.android.AndroidInjector;

public interface LauncherActivityInjector extends AndroidInjector<LauncherActivity> {

  interface Factory extends AndroidInjector.Factory<LauncherActivity> {}
}
