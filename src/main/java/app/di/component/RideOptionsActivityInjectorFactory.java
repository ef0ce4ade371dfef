/*
 * Creates RideOptionsActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh RideOptionsActivityInjectorImpl bound to this component on each
 * call.
 */
public class RideOptionsActivityInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public RideOptionsActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // Qualified inner creation ties the new injector to the stored component; the result is
        // typed as Object.
        return this.component.new RideOptionsActivityInjectorImpl();
    }
}
