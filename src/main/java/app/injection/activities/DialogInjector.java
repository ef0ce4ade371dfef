package app.injection.activities;

import app.ixraria.IxraRiaFragment;
import dagger.android.AndroidInjector;

/**
 * Injects IxraRiaFragment, despite the name; its Factory creates one per fragment.
 */
public interface DialogInjector extends AndroidInjector<IxraRiaFragment> {

  interface Factory extends AndroidInjector.Factory<IxraRiaFragment> {}
}
