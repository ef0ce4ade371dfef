/*
 * Supplies a new FavoriteMapViewModel on every get() call from two stored providers, one for the
 * passenger repository and one for the geo repository. Construction only keeps the providers, so
 * no repository exists until a view model is asked for.
 */
package app.favoritemap.ui;

import app.data.repository.GeoRepository;
import app.data.repository.PassengerRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

// Builds a FavoriteMapViewModel from the injected repository providers.
public final class FavoriteMapViewModelFactory implements Factory {
    /**
     * Both providers are public and final, so they can be read from outside but never replaced
     * once the factory exists.
     */
    public final Provider<PassengerRepository> passengerRepositoryProvider;
    public final Provider<GeoRepository> geoRepositoryProvider;

    /**
     * Only the providers are stored here, so no repository is created while the factory is being
     * built.
     */
    public FavoriteMapViewModelFactory(Provider<PassengerRepository> passengerRepositoryProvider, Provider<GeoRepository> geoRepositoryProvider) {
        this.passengerRepositoryProvider = passengerRepositoryProvider;
        this.geoRepositoryProvider = geoRepositoryProvider;
    }


    @Override
    public Object get() {
        // Every call builds a new FavoriteMapViewModel and fetches both repositories from their
        // providers again, in passenger-then-geo order.
        return new FavoriteMapViewModel(this.passengerRepositoryProvider.get(), this.geoRepositoryProvider.get());
}
}
