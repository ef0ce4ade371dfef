/*
 * Creates VerificationActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh VerificationActivityInjectorImpl bound to this component on each
 * call.
 */
public class VerificationActivityInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public VerificationActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // Each call builds a new inner instance; the Object result must be cast by the caller.
        return this.component.new VerificationActivityInjectorImpl();
    }
}
