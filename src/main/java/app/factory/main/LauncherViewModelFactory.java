/*
 * Supplies a LauncherViewModel on every get() call, built from three providers for the auth,
 * passenger and ride repositories. The constructor only keeps the providers. get() asks each
 * provider in turn and passes the instances to the view model in that order.
 */
package app.factory.main;

import app.data.repository.AuthRepository;
import app.data.repository.PassengerRepository;
import app.data.repository.RideRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a {@link LauncherViewModel}.
 */
public final class LauncherViewModelFactory implements Factory {

    /**
     * The field names do not describe what the fields hold: useCaseProvider yields the
     * AuthRepository, repositoryProvider the PassengerRepository and mapperProvider the
     * RideRepository.
     */
    public final Provider<AuthRepository> useCaseProvider;
    public final Provider<PassengerRepository> repositoryProvider;
    public final Provider<RideRepository> mapperProvider;

    /**
     * Only the providers are stored here; no repository is obtained until get() runs.
     */
    public LauncherViewModelFactory(Provider<AuthRepository> useCaseProvider, Provider<PassengerRepository> repositoryProvider, Provider<RideRepository> mapperProvider) {
        this.useCaseProvider = useCaseProvider;
        this.repositoryProvider = repositoryProvider;
        this.mapperProvider = mapperProvider;
    }

    @Override
    public final Object get() {
        // Each call asks every provider again, so whether instances are shared depends on how the
        // providers are scoped.
        return new LauncherViewModel(useCaseProvider.get(),
        repositoryProvider.get(),
        mapperProvider.get());
    }
}
