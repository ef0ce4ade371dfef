/*
 * Declares the Dagger Android member injector for OngoingRequestActivity, plus the nested factory
 * type that Dagger uses to produce it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity;
import dagger.android.AndroidInjector;

public interface OngoingRequestActivityInjector extends AndroidInjector<OngoingRequestActivity> {

  interface Factory extends AndroidInjector.Factory<OngoingRequestActivity> {}
}
