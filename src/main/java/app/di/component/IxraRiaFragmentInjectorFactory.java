package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh IxraRiaFragmentInjectorImpl bound to this component on each call.
 */
public class IxraRiaFragmentInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public IxraRiaFragmentInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new IxraRiaFragmentInjectorImpl();
    }
}
