/*
 * Supplies the networking layer to a Dagger graph. Each web-service interface is generated from
 * the injected Retrofit instance, and each repository is built on its matching service, which
 * Dagger resolves through the providers above it. Every provider is scoped @Singleton, so a
 * component holding this module creates each service and repository once and shares it. A Retrofit
 * binding must come from elsewhere in the graph.
 */
package app.di.binding

import app.data.common.remote.AuthWebService
import app.data.common.remote.PassengerWebService
import app.data.common.remote.RideWebService
import app.data.repository.AuthRepository
import app.data.repository.PassengerRepository
import app.data.repository.RideRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
class ApiModule {

    @Singleton
    @Provides
    fun createAuthWebService(retrofit: Retrofit): AuthWebService = retrofit.create(AuthWebService::class.java)

    @Singleton
    @Provides
    fun createPassengerWebService(retrofit: Retrofit): PassengerWebService = retrofit.create(PassengerWebService::class.java)

    @Singleton
    @Provides
    fun createRideWebService(retrofit: Retrofit): RideWebService = retrofit.create(RideWebService::class.java)

    @Singleton
    @Provides
    fun createAuthRepository(authWebService: AuthWebService): AuthRepository = AuthRepository(authWebService)

    @Singleton
    @Provides
    fun createPassengerRepository(passengerWebService: PassengerWebService): PassengerRepository = PassengerRepository(passengerWebService)

    @Singleton
    @Provides
    fun createRideRepository(rideWebService: RideWebService): RideRepository = RideRepository(rideWebService)
}
