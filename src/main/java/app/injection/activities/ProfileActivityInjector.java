/*
 * Declares the Dagger Android member injector for ProfileActivity, plus the nested factory type
 * that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.profile.ProfileActivity;
import dagger.android.AndroidInjector;

public interface ProfileActivityInjector extends AndroidInjector<ProfileActivity> {

  interface Factory extends AndroidInjector.Factory<ProfileActivity> {}
}
