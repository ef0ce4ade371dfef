/*
 * Turns the Retrofit from the provider into a PassengerWebService via providePassengerWebService;
 * nothing is built until get() is called.
 */
package app.di.authRide;

import app.data.common.remote.PassengerWebService;
import app.injection.activities.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies the PassengerWebService from AuthRideModule, built from the Retrofit provider.
 */
public final class PassengerWebServiceFactory implements Factory {
  public final AuthRideModule module;

  /**
   * Fetched anew inside each get(); a caching provider makes every web service share one Retrofit.
   */
  public final Provider<Retrofit> provider;

  /**
   * Stores both arguments without checking them; a null module fails only on the first get().
   */
  public PassengerWebServiceFactory(AuthRideModule module, Provider<Retrofit> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(), so sharing depends only on how this factory is scoped.
    PassengerWebService passengerWebService = module.providePassengerWebService(provider.get());
    Preconditions.checkNotNull(passengerWebService, "Cannot return null from a non-@Nullable @Provides method");
    return passengerWebService;
  }
}
