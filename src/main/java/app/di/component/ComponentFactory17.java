package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh Injector17 bound to this component on each call.
 */
public class ComponentFactory17 implements Provider {
    public final DaggerAppComponent component;
    public ComponentFactory17(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new Injector17();
    }
}
