/*
 * Declares the Dagger Android member injector for OngoingService, with a nested factory type
 * producing it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.data.service.OngoingService;
import dagger.android.AndroidInjector;

public interface OngoingServiceInjector extends AndroidInjector<OngoingService> {

  interface Factory extends AndroidInjector.Factory<OngoingService> {}
}
