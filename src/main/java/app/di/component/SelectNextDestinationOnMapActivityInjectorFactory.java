/*
 * Creates SelectNextDestinationOnMapActivityInjectorImpl instances on demand through the raw
 * Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh SelectNextDestinationOnMapActivityInjectorImpl bound to this
 * component on each call.
 */
public class SelectNextDestinationOnMapActivityInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public SelectNextDestinationOnMapActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // No caching: each call constructs a new inner instance of the stored component, returned
        // as Object for callers to cast.
        return this.component.new SelectNextDestinationOnMapActivityInjectorImpl();
    }
}
