/*
 * Turns a Retrofit instance into a WalletWebService through WalletModule; WalletRepositoryFactory
 * in the same package takes a Provider of this same type as its input.
 */
package app.di.module;

import app.data.common.remote.WalletWebService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Dagger factory that builds a WalletWebService from the shared Retrofit on every get(); no
 * caching happens here.
 */
public final class WalletWebServiceFactory implements Factory {
  /**
   * Holds the WalletModule whose createWalletWebService does the actual construction.
   */
  public final WalletModule module;

  /**
   * Not read in the constructor; Retrofit is fetched only when get() runs.
   */
  public final Provider<Retrofit> retrofit;

  public WalletWebServiceFactory(WalletModule module, Provider<Retrofit> retrofit) {
    this.module = module;
    this.retrofit = retrofit;
  }

  @Override
  public Object get() {
    WalletWebService walletWebService = module.createWalletWebService(retrofit.get());
    // Fails fast if the module method returns null, since the binding is not @Nullable.
    Preconditions.checkNotNull(walletWebService, "Cannot return null from a non-@Nullable @Provides method");
    return walletWebService;
  }
}
