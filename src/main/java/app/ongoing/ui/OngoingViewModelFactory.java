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

  public final Provider<RideRepository> firstProvider;
  public final Provider<PassengerRepository> secondProvider;
  public final Provider<WalletRepository> thirdProvider;

  public OngoingViewModelFactory(Provider<RideRepository> firstProvider,
      Provider<PassengerRepository> secondProvider, Provider<WalletRepository> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  /**
   * This static factory method does the same as the constructor and keeps no cache, so each call
   * returns a new factory.
   */
  public static OngoingViewModelFactory create(Provider<RideRepository> firstProvider,
      Provider<PassengerRepository> secondProvider, Provider<WalletRepository> thirdProvider) {
    return new OngoingViewModelFactory(firstProvider, secondProvider, thirdProvider);
  }

  /**
   * Each call builds a new OngoingViewModel. The argument order must match its constructor: ride,
   * then passenger, then wallet.
   */
  @Override public OngoingViewModel get() {
    return new OngoingViewModel(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
