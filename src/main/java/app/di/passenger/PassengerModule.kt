/*
 * Produces a passenger web service client from Retrofit, then a PassengerRepository around it. The
 * client must exist before the repository factory can be called.
 */
package app.di.passenger

import app.data.common.remote.PassengerWebService
import app.data.repository.PassengerRepository
import retrofit2.Retrofit

class PassengerModule {

    fun providePassengerWebService(retrofit: Retrofit): PassengerWebService {
        return retrofit.create(PassengerWebService::class.java)
    }

    fun createPassengerService(passengerWebService: PassengerWebService): PassengerRepository {
        return PassengerRepository(passengerWebService)
    }

}
