/*
 * Dagger factory for RideHistoryViewModel around a single RideRepository provider. The field is
 * public and final and is set once by the constructor; get() is the only place the provider is
 * read.
 */
package app.payment;

import app.data.repository.RideRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new RideHistoryViewModel on every get() call, taking a fresh RideRepository from the
 * provider each time.
 */
public final class RideHistoryViewModelFactory implements Factory<RideHistoryViewModel> {
  public final Provider<RideRepository> provider;

  public RideHistoryViewModelFactory(Provider<RideRepository> provider) {
    this.provider = provider;
  }

  @Override
  public RideHistoryViewModel get() {
    return new RideHistoryViewModel(provider.get());
  }
}
