/*
 * Creates IncreaseCreditBottomSheetInjectorImpl instances on demand through the raw Provider
 * interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh IncreaseCreditBottomSheetInjectorImpl bound to this component on
 * each call.
 */
public class IncreaseCreditBottomSheetInjectorFactory implements Provider {
    /**
     * Outer instance for every injector created here; final, so all of them share one component.
     */
    public final DaggerAppComponent component;
    public IncreaseCreditBottomSheetInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new IncreaseCreditBottomSheetInjectorImpl();
    }
}
