/*
 * Creates FavoriteLocationsFragmentInjectorImpl instances on demand through the raw, untyped
 * Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh FavoriteLocationsFragmentInjectorImpl bound to this component on
 * each call.
 */
public class FavoriteLocationsFragmentInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public FavoriteLocationsFragmentInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // Returns Object, so callers must cast; each call builds a new inner instance of the
        // stored component.
        return this.component.new FavoriteLocationsFragmentInjectorImpl();
    }
}
