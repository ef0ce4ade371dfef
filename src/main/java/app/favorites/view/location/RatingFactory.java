package app.favorites.view.location;

import app.data.repository.PassengerRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

// Builds a FavoriteLocationsViewModel from the injected repository provider.
public final class RatingFactory implements Factory {
    public final Provider<PassengerRepository> passengerRepositoryProvider;

    /**
     * Storing only the provider delays fetching the repository until get is called.
     */
    public RatingFactory(Provider<PassengerRepository> passengerRepositoryProvider) {
        this.passengerRepositoryProvider = passengerRepositoryProvider;
    }


    @Override
    public Object get() {
        // Each call builds a new FavoriteLocationsViewModel and asks the provider for the
        // repository again, with nothing cached here.
        return new FavoriteLocationViewModel(this.passengerRepositoryProvider.get());
    }

    public static RatingFactory create(Provider<PassengerRepository> passengerRepositoryProvider) {
        return new RatingFactory(passengerRepositoryProvider);
}
}
