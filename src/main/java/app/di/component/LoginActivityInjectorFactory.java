/*
 * Creates LoginActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh LoginActivityInjectorImpl bound to this component on each call.
 */
public class LoginActivityInjectorFactory implements Provider {
    /**
     * Shared outer instance; every injector built by get() belongs to this component.
     */
    public final DaggerAppComponent component;
    public LoginActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new LoginActivityInjectorImpl();
    }
}
