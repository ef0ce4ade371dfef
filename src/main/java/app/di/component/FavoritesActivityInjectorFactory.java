/*
 * Creates FavoritesActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh FavoritesActivityInjectorImpl bound to this component on each
 * call.
 */
public class FavoritesActivityInjectorFactory implements Provider {
    /**
     * Shared outer instance; every injector built by get() belongs to this same component.
     */
    public final DaggerAppComponent component;
    public FavoritesActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new FavoritesActivityInjectorImpl();
    }
}
