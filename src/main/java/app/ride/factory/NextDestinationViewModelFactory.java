/*
 * Dagger factory for NextDestinationViewModel that holds a GeoRepository provider and a
 * PassengerRepository provider. The constructor stores them without resolving them, and get()
 * reads both and passes them to a new view model.
 */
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

  /**
   * Neither field is null-checked, so a null provider fails only at the first get(), not at
   * construction.
   */
  public final Provider<GeoRepository> geoRepositoryProvider;
  public final Provider<PassengerRepository> passengerRepositoryProvider;

  public NextDestinationViewModelFactory(Provider<GeoRepository> geoRepositoryProvider, Provider<PassengerRepository> passengerRepositoryProvider) {
    this.geoRepositoryProvider = geoRepositoryProvider;
    this.passengerRepositoryProvider = passengerRepositoryProvider;
  }

  /**
   * The providers are read in constructor order, GeoRepository first, which must match the
   * NextDestinationViewModel parameter list.
   */
  @Override public NextDestinationViewModel get() {
    return new NextDestinationViewModel(geoRepositoryProvider.get(), passengerRepositoryProvider.get());
  }
}
