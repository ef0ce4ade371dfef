/*
 * Builds a PassengerRepository by passing the PassengerWebService from the provider to
 * PassengerModule.createPassengerService and rejecting a null result. It implements
 * app.injection.activities.Factory rather than the dagger.internal.Factory used by the wallet
 * factories.
 */
package app.di.passenger;

import app.data.common.remote.PassengerWebService;
import app.data.repository.PassengerRepository;
import app.injection.activities.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PassengerRepository from PassengerModule; it mirrors
 * app.di.passengerGeo.PassengerRepositoryFactory and app.di.authRide.PassengerRepositoryFactory for
 * other modules.
 */
public final class PassengerRepositoryFactory implements Factory {
  public final PassengerModule module;

  /**
   * Queried once per get(), so each repository receives whatever PassengerWebService the provider
   * yields at that call.
   */
  public final Provider<PassengerWebService> provider;

  public PassengerRepositoryFactory(PassengerModule module, Provider<PassengerWebService> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(), so sharing depends only on how this factory is scoped.
    PassengerRepository passengerRepository = module.createPassengerService(provider.get());
    Preconditions.checkNotNull(passengerRepository, "Cannot return null from a non-@Nullable @Provides method");
    return passengerRepository;
  }
}
