/*
 * Calls createRideWebService with the Retrofit the provider returns at get() time.
 */
package app.di.binding;

import app.data.common.remote.RideWebService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Factory producing a RideWebService from Retrofit; it feeds RideRepositoryFactory's repository
 * binding.
 */
public final class RideWebServiceFactory implements Factory {
  public final ApiModule module;

  /**
   * In DaggerAppComponent this is the main API Retrofit, created once from the shared OkHttpClient
   * and its interceptor.
   */
  public final Provider<Retrofit> provider;

  public RideWebServiceFactory(ApiModule module, Provider<Retrofit> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * Static builder matching the constructor; DaggerAppComponent wraps the result in single()
   * before handing it to RideRepositoryFactory.
   */
  public static RideWebServiceFactory create(ApiModule module, Provider<Retrofit> provider) {
    return new RideWebServiceFactory(module, provider);
  }

  @Override
  public Object get() {
    RideWebService rideWebService = module.createRideWebService(provider.get());
    // Throws when the module returns null, matching the non-@Nullable contract.
    Preconditions.checkNotNull(rideWebService, "Cannot return null from a non-@Nullable @Provides method");
    return rideWebService;
  }
}
