package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh Injector05 bound to this component on each call.
 */
public class ComponentFactory05 implements Provider {
    public final DaggerAppComponent component;
    public ComponentFactory05(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        return this.component.new Injector05();
    }
}
