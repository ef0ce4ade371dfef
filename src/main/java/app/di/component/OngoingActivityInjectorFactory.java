/*
 * Creates OngoingActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh OngoingActivityInjectorImpl bound to this component on each call.
 */
public class OngoingActivityInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public OngoingActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // Each call builds a new inner instance; the Object result must be cast.
        return this.component.new OngoingActivityInjectorImpl();
    }
}
