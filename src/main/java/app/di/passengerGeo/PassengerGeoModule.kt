/*
 * Pairs passenger and geo wiring. Each provide method turns a Retrofit into one client, and each
 * create method wraps a client in its repository.
 */
package app.di.passengerGeo

import app.data.common.remote.GeoWebService
import app.data.common.remote.PassengerWebService
import app.data.repository.GeoRepository
import app.data.repository.PassengerRepository
import retrofit2.Retrofit

class PassengerGeoModule {

    fun providePassengerWebService(retrofit: Retrofit): PassengerWebService {
        return retrofit.create(PassengerWebService::class.java)
    }

    fun createPassengerService(passengerWebService: PassengerWebService): PassengerRepository {
        return PassengerRepository(passengerWebService)
    }

    fun provideGeoWebService(retrofit: Retrofit): GeoWebService {
        return retrofit.create(GeoWebService::class.java)
    }

    /**
     * The client comes from provideGeoWebService. The module keeps no reference to the repository
     * it returns.
     */
    fun createGeoService(geoWebService: GeoWebService): GeoRepository {
        return GeoRepository(geoWebService)
    }

}
