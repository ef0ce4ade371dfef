/*
 * Wires passenger, ride and wallet access. Three provide methods build web service clients from
 * one Retrofit, and three create methods wrap those clients in repositories. Call a provide method
 * before its matching create method, since each repository takes its client as a constructor
 * argument.
 */
package app.di.wallet

import app.data.common.remote.PassengerWebService
import app.data.common.remote.RideWebService
import app.data.common.remote.WalletWebService
import app.data.repository.PassengerRepository
import app.data.repository.RideRepository
import app.data.repository.WalletRepository
import retrofit2.Retrofit

class WalletModule {

    fun providePassengerWebService(retrofit: Retrofit): PassengerWebService {
        return retrofit.create(PassengerWebService::class.java)
    }

    fun provideRideWebService(retrofit: Retrofit): RideWebService {
        return retrofit.create(RideWebService::class.java)
    }

    fun provideWalletWebService(retrofit: Retrofit): WalletWebService {
        return retrofit.create(WalletWebService::class.java)
    }

    fun createPassengerService(passengerWebService: PassengerWebService): PassengerRepository {
        return PassengerRepository(passengerWebService)
    }

    fun createRideService(rideWebService: RideWebService): RideRepository {
        return RideRepository(rideWebService)
    }

    /**
     * A new WalletRepository is built on every call, even when the same client is passed.
     */
    fun createWalletService(walletWebService: WalletWebService): WalletRepository {
        return WalletRepository(walletWebService)
    }

}
