/*
 * Builds a RideRepository through the module's createRideService from the RideWebService the
 * provider returns at that moment.
 */
package app.di.authRide;

import app.data.common.remote.RideWebService;
import app.data.repository.RideRepository;
import app.injection.activities.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the RideRepository from AuthRideModule, built from the RideWebService provider.
 */
public final class RideRepositoryFactory implements Factory {
  public final AuthRideModule module;

  /**
   * Queried on every get(), so the repository is built over whatever web service that provider
   * hands out then.
   */
  public final Provider<RideWebService> provider;

  /**
   * No static creator exists; callers construct the factory directly.
   */
  public RideRepositoryFactory(AuthRideModule module, Provider<RideWebService> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(); the message on the next line states that the result must
    // not be null.
    RideRepository rideRepository = module.createRideService(provider.get());
    Preconditions.checkNotNull(rideRepository, "Cannot return null from a non-@Nullable @Provides method");
    return rideRepository;
  }
}
