/*
 * Supplies a RideViewModel built from seven providers: the geo, ride, passenger, extra and wallet
 * repositories, the PrefsStore and the auth repository. The constructor and the static create
 * method both only keep the providers. get() asks each provider for an instance and passes them in
 * that fixed order, so every call returns a new view model, and possibly new dependencies as well.
 */
package app.factory.state;

import app.data.local.PrefsStore;
import app.data.repository.AuthRepository;
import app.data.repository.ExtraRepository;
import app.data.repository.GeoRepository;
import app.data.repository.PassengerRepository;
import app.data.repository.RideRepository;
import app.data.repository.WalletRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a {@link RideViewModel}.
 */
public final class RideViewModelFactory implements Factory {

    /**
     * Field names do not match the types they hold, for example fareProvider supplies a
     * GeoRepository, so go by the declared type when wiring these.
     */
    public final Provider<GeoRepository> fareProvider;
    /**
     * locationProvider yields the RideRepository, userProvider the PassengerRepository,
     * paymentProvider the ExtraRepository and settingsProvider the WalletRepository.
     */
    public final Provider<RideRepository> locationProvider;
    public final Provider<PassengerRepository> userProvider;
    public final Provider<ExtraRepository> paymentProvider;
    public final Provider<WalletRepository> settingsProvider;
    /**
     * notificationProvider is the only provider that supplies the local PrefsStore rather than a
     * repository, and rideProvider supplies the AuthRepository.
     */
    public final Provider<PrefsStore> notificationProvider;
    public final Provider<AuthRepository> rideProvider;

    /**
     * Parameters are stored in the same order that get() passes them to the view model
     * constructor.
     */
    public RideViewModelFactory(Provider<GeoRepository> fareProvider, Provider<RideRepository> locationProvider, Provider<PassengerRepository> userProvider, Provider<ExtraRepository> paymentProvider, Provider<WalletRepository> settingsProvider, Provider<PrefsStore> notificationProvider, Provider<AuthRepository> rideProvider) {
        this.fareProvider = fareProvider;
        this.locationProvider = locationProvider;
        this.userProvider = userProvider;
        this.paymentProvider = paymentProvider;
        this.settingsProvider = settingsProvider;
        this.notificationProvider = notificationProvider;
        this.rideProvider = rideProvider;
    }

    @Override
    public final Object get() {
        // The argument order must match the RideViewModel constructor exactly; every repository
        // here is a distinct type, so a swap would fail to compile rather than mix up the values.
        return new RideViewModel(fareProvider.get(),
        locationProvider.get(),
        userProvider.get(),
        paymentProvider.get(),
        settingsProvider.get(),
        notificationProvider.get(),
        rideProvider.get());
    }

    /**
     * Static creation method that takes the same seven providers in the same order as the
     * constructor and passes them straight to it.
     */
    public static RideViewModelFactory create(Provider<GeoRepository> fareProvider, Provider<RideRepository> locationProvider, Provider<PassengerRepository> userProvider, Provider<ExtraRepository> paymentProvider, Provider<WalletRepository> settingsProvider, Provider<PrefsStore> notificationProvider, Provider<AuthRepository> rideProvider) {
        return new RideViewModelFactory(fareProvider, locationProvider, userProvider, paymentProvider, settingsProvider, notificationProvider, rideProvider);
    }
}
