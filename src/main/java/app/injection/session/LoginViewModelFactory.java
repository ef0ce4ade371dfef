/*
 * Supplies a new LoginViewModel on every get() call, built around the AuthRepository from a stored
 * provider. The static create method only forwards to the constructor.
 */
package app.injection.session;

import app.data.repository.AuthRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

// Builds a LoginViewModel from the injected repository provider.
public final class LoginViewModelFactory implements Factory {
    public final Provider<AuthRepository> authRepositoryProvider;

    /**
     * Only the provider is stored; no repository is fetched until get is called.
     */
    public LoginViewModelFactory(Provider<AuthRepository> provider) {
        this.authRepositoryProvider = provider;
    }

    @Override
    public Object get() {
        // A new LoginViewModel is built on every call, and the repository is fetched from the
        // provider each time rather than cached here.
        return new LoginViewModel(this.authRepositoryProvider.get());
    }

    /**
     * Same effect as the constructor: it keeps the provider and fetches nothing.
     */
    public static LoginViewModelFactory create(Provider<AuthRepository> provider) {
        return new LoginViewModelFactory(provider);
    }
}
