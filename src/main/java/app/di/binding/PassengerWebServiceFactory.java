/*
 * Calls createPassengerWebService with the Retrofit the provider returns at get() time.
 */
package app.di.binding;

import app.data.common.remote.PassengerWebService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Factory producing a PassengerWebService from Retrofit; it feeds PassengerRepositoryFactory's
 * repository binding.
 */
public final class PassengerWebServiceFactory implements Factory {
  public final ApiModule module;

  /**
   * In DaggerAppComponent this is the main API Retrofit, one instance shared with the other
   * non-geo web services.
   */
  public final Provider<Retrofit> provider;

  public PassengerWebServiceFactory(ApiModule module, Provider<Retrofit> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * DaggerAppComponent wraps the factory made here in single(), so get() runs once.
   */
  public static PassengerWebServiceFactory create(ApiModule module, Provider<Retrofit> provider) {
    return new PassengerWebServiceFactory(module, provider);
  }

  @Override
  public Object get() {
    PassengerWebService passengerWebService = module.createPassengerWebService(provider.get());
    // Throws when the module returns null, as the binding is non-nullable.
    Preconditions.checkNotNull(passengerWebService, "Cannot return null from a non-@Nullable @Provides method");
    return passengerWebService;
  }
}
