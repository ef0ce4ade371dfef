/*
 * Builds a PassengerRepository through the module's createPassengerService, taking the web service
 * from the provider at call time rather than at construction.
 */
package app.di.authRide;

import app.data.common.remote.PassengerWebService;
import app.data.repository.PassengerRepository;
import app.injection.activities.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PassengerRepository from AuthRideModule, built from the PassengerWebService
 * provider.
 */
public final class PassengerRepositoryFactory implements Factory {
  public final AuthRideModule module;

  /**
   * Its get() runs once for each get() here, so any sharing of the web service comes from the
   * provider itself.
   */
  public final Provider<PassengerWebService> provider;

  /**
   * No static creator exists; callers construct the factory directly.
   */
  public PassengerRepositoryFactory(AuthRideModule module, Provider<PassengerWebService> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(); the message on the next line states that the result must
    // not be null.
    PassengerRepository passengerRepository = module.createPassengerService(provider.get());
    Preconditions.checkNotNull(passengerRepository, "Cannot return null from a non-@Nullable @Provides method");
    return passengerRepository;
  }
}
