package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh Injector22 bound to this component on each call.
 */
public class ComponentFactory22 implements Provider {
    public final DaggerAppComponent component;
    public ComponentFactory22(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new Injector22();
    }
}
