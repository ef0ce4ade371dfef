/*
 * Creates OngoingServiceInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh OngoingServiceInjectorImpl bound to this component on each call.
 */
public class OngoingServiceInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public OngoingServiceInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // No caching: each call yields a distinct inner instance, typed as Object.
        return this.component.new OngoingServiceInjectorImpl();
    }
}
