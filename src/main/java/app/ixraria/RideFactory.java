package app.ixraria;

import app.data.repository.PassengerRepository;
import dagger.internal.Factory;
import t.a.a;

// Builds a IxraRiaViewModel from the injected repository provider.
public final class RideFactory implements Factory {
    public final a<PassengerRepository> passengerRepositoryProvider;

    /**
     * Only the provider is kept; the repository is fetched later in get.
     */
    public RideFactory(a<PassengerRepository> passengerRepositoryProvider) {
        this.passengerRepositoryProvider = passengerRepositoryProvider;
    }


    @Override
    public Object get() {
        // Each call builds a new IxraRiaViewModel and fetches the repository from the
        // provider again, so this factory keeps no shared instance.
        return new IxraRiaViewModel(this.passengerRepositoryProvider.get());
    }

    public static RideFactory create(a<PassengerRepository> passengerRepositoryProvider) {
        return new RideFactory(passengerRepositoryProvider);
}
}
