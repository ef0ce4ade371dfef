/*
 * Builds the AuthRepository on each get() by passing the web service the provider returns at that
 * moment to createAuthRepository.
 */
package app.di.binding;

import app.data.common.remote.AuthWebService;
import app.data.repository.AuthRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory producing an AuthRepository from an AuthWebService via the ApiModule, without
 * caching the result.
 */
public final class AuthRepositoryFactory implements Factory {
  public final ApiModule module;

  /**
   * In DaggerAppComponent this is a single() over AuthWebServiceFactory, so every repository built
   * here gets the same web service.
   */
  public final Provider<AuthWebService> provider;

  public AuthRepositoryFactory(ApiModule module, Provider<AuthWebService> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * Static creator lets generated component code build this factory without calling the
   * constructor directly.
   */
  public static AuthRepositoryFactory create(ApiModule module,
      Provider<AuthWebService> provider) {
    return new AuthRepositoryFactory(module, provider);
  }

  @Override
  public Object get() {
    // In DaggerAppComponent this factory is itself wrapped in single(), so this line runs once for
    // the component's life.
    AuthRepository authRepository = module.createAuthRepository(provider.get());
    // Rejects a null repository since the provides method is non-nullable.
    Preconditions.checkNotNull(authRepository, "Cannot return null from a non-@Nullable @Provides method");
    return authRepository;
  }
}
