/*
 * Calls createRideRepository with the web service the provider yields at get() time.
 */
package app.di.binding;

import app.data.common.remote.RideWebService;
import app.data.repository.RideRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory producing a RideRepository from a RideWebService through the ApiModule, created fresh on
 * each get().
 */
public final class RideRepositoryFactory implements Factory {
  public final ApiModule module;

  /**
   * DaggerAppComponent passes a single() over RideWebServiceFactory, so each repository built here
   * shares one web service.
   */
  public final Provider<RideWebService> provider;

  public RideRepositoryFactory(ApiModule module, Provider<RideWebService> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RideRepositoryFactory create(ApiModule module, Provider<RideWebService> provider) {
    return new RideRepositoryFactory(module, provider);
  }

  @Override
  public Object get() {
    // DaggerAppComponent wraps this in single(), so the one repository built here also reaches
    // OngoingService, RideMatchingService and most ViewModel factories.
    RideRepository rideRepository = module.createRideRepository(provider.get());
    // Throws on null so a missing RideRepository fails at provision time.
    Preconditions.checkNotNull(rideRepository, "Cannot return null from a non-@Nullable @Provides method");
    return rideRepository;
  }
}
