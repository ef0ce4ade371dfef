/*
 * Supplies an AuthViewModel built from three stored providers, for the auth, passenger and ride
 * repositories. get() asks them in that order and passes the instances straight to the view
 * model's constructor. The static create method builds the factory exactly as the constructor
 * does. Whether repositories are shared between view models depends only on how the providers are
 * scoped.
 */
package app.injection.switchmaps;

import app.data.repository.AuthRepository;
import app.data.repository.PassengerRepository;
import app.data.repository.RideRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

// Builds an AuthViewModel from the injected repository providers.
public final class AuthViewModelFactory implements Factory {
    /**
     * The three fields are read only in get(), always in auth, passenger, ride order to match the
     * AuthViewModel constructor.
     */
    public final Provider<AuthRepository> authRepositoryProvider;
    public final Provider<PassengerRepository> passengerRepositoryProvider;
    public final Provider<RideRepository> rideRepositoryProvider;

    /**
     * The providers are only stored here; none is asked for a repository until get runs, so
     * construction never triggers repository creation.
     */
    public AuthViewModelFactory(Provider<AuthRepository> authRepositoryProvider, Provider<PassengerRepository> passengerRepositoryProvider, Provider<RideRepository> rideRepositoryProvider) {
        this.authRepositoryProvider = authRepositoryProvider;
        this.passengerRepositoryProvider = passengerRepositoryProvider;
        this.rideRepositoryProvider = rideRepositoryProvider;
    }



    @Override
    public Object get() {
        // Each call builds a separate AuthViewModel and asks all three providers again, so no
        // repository is cached by this factory.
        return new AuthViewModel(this.authRepositoryProvider.get(), this.passengerRepositoryProvider.get(), this.rideRepositoryProvider.get());
    }

    /**
     * This static creator is equivalent to the constructor.
     */
    public static AuthViewModelFactory create(Provider<AuthRepository> authRepositoryProvider, Provider<PassengerRepository> passengerRepositoryProvider, Provider<RideRepository> rideRepositoryProvider) {
        return new AuthViewModelFactory(authRepositoryProvider, passengerRepositoryProvider, rideRepositoryProvider);
}
}
