/*
 * Creates RideMatchingServiceInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh RideMatchingServiceInjectorImpl bound to this component on each
 * call.
 */
public class RideMatchingServiceInjectorFactory implements Provider {
    /**
     * Shared outer instance; final, so every injector built by get() belongs to this component.
     */
    public final DaggerAppComponent component;
    public RideMatchingServiceInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new RideMatchingServiceInjectorImpl();
    }
}
