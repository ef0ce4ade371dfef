/*
 * Declares the Dagger Android member injector for SearchPlaceActivity, plus the nested factory
 * type that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.search_place.SearchPlaceActivity;
import dagger.android.AndroidInjector;

public interface SearchPlaceActivityInjector extends AndroidInjector<SearchPlaceActivity> {

  interface Factory extends AndroidInjector.Factory<SearchPlaceActivity> {}
}
