/*
 * Retrofit interface for two auxiliary calls: places near a coordinate, returned as a Promotion,
 * and the passenger's extra services, which requires a non-null session token header.
 */
package app.data.common.remote

import com.tornevo.cytevia.passenger.data.model.ExtraService
import com.tornevo.cytevia.passenger.data.model.Promotion
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Provides auxiliary API calls e.g. promotions and extra services
 */
interface ExtraWebService {
    /**
     * Latitude and longitude are sent as text, so callers convert their doubles to strings first.
     */
    @GET("magic_bar/places")
    suspend fun getMagicBarPlaces(
        @Query("lat") latitude: String?,
        @Query("lon") longitude: String?
    ): Response<Promotion?>

    @GET("extra_services/passenger")
    suspend fun getExtraServices(
        @Header("Authorization") sessionToken: String
    ): Response<ExtraService?>
}
