/*
 * Supplies PassengerSource objects through the Dagger Factory interface, pulling the passenger
 * repository from its provider.
 */
package app.ride.sources;

import app.data.repository.PassengerRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PassengerSourceFactory implements Factory<PassengerSource> {
    public final Provider<PassengerRepository> passengerRepositoryProvider;

    public PassengerSourceFactory(Provider<PassengerRepository> passengerRepositoryProvider) {
        this.passengerRepositoryProvider = passengerRepositoryProvider;
    }

    @Override
    public PassengerSource get() {
        // Every call builds a new source, and the passenger repository is fetched when get runs,
        // not when the factory is built.
        return new PassengerSource(passengerRepositoryProvider.get());
    }
}
