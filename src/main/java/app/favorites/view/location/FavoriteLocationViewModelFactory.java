/*
 * Supplies a new FavoriteLocationViewModel on every get() call from a stored PassengerRepository
 * provider. The static create method only forwards to the constructor.
 */
package app.favorites.view.location;

import app.data.repository.PassengerRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

// Builds a FavoriteLocationViewModel from the injected repository provider.
public final class FavoriteLocationViewModelFactory implements Factory {
    /**
     * Public and final, so the provider can be read but not replaced once the factory exists.
     */
    public final Provider<PassengerRepository> passengerRepositoryProvider;

    /**
     * Storing only the provider delays fetching the repository until get is called.
     */
    public FavoriteLocationViewModelFactory(Provider<PassengerRepository> passengerRepositoryProvider) {
        this.passengerRepositoryProvider = passengerRepositoryProvider;
    }


    @Override
    public Object get() {
        // Each call builds a new FavoriteLocationViewModel and asks the provider for the
        // repository again, with nothing cached here.
        return new FavoriteLocationViewModel(this.passengerRepositoryProvider.get());
    }

    /**
     * Same effect as the constructor with the same provider; no repository is fetched here.
     */
    public static FavoriteLocationViewModelFactory create(Provider<PassengerRepository> passengerRepositoryProvider) {
        return new FavoriteLocationViewModelFactory(passengerRepositoryProvider);
}
}
