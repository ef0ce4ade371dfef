/*
 * Creates LookingForDriverActivityInjectorImpl instances on demand through the raw Provider
 * interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh LookingForDriverActivityInjectorImpl bound to this component on
 * each call.
 */
public class LookingForDriverActivityInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public LookingForDriverActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // No caching: each call constructs a new inner instance, returned as Object for callers to
        // cast.
        return this.component.new LookingForDriverActivityInjectorImpl();
    }
}
