/*
 * Supplies RideTypeHandler objects through the Dagger Factory interface, pulling the ride
 * repository from its provider.
 */
package app.ride.types;

import app.data.repository.RideRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RideTypeHandlerFactory implements Factory<RideTypeHandler> {
    public final Provider<RideRepository> rideRepositoryProvider;

    public RideTypeHandlerFactory(Provider<RideRepository> rideRepositoryProvider) {
        this.rideRepositoryProvider = rideRepositoryProvider;
    }

    @Override
    public RideTypeHandler get() {
        // Every call returns a new handler, and the repository is fetched at call time, not held
        // by the factory.
        return new RideTypeHandler(rideRepositoryProvider.get());
    }
}
