/*
 * Supplies a new FavoriteRouteViewModel on every get() call from a stored PassengerRepository
 * provider. The static create method and the constructor can be used interchangeably.
 */
package app.favoriteroute;

import app.data.repository.PassengerRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

// Builds a FavoriteRouteViewModel from the injected repository provider.
public final class FavoriteRouteViewModelFactory implements Factory {
    public final Provider<PassengerRepository> passengerRepositoryProvider;

    /**
     * Only the provider is kept; the repository is fetched later in get.
     */
    public FavoriteRouteViewModelFactory(Provider<PassengerRepository> passengerRepositoryProvider) {
        this.passengerRepositoryProvider = passengerRepositoryProvider;
    }


    @Override
    public Object get() {
        // Each call builds a new FavoriteRouteViewModel and fetches the repository from the
        // provider again, so this factory keeps no shared instance.
        return new FavoriteRouteViewModel(this.passengerRepositoryProvider.get());
    }

    /**
     * Only forwards the provider to the constructor, so the same rules apply and nothing is
     * fetched here.
     */
    public static FavoriteRouteViewModelFactory create(Provider<PassengerRepository> passengerRepositoryProvider) {
        return new FavoriteRouteViewModelFactory(passengerRepositoryProvider);
}
}
