/*
 * Calls createPassengerRepository with the web service the provider yields at get() time;
 * construction only stores the module and the provider.
 */
package app.di.binding;

import app.data.common.remote.PassengerWebService;
import app.data.repository.PassengerRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory producing a PassengerRepository from a PassengerWebService through the ApiModule; a new
 * instance per get() unless scoped elsewhere.
 */
public final class PassengerRepositoryFactory implements Factory {
  public final ApiModule module;

  /**
   * DaggerAppComponent passes a single() over PassengerWebServiceFactory, so repeated get() calls
   * reuse one web service.
   */
  public final Provider<PassengerWebService> provider;

  public PassengerRepositoryFactory(ApiModule module, Provider<PassengerWebService> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static PassengerRepositoryFactory create(ApiModule module,
      Provider<PassengerWebService> provider) {
    return new PassengerRepositoryFactory(module, provider);
  }

  @Override
  public Object get() {
    // Runs once per component in DaggerAppComponent, where the result is wrapped in single() and
    // shared by every ViewModel factory that takes it.
    PassengerRepository passengerRepository = module.createPassengerRepository(provider.get());
    // Throws on null so injection sites never receive a missing PassengerRepository.
    Preconditions.checkNotNull(passengerRepository, "Cannot return null from a non-@Nullable @Provides method");
    return passengerRepository;
  }
}
