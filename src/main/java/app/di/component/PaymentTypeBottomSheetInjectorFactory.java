/*
 * Creates PaymentTypeBottomSheetInjectorImpl instances on demand through the raw Provider
 * interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh PaymentTypeBottomSheetInjectorImpl bound to this component on
 * each call.
 */
public class PaymentTypeBottomSheetInjectorFactory implements Provider {
    /**
     * Outer instance for every injector this provider creates; final, so all of them share one
     * component.
     */
    public final DaggerAppComponent component;
    public PaymentTypeBottomSheetInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new PaymentTypeBottomSheetInjectorImpl();
    }
}
