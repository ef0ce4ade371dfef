package app.di.authRide;

import app.data.common.remote.AuthWebService;
import app.injection.activities.Factory;
import javax.inject.Provider;
import z.d0;

/**
 * Supplies the AuthWebService from AuthRideModule, built from the d0 provider.
 */
public final class TertiaryFirstFactory implements Factory {
  public final AuthRideModule module;

  public final Provider<d0> provider;

  public TertiaryFirstFactory(AuthRideModule module, Provider<d0> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(), so sharing depends only on how this factory is scoped.
    AuthWebService authWebService = module.provideAuthWebService(provider.get());
    p.e.a.c.e0.d.a(authWebService, "Cannot return null from a non-@Nullable @Provides method");
    return authWebService;
  }
}
