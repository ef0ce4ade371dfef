/*
 * Declares the Dagger Android member injector for RideHistoryActivity, plus the nested factory
 * type that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.ride_history.RideHistoryActivity;
import dagger.android.AndroidInjector;

public interface RideHistoryActivityInjector extends AndroidInjector<RideHistoryActivity> {

  interface Factory extends AndroidInjector.Factory<RideHistoryActivity> {}
}
