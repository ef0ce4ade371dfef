/*
 * Binds the geo API: Retrofit implements the geo web service interface, and every injection, being
 * unscoped, gets a new repository wrapping that service.
 */
package app.module.geo

import app.data.common.remote.GeoWebService
import app.data.repository.GeoRepository
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/**
 * A dagger.Module.
 */
@Module
class GeoModule {

    @Provides
    fun createGeoWebService(retrofit: Retrofit): GeoWebService {
        return retrofit.create(GeoWebService::class.java)
    }

    @Provides
    fun provideGeoRepository(geoWebService: GeoWebService): GeoRepository {
        return GeoRepository(geoWebService)
    }

}
