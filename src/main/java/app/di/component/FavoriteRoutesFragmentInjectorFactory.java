/*
 * Creates FavoriteRoutesFragmentInjectorImpl instances on demand through the raw Provider
 * interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh FavoriteRoutesFragmentInjectorImpl bound to this component on each call.
 */
public class FavoriteRoutesFragmentInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public FavoriteRoutesFragmentInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // Qualified inner creation ties the new injector to the stored component; the result is
        // typed as Object.
        return this.component.new FavoriteRoutesFragmentInjectorImpl();
    }
}
