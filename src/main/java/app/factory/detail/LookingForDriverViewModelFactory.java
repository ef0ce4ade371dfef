/*
 * Supplies a new LookingForDriverViewModel on every get() call and hands it the RideRepository
 * that the stored provider returns at that moment. The factory keeps only the provider and never
 * holds a view model of its own.
 */
package app.factory.detail;

import app.data.repository.RideRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a {@link LookingForDriverViewModel}.
 */
public final class LookingForDriverViewModelFactory implements Factory {

    public final Provider<RideRepository> useCaseProvider;

    /**
     * The provider is stored unchanged; the repository is fetched only when get() is called.
     */
    public LookingForDriverViewModelFactory(Provider<RideRepository> useCaseProvider) {
        this.useCaseProvider = useCaseProvider;
    }

    @Override
    public final Object get() {
        // A new view model is built on every call, and the repository comes from the provider at
        // that time.
        return new LookingForDriverViewModel(useCaseProvider.get());
    }
}
