/*
 * Dagger factory producing PaymentViewModel from a RideRepository provider and a WalletRepository
 * provider. The constructor only stores them, and the providers, not this class, decide whether
 * each get() sees the same repository objects.
 */
package app.ride.factories;

import app.data.repository.RideRepository;
import app.data.repository.WalletRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new PaymentViewModel on every get(), resolving both repositories from their providers
 * at that moment rather than at construction.
 */
public final class PaymentViewModelFactory implements Factory<PaymentViewModel> {
    /**
     * Both fields are final and set only in the constructor; get() dereferences each one without a
     * null check.
     */
    public final Provider<RideRepository> rideRepositoryProvider;
    public final Provider<WalletRepository> walletRepositoryProvider;

    public PaymentViewModelFactory(Provider<RideRepository> rideRepositoryProvider, Provider<WalletRepository> walletRepositoryProvider) {
        this.rideRepositoryProvider = rideRepositoryProvider;
        this.walletRepositoryProvider = walletRepositoryProvider;
    }

    @Override
    public PaymentViewModel get() {
        // Ride repository is resolved before the wallet repository; argument order must match the
        // constructor.
        return new PaymentViewModel(rideRepositoryProvider.get(), walletRepositoryProvider.get());
    }
}
