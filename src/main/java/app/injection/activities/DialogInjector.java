package app.injection.activities;

import app.favoriteroute.FavoriteRoutesFragment;
import dagger.android.AndroidInjector;

/**
 * Injects FavoriteRoutesFragment, despite the name; its Factory creates one per fragment.
 */
public interface DialogInjector extends AndroidInjector<FavoriteRoutesFragment> {

  interface Factory extends AndroidInjector.Factory<FavoriteRoutesFragment> {}
}
