/*
 * Dagger factory: each get() asks WalletModule for a new WalletRepository, passing it a
 * WalletWebService pulled from the provider at that moment.
 */
package app.di.module;

import app.data.common.remote.WalletWebService;
import app.data.repository.WalletRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This factory yields a WalletRepository built from a WalletWebService.
 */
public final class WalletRepositoryFactory implements Factory {
  public final WalletModule module;

  /**
   * Resolved inside get(), not in the constructor, so a web service is requested only when a
   * repository is.
   */
  public final Provider<WalletWebService> walletWebService;

  public WalletRepositoryFactory(WalletModule module, Provider<WalletWebService> walletWebService) {
    this.module = module;
    this.walletWebService = walletWebService;
  }

  @Override
  public Object get() {
    WalletRepository walletRepository = module.provideWalletRepository(walletWebService.get());
    // Guards against a null repository; a null result throws instead of reaching injection sites.
    Preconditions.checkNotNull(walletRepository, "Cannot return null from a non-@Nullable @Provides method");
    // Returned as Object to fit the raw Factory type, so callers cast it.
    return walletRepository;
  }
}
