/*
 * Binds FavoriteLocationsFragment into Android member injection; the injection graph uses the
 * nested Factory whenever such a fragment needs its fields set.
 */
package app.injection.activities;

import app.favorites.view.location.FavoriteLocationsFragment;
import dagger.android.AndroidInjector;

/**
 * Member injector for FavoriteLocationsFragment; its Factory creates one per fragment.
 */
public interface FavoriteLocationsFragmentInjector extends AndroidInjector<FavoriteLocationsFragment> {

  interface Factory extends AndroidInjector.Factory<FavoriteLocationsFragment> {}
}
