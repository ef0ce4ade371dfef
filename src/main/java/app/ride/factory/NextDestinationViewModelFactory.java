package app.ride.factory;

import app.data.repository.GeoRepository;
import app.data.repository.PassengerRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() call builds a new NextDestinationViewModel, so the caller decides how long one
 * instance is kept.
 */
public final class NextDestinationViewModelFactory implements Factory<NextDestinationViewModel> {

  public final Provider<GeoRepository> firstProvider;
  public final Provider<PassengerRepository> secondProvider;

  public NextDestinationViewModelFactory(Provider<GeoRepository> firstProvider, Provider<PassengerRepository> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  /**
   * The providers are read in constructor order, GeoRepository first, which must match the
   * NextDestinationViewModel parameter list.
   */
  @Override public NextDestinationViewModel get() {
    return new NextDestinationViewModel(firstProvider.get(), secondProvider.get());
  }
}
