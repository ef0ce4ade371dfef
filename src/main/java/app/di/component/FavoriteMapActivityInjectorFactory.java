/*
 * Creates FavoriteMapActivityInjectorImpl instances on demand, exposed only through the raw
 * Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh FavoriteMapActivityInjectorImpl bound to this component on each
 * call.
 */
public class FavoriteMapActivityInjectorFactory implements Provider {
    /**
     * Outer instance for every injector this provider creates; final, so all of them share one
     * component.
     */
    public final DaggerAppComponent component;
    public FavoriteMapActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new FavoriteMapActivityInjectorImpl();
    }
}
