/*
 * Ride wiring in two calls: provideRideWebService builds the client through Retrofit, and
 * createRideService passes that client to a new RideRepository.
 */
package app.di.rideBinding

import app.data.common.remote.RideWebService
import app.data.repository.RideRepository
import retrofit2.Retrofit

class RideBindingModule {

    fun provideRideWebService(retrofit: Retrofit): RideWebService {
        return retrofit.create(RideWebService::class.java)
    }

    fun createRideService(rideWebService: RideWebService): RideRepository {
        return RideRepository(rideWebService)
    }

}
