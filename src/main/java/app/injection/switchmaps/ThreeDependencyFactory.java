package app.injection.switchmaps;

import app.data.repository.AuthRepository;
import app.data.repository.PassengerRepository;
import app.data.repository.RideRepository;
import dagger.internal.Factory;
import t.a.a;

// Builds an AuthViewModel from the injected repository providers.
public final class ThreeDependencyFactory implements Factory {
    public final a<AuthRepository> authRepositoryProvider;
    public final a<PassengerRepository> passengerRepositoryProvider;
    public final a<RideRepository> rideRepositoryProvider;

    /**
     * The providers are only stored here; none is asked for a repository until get runs, so
     * construction never triggers repository creation.
     */
    public ThreeDependencyFactory(a<AuthRepository> authRepositoryProvider, a<PassengerRepository> passengerRepositoryProvider, a<RideRepository> rideRepositoryProvider) {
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
    public static ThreeDependencyFactory create(a<AuthRepository> authRepositoryProvider, a<PassengerRepository> passengerRepositoryProvider, a<RideRepository> rideRepositoryProvider) {
        return new ThreeDependencyFactory(authRepositoryProvider, passengerRepositoryProvider, rideRepositoryProvider);
}
}
