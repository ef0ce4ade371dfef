/*
 * Builds Retrofit-backed client interfaces for auth, passenger and ride endpoints, and wraps the
 * passenger and ride clients in repositories. Callers first get a web service from a configured
 * Retrofit, then pass it to the matching create method. The class holds no state between calls.
 */
package app.di.authRide

import app.data.common.remote.AuthWebService
import app.data.common.remote.PassengerWebService
import app.data.common.remote.RideWebService
import app.data.repository.PassengerRepository
import app.data.repository.RideRepository
import retrofit2.Retrofit

class AuthRideModule {

    fun provideAuthWebService(retrofit: Retrofit): AuthWebService {
        return retrofit.create(AuthWebService::class.java)
    }

    fun providePassengerWebService(retrofit: Retrofit): PassengerWebService {
        return retrofit.create(PassengerWebService::class.java)
    }

    fun provideRideWebService(retrofit: Retrofit): RideWebService {
        return retrofit.create(RideWebService::class.java)
    }

    fun createPassengerService(passengerWebService: PassengerWebService): PassengerRepository {
        return PassengerRepository(passengerWebService)
    }

    fun createRideService(rideWebService: RideWebService): RideRepository {
        return RideRepository(rideWebService)
    }

}
