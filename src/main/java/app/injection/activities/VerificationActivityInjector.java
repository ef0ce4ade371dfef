/*
 * Declares the Dagger Android member injector for VerificationActivity, plus the nested factory
 * type that Dagger uses to produce it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.authentication.verification.VerificationActivity;
import dagger.android.AndroidInjector;

public interface VerificationActivityInjector extends AndroidInjector<VerificationActivity> {

  interface Factory extends AndroidInjector.Factory<VerificationActivity> {}
}
