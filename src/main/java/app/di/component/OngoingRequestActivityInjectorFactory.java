/*
 * Creates OngoingRequestActivityInjectorImpl instances on demand through the raw Provider
 * interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh OngoingRequestActivityInjectorImpl bound to this component on
 * each call.
 */
public class OngoingRequestActivityInjectorFactory implements Provider {
    /**
     * Shared outer instance; final, so every injector from get() belongs to this one component.
     */
    public final DaggerAppComponent component;
    public OngoingRequestActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new OngoingRequestActivityInjectorImpl();
    }
}
