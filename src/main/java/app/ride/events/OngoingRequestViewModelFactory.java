/*
 * Supplies OngoingRequestViewModel objects through the Dagger Factory interface, pulling the ride
 * repository from its provider.
 */
package app.ride.events;

import app.data.repository.RideRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class OngoingRequestViewModelFactory implements Factory<OngoingRequestViewModel> {
    public final Provider<RideRepository> rideRepositoryProvider;

    public OngoingRequestViewModelFactory(Provider<RideRepository> rideRepositoryProvider) {
        this.rideRepositoryProvider = rideRepositoryProvider;
    }

    @Override
    public OngoingRequestViewModel get() {
        // Every call builds a new view model, and the repository is fetched when get runs, not
        // when the factory is built.
        return new OngoingRequestViewModel(rideRepositoryProvider.get());
    }
}
