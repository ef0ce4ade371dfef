/*
 * Creates a RideWebService proxy from the given Retrofit and wraps it in a RideRepository. The
 * module itself stores nothing.
 */
package app.di.ride

import app.data.common.remote.RideWebService
import app.data.repository.RideRepository
import retrofit2.Retrofit

class RideModule {

    fun provideRideWebService(retrofit: Retrofit): RideWebService {
        return retrofit.create(RideWebService::class.java)
    }

    fun createRideService(rideWebService: RideWebService): RideRepository {
        return RideRepository(rideWebService)
    }

}
