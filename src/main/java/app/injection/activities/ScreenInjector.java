package app.injection.activities;

import app.favorites.view.location.FavoriteLocationsFragment;
import dagger.android.AndroidInjector;

/**
 * Injects FavoriteLocationsFragment, despite the name; its Factory creates one per fragment.
 */
public interface ScreenInjector extends AndroidInjector<FavoriteLocationsFragment> {

  interface Factory extends AndroidInjector.Factory<FavoriteLocationsFragment> {}
}
