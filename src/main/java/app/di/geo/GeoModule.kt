/*
 * Creates geo and passenger web service clients from a Retrofit the caller supplies, and wraps
 * each client in its repository.
 */
package app.di.geo

import app.data.common.remote.GeoWebService
import app.data.common.remote.PassengerWebService
import app.data.repository.GeoRepository
import app.data.repository.PassengerRepository
import retrofit2.Retrofit

class GeoModule {

    /**
     * Each call asks Retrofit for a new proxy, so the endpoints' base URL and converters come from
     * whichever Retrofit instance is passed in.
     */
    fun provideGeoWebService(retrofit: Retrofit): GeoWebService {
        return retrofit.create(GeoWebService::class.java)
    }

    fun providePassengerWebService(retrofit: Retrofit): PassengerWebService {
        return retrofit.create(PassengerWebService::class.java)
    }

    fun createGeoService(geoWebService: GeoWebService): GeoRepository {
        return GeoRepository(geoWebService)
    }

    fun createPassengerService(passengerWebService: PassengerWebService): PassengerRepository {
        return PassengerRepository(passengerWebService)
    }

}
