package app.ride.factory;

import app.data.repository.GeoRepository;
import app.data.repository.PassengerRepository;
import dagger.internal.Factory;

/**
 * Each get() call builds a new NextDestinationViewModel, so the caller decides how long one
 * instance is kept.
 */
public final class TwoProviderFactory implements Factory<NextDestinationViewModel> {

  public final t.a.a<GeoRepository> firstProvider;
  public final t.a.a<PassengerRepository> secondProvider;

  public TwoProviderFactory(t.a.a<GeoRepository> firstProvider, t.a.a<PassengerRepository> secondProvider) {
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
