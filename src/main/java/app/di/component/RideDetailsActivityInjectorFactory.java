/*
 * Creates RideDetailsActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh RideDetailsActivityInjectorImpl bound to this component on each
 * call.
 */
public class RideDetailsActivityInjectorFactory implements Provider {
    /**
     * Outer instance for every injector this provider creates; final, so all of them share one
     * component.
     */
    public final DaggerAppComponent component;
    public RideDetailsActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new RideDetailsActivityInjectorImpl();
    }
}
