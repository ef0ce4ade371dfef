/*
 * Retrofit interface for place search by text and for reverse geocoding from coordinates. Both
 * calls send two headers, api-token and a non-null apikey.
 */
package app.data.common.remote

import com.tornevo.cytevia.passenger.data.model.GeoReverseResult
import com.tornevo.cytevia.passenger.data.model.SearchPlace
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface SearchWebService {
    /**
     * Text, position and distance are all nullable, and Retrofit omits the null ones from the
     * query.
     */
    @GET("search")
    suspend fun searchPlaces(
        @Query(value = "text") query: String?,
        @Query("lat") latitude: String?,
        @Query("lng") longitude: String?,
        @Query("distance") distance: String?,
        @Header("api-token") token: String?,
        @Header("apikey") key: String
    ): Response<SearchPlace?>

    /**
     * The coordinates go as lat and lng strings, the same keys the search uses.
     */
    @GET("reverse")
    suspend fun reverseGeocode(
        @Query("lat") latitude: String?,
        @Query("lng") longitude: String?,
        @Header("api-token") token: String?,
        @Header("apikey") key: String
    ): Response<GeoReverseResult?>
}
