/*
 * Creates MainActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh MainActivityInjectorImpl bound to this component on each call.
 */
public class MainActivityInjectorFactory implements Provider {
    /**
     * Outer instance for every injector created; never reassigned after construction.
     */
    public final DaggerAppComponent component;
    public MainActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new MainActivityInjectorImpl();
    }
}
