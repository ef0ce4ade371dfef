/*
 * Binds FavoriteRoutesFragment into Android member injection; the graph uses the nested Factory
 * when such a fragment needs injecting.
 */
package app.injection.activities;

import app.favoriteroute.FavoriteRoutesFragment;
import dagger.android.AndroidInjector;

/**
 * Member injector for FavoriteRoutesFragment; its Factory creates one per fragment.
 */
public interface FavoriteRoutesFragmentInjector extends AndroidInjector<FavoriteRoutesFragment> {

  interface Factory extends AndroidInjector.Factory<FavoriteRoutesFragment> {}
}
