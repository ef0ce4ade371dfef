/*
 * Central wiring for six backend areas: auth, passenger, geo, ride, wallet and extra. Each provide
 * method asks a shared Retrofit to implement one web service interface, and each create method
 * wraps one such client in its repository. Data therefore flows from Retrofit to a web service,
 * then to a repository. No state is kept, so repeated calls return new objects.
 */
package app.di.services

import app.data.common.remote.AuthWebService
import app.data.common.remote.ExtraWebService
import app.data.common.remote.GeoWebService
import app.data.common.remote.PassengerWebService
import app.data.common.remote.RideWebService
import app.data.common.remote.WalletWebService
import app.data.repository.AuthRepository
import app.data.repository.ExtraRepository
import app.data.repository.GeoRepository
import app.data.repository.PassengerRepository
import app.data.repository.RideRepository
import app.data.repository.WalletRepository
import retrofit2.Retrofit

class ServiceModule {

    /**
     * Retrofit.create returns a proxy whose methods become HTTP calls, using the base URL and
     * converters set on the passed instance. It rejects types that are not interfaces.
     */
    fun provideAuthWebService(retrofit: Retrofit): AuthWebService {
        return retrofit.create(AuthWebService::class.java)
    }

    fun providePassengerWebService(retrofit: Retrofit): PassengerWebService {
        return retrofit.create(PassengerWebService::class.java)
    }

    fun provideGeoWebService(retrofit: Retrofit): GeoWebService {
        return retrofit.create(GeoWebService::class.java)
    }

    fun provideRideWebService(retrofit: Retrofit): RideWebService {
        return retrofit.create(RideWebService::class.java)
    }

    fun provideWalletWebService(retrofit: Retrofit): WalletWebService {
        return retrofit.create(WalletWebService::class.java)
    }

    fun provideExtraWebService(retrofit: Retrofit): ExtraWebService {
        return retrofit.create(ExtraWebService::class.java)
    }

    /**
     * Each create method here expects the client from the provide method of the same area. For
     * example, AuthRepository needs the AuthWebService from provideAuthWebService.
     */
    fun createAuthService(authWebService: AuthWebService): AuthRepository {
        return AuthRepository(authWebService)
    }

    fun createPassengerService(passengerWebService: PassengerWebService): PassengerRepository {
        return PassengerRepository(passengerWebService)
    }

    fun createGeoService(geoWebService: GeoWebService): GeoRepository {
        return GeoRepository(geoWebService)
    }

    fun createRideService(rideWebService: RideWebService): RideRepository {
        return RideRepository(rideWebService)
    }

    fun createWalletService(walletWebService: WalletWebService): WalletRepository {
        return WalletRepository(walletWebService)
    }

    fun createExtraService(extraWebService: ExtraWebService): ExtraRepository {
        return ExtraRepository(extraWebService)
    }



}
