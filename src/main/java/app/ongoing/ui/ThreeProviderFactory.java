package app.ongoing.ui;

import app.data.repository.PassengerRepository;
import app.data.repository.RideRepository;
import app.data.repository.WalletRepository;
import dagger.internal.Factory;

/**
 * This factory holds providers, not repositories, so each repository is fetched only when get() is
 * called.
 */
public final class ThreeProviderFactory implements Factory<OngoingViewModel> {

  public final t.a.a<RideRepository> firstProvider;
  public final t.a.a<PassengerRepository> secondProvider;
  public final t.a.a<WalletRepository> thirdProvider;

  public ThreeProviderFactory(t.a.a<RideRepository> firstProvider,
      t.a.a<PassengerRepository> secondProvider, t.a.a<WalletRepository> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  /**
   * This static factory method does the same as the constructor and keeps no cache, so each call
   * returns a new factory.
   */
  public static ThreeProviderFactory create(t.a.a<RideRepository> firstProvider,
      t.a.a<PassengerRepository> secondProvider, t.a.a<WalletRepository> thirdProvider) {
    return new ThreeProviderFactory(firstProvider, secondProvider, thirdProvider);
  }

  /**
   * Each call builds a new OngoingViewModel. The argument order must match its constructor: ride,
   * then passenger, then wallet.
   */
  @Override public OngoingViewModel get() {
    return new OngoingViewModel(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
