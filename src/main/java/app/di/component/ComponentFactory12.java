package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh Injector12 bound to this component on each call.
 */
public class ComponentFactory12 implements Provider {
    public final DaggerAppComponent component;
    public ComponentFactory12(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new Injector12();
    }
}
