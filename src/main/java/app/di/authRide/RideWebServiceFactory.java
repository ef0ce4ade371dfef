/*
 * Turns the provider's Retrofit into a RideWebService via provideRideWebService, doing the work
 * only inside get().
 */
package app.di.authRide;

import app.data.common.remote.RideWebService;
import app.injection.activities.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies the RideWebService from AuthRideModule, built from the Retrofit provider.
 */
public final class RideWebServiceFactory implements Factory {
  public final AuthRideModule module;

  /**
   * Asked again on each get(); with a caching provider, every call builds on one Retrofit.
   */
  public final Provider<Retrofit> provider;

  /**
   * Only stores the arguments; a null module surfaces as an exception at the first get().
   */
  public RideWebServiceFactory(AuthRideModule module, Provider<Retrofit> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(), so sharing depends only on how this factory is scoped.
    RideWebService rideWebService = module.provideRideWebService(provider.get());
    Preconditions.checkNotNull(rideWebService, "Cannot return null from a non-@Nullable @Provides method");
    return rideWebService;
  }
}
