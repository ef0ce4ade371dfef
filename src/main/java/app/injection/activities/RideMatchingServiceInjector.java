/*
 * Declares the Dagger Android member injector for the RideMatchingService, plus the nested factory
 * type that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.data.service.RideMatchingService;
import dagger.android.AndroidInjector;

public interface RideMatchingServiceInjector extends AndroidInjector<RideMatchingService> {

  interface Factory extends AndroidInjector.Factory<RideMatchingService> {}
}
