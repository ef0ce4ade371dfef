/*
 * Dagger factory for OngoingViewModel that holds providers for the ride, passenger and wallet
 * repositories. Instances come from the constructor or the equivalent create(), and neither
 * resolves anything. Each get() reads all three providers in ride, passenger, wallet order and
 * passes the results to a new view model, so the providers decide whether two view models share a
 * repository.
 */
package app.ongoing.ui;

import app.data.repository.PassengerRepository;
import app.data.repository.RideRepository;
import app.data.repository.WalletRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This factory holds providers, not repositories, so each repository is fetched only when get() is
 * called.
 */
public final class OngoingViewModelFactory implements Factory<OngoingViewModel> {

  /**
   * The three fields are final and set only by the constructor. None is null-checked, so a null
   * provider fails at the first get().
   */
  public final Provider<RideRepository> rideRepositoryProvider;
  public final Provider<PassengerRepository> passengerRepositoryProvider;
  public final Provider<WalletRepository> walletRepositoryProvider;

  public OngoingViewModelFactory(Provider<RideRepository> rideRepositoryProvider,
      Provider<PassengerRepository> passengerRepositoryProvider, Provider<WalletRepository> walletRepositoryProvider) {
    this.rideRepositoryProvider = rideRepositoryProvider;
    this.passengerRepositoryProvider = passengerRepositoryProvider;
    this.walletRepositoryProvider = walletRepositoryProvider;
  }

  /**
   * This static factory method does the same as the constructor and keeps no cache, so each call
   * returns a new factory.
   */
  public static OngoingViewModelFactory create(Provider<RideRepository> rideRepositoryProvider,
      Provider<PassengerRepository> passengerRepositoryProvider, Provider<WalletRepository> walletRepositoryProvider) {
    return new OngoingViewModelFactory(rideRepositoryProvider, passengerRepositoryProvider, walletRepositoryProvider);
  }

  /**
   * Each call builds a new OngoingViewModel. The argument order must match its constructor: ride,
   * then passenger, then wallet.
   */
  @Override public OngoingViewModel get() {
    return new OngoingViewModel(rideRepositoryProvider.get(), passengerRepositoryProvider.get(), walletRepositoryProvider.get());
  }
}
