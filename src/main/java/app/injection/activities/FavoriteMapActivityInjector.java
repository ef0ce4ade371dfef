/*
 * Declares the Dagger Android member injector for FavoriteMapActivity, plus the nested factory
 * type that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity;
import dagger.android.AndroidInjector;

public interface FavoriteMapActivityInjector extends AndroidInjector<FavoriteMapActivity> {

  interface Factory extends AndroidInjector.Factory<FavoriteMapActivity> {}
}
