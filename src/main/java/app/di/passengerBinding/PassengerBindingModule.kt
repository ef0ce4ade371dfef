/*
 * Passenger wiring in two steps: Retrofit generates the PassengerWebService implementation, and
 * createPassengerService wraps that instance in a PassengerRepository with no further setup.
 */
package app.di.passengerBinding

import app.data.common.remote.PassengerWebService
import app.data.repository.PassengerRepository
import retrofit2.Retrofit

class PassengerBindingModule {

    fun providePassengerWebService(retrofit: Retrofit): PassengerWebService {
        return retrofit.create(PassengerWebService::class.java)
    }

    fun createPassengerService(passengerWebService: PassengerWebService): PassengerRepository {
        return PassengerRepository(passengerWebService)
    }

}
