/*
 * Creates RatingActivityInjectorImpl instances on demand through the raw Provider interface.
 */
package app.di.component;

import javax.inject.Provider;

/**
 * Provider that hands out a fresh RatingActivityInjectorImpl bound to this component on each call.
 */
public class RatingActivityInjectorFactory implements Provider {
    public final DaggerAppComponent component;
    public RatingActivityInjectorFactory(DaggerAppComponent component) {
        this.component = component;
    }
    @Override
    public Object get() {
        // Each call builds a new inner instance; callers cast the Object result.
        return this.component.new RatingActivityInjectorImpl();
    }
}
