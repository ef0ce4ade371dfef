/*
 * Holds the module and the Retrofit provider and resolves them only inside get(), so building the
 * factory creates nothing.
 */
package app.di.authRide;

import app.data.common.remote.AuthWebService;
import app.injection.activities.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies the AuthWebService from AuthRideModule, built from the Retrofit provider.
 */
public final class AuthWebServiceFactory implements Factory {
  public final AuthRideModule module;

  /**
   * Asked again on every get(); whether the same Retrofit comes back depends on that provider.
   */
  public final Provider<Retrofit> provider;

  /**
   * Only stores the arguments; a null module surfaces as an exception at the first get().
   */
  public AuthWebServiceFactory(AuthRideModule module, Provider<Retrofit> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(), so sharing depends only on how this factory is scoped.
    AuthWebService authWebService = module.provideAuthWebService(provider.get());
    Preconditions.checkNotNull(authWebService, "Cannot return null from a non-@Nullable @Provides method");
    return authWebService;
  }
}
