/*
 * Produces a GeoRepository by passing a SearchWebService from the provider to
 * PassengerGeoModule.createGeoService; a null from the module becomes a NullPointerException
 * carrying the given message.
 */
package app.di.passengerGeo;

import app.data.common.remote.SearchWebService;
import app.data.repository.GeoRepository;
import app.injection.activities.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the GeoRepository from PassengerGeoModule, built from the SearchWebService provider.
 */
public final class GeoRepositoryFactory implements Factory {
  public final PassengerGeoModule module;

  /**
   * Supplies the SearchWebService argument, fetched anew on every get() call.
   */
  public final Provider<SearchWebService> provider;

  public GeoRepositoryFactory(PassengerGeoModule module, Provider<SearchWebService> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(); the message on the next line states that the result must
    // not be null.
    GeoRepository geoRepository = module.createGeoService(provider.get());
    Preconditions.checkNotNull(geoRepository, "Cannot return null from a non-@Nullable @Provides method");
    // Typed as Object by the raw Factory interface, so callers cast the result.
    return geoRepository;
  }
}
