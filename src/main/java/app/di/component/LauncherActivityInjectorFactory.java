/*
 * Creates LauncherActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh LauncherActivityInjectorImpl bound to this component on each
 * call.
 */
public class LauncherActivityInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public LauncherActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // Each call builds a new inner instance; callers cast the Object result.
        return this.component.new LauncherActivityInjectorImpl();
    }
}
