/*
 * Creates WalletActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh WalletActivityInjectorImpl bound to this component on each call.
 */
public class WalletActivityInjectorFactory implements Provider {
    /**
     * Shared outer instance; every injector built by get() belongs to this one component.
     */
    public final DaggerAppComponent component;
    public WalletActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new WalletActivityInjectorImpl();
    }
}
