package app.di.authRide;

import app.data.common.remote.PassengerWebService;
import app.injection.activities.Factory;
import javax.inject.Provider;
import z.d0;

/**
 * Supplies the PassengerWebService from AuthRideModule, built from the d0 provider.
 */
public final class TertiaryThirdFactory implements Factory {
  public final AuthRideModule module;

  public final Provider<d0> provider;

  public TertiaryThirdFactory(AuthRideModule module, Provider<d0> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Calls the module on every get(), so sharing depends only on how this factory is scoped.
    PassengerWebService passengerWebService = module.providePassengerWebService(provider.get());
    p.e.a.c.e0.d.a(passengerWebService, "Cannot return null from a non-@Nullable @Provides method");
    return passengerWebService;
  }
}
