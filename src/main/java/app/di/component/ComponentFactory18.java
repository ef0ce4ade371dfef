package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh Injector18 bound to this component on each call.
 */
public class ComponentFactory18 implements Provider {
    public final DaggerAppComponent component;
    public ComponentFactory18(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new Injector18();
    }
}
