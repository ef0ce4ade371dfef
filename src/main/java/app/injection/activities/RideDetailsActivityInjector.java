/*
 * Declares the Dagger Android member injector for RideDetailsActivity, plus the nested factory
 * type that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.ride_details.RideDetailsActivity;
import dagger.android.AndroidInjector;

public interface RideDetailsActivityInjector extends AndroidInjector<RideDetailsActivity> {

  interface Factory extends AndroidInjector.Factory<RideDetailsActivity> {}
}
