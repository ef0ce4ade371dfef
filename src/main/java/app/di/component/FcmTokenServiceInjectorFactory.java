/*
 * Creates FcmTokenServiceInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh FcmTokenServiceInjectorImpl bound to this component on each call.
 */
public class FcmTokenServiceInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public FcmTokenServiceInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // No caching: two calls yield two distinct injectors, both typed as Object.
        return this.component.new FcmTokenServiceInjectorImpl();
    }
}
