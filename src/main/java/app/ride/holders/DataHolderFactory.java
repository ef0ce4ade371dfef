/*
 * Supplies DataHolder objects through the Dagger Factory interface, pulling the ride repository
 * from its provider.
 */
package app.ride.holders;

import app.data.repository.RideRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DataHolderFactory implements Factory<DataHolder> {
    public final Provider<RideRepository> rideRepositoryProvider;

    public DataHolderFactory(Provider<RideRepository> rideRepositoryProvider) {
        this.rideRepositoryProvider = rideRepositoryProvider;
    }

    @Override
    public DataHolder get() {
        // Every call returns a new holder, and the repository is fetched at call time, not held by
        // the factory.
        return new DataHolder(rideRepositoryProvider.get());
    }
}
