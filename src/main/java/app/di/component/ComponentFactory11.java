package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh Injector11 bound to this component on each call.
 */
public class ComponentFactory11 implements Provider {
    public final DaggerAppComponent component;
    public ComponentFactory11(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new Injector11();
    }
}
