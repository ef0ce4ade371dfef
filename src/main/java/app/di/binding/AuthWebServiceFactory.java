/*
 * Calls createAuthWebService with the Retrofit the provider returns at get() time, so nothing is
 * built when the factory is made.
 */
package app.di.binding;

import app.data.common.remote.AuthWebService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Factory producing an AuthWebService from Retrofit; the repository in AuthRepositoryFactory
 * depends on this output.
 */
public final class AuthWebServiceFactory implements Factory {
  public final ApiModule module;

  /**
   * In DaggerAppComponent this is the shared main API Retrofit, not the geo gateway's, and it is
   * built once over the single OkHttpClient.
   */
  public final Provider<Retrofit> provider;

  public AuthWebServiceFactory(ApiModule module, Provider<Retrofit> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * Does the same as the constructor; DaggerAppComponent builds the factory this way.
   */
  public static AuthWebServiceFactory create(ApiModule module, Provider<Retrofit> provider) {
    return new AuthWebServiceFactory(module, provider);
  }

  @Override
  public Object get() {
    AuthWebService authWebService = module.createAuthWebService(provider.get());
    // Throws when the module returns null, matching the non-@Nullable contract.
    Preconditions.checkNotNull(authWebService, "Cannot return null from a non-@Nullable @Provides method");
    return authWebService;
  }
}
