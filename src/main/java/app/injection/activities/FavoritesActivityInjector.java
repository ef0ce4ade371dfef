/*
 * Declares the Dagger Android member injector for FavoritesActivity, plus the nested factory type
 * that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity;
import dagger.android.AndroidInjector;

public interface FavoritesActivityInjector extends AndroidInjector<FavoritesActivity> {

  interface Factory extends AndroidInjector.Factory<FavoritesActivity> {}
}
