/*
 * Dagger factory whose get() builds a new StatusHandler on each call, passing it a
 * WalletRepository taken from the provider at that moment.
 */
package app.status;

import app.data.repository.WalletRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class StatusHandlerFactory implements  Factory<StatusHandler> {

  public final Provider<WalletRepository> provider;

  public StatusHandlerFactory(Provider<WalletRepository> provider) {

    this.provider = provider;
  }

  @Override
  public StatusHandler get() {

    return new StatusHandler(provider.get());
  }
}
