/*
 * Binds ride networking: the Retrofit instance generates the ride web service, which is wrapped by
 * a ride repository created anew for each unscoped injection.
 */
package app.module.ridelegacy

import app.data.common.remote.RideWebService
import app.data.repository.RideRepository
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/**
 * A dagger.Module.
 */
@Module
class RideLegacyModule {

    @Provides
    fun createRideWebService(retrofit: Retrofit): RideWebService {
        return retrofit.create(RideWebService::class.java)
    }

    @Provides
    fun provideRideRepository(rideWebService: RideWebService): RideRepository {
        return RideRepository(rideWebService)
    }

}
