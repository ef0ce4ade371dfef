package app.injection.activities;

/**
 * A factory of the app's component: a Provider of one binding.
 */
public interface Factory<T> extends dagger.internal.Factory<T> {}
