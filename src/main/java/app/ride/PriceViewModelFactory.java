/*
 * Dagger factory for PriceViewModel with one RideRepository provider; the constructor only stores
 * it, and the provider decides whether view models share a repository.
 */
package app.ride;

import app.data.repository.RideRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() returns a new PriceViewModel built around whatever RideRepository the provider yields
 * at that moment.
 */
public final class PriceViewModelFactory implements Factory<PriceViewModel> {
  public final Provider<RideRepository> provider;

  public PriceViewModelFactory(Provider<RideRepository> provider) {
    this.provider = provider;
  }

  @Override
  public PriceViewModel get() {
    return new PriceViewModel(provider.get());
  }
}
