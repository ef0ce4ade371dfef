/*
 * Declares the Dagger Android member injector for SelectNextDestinationOnMapActivity, plus the
 * nested factory type that Dagger calls to produce each injector.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity;
import dagger.android.AndroidInjector;

public interface SelectNextDestinationOnMapActivityInjector
    extends AndroidInjector<SelectNextDestinationOnMapActivity> {

  interface Factory extends AndroidInjector.Factory<SelectNextDestinationOnMapActivity> {}
}
