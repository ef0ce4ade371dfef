/*
 * Turns the Retrofit from the provider into a SearchWebService via
 * PassengerGeoModule.provideGeoWebService; its output type matches the provider
 * GeoRepositoryFactory accepts.
 */
package app.di.passengerGeo;

import app.data.common.remote.SearchWebService;
import app.injection.activities.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies the SearchWebService from PassengerGeoModule, built from the Retrofit provider.
 */
public final class GeoWebServiceFactory implements Factory {
  public final PassengerGeoModule module;

  /**
   * Read only inside get(); constructing this factory triggers no Retrofit lookup.
   */
  public final Provider<Retrofit> provider;

  public GeoWebServiceFactory(PassengerGeoModule module, Provider<Retrofit> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(), so sharing depends only on how this factory is scoped.
    SearchWebService searchWebService = module.provideGeoWebService(provider.get());
    // Throws NullPointerException before a null SearchWebService can be handed out.
    Preconditions.checkNotNull(searchWebService, "Cannot return null from a non-@Nullable @Provides method");
    return searchWebService;
  }
}
