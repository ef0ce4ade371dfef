/*
 * Creates RideHistoryActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh RideHistoryActivityInjectorImpl bound to this component on each
 * call.
 */
public class RideHistoryActivityInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public RideHistoryActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // No caching: two calls give two distinct injectors, both typed as Object.
        return this.component.new RideHistoryActivityInjectorImpl();
    }
}
