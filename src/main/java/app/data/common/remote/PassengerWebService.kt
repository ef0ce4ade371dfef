/*
 * Retrofit interface for passenger account data: profile read and update, corporations, nearby
 * drivers, and list, add and delete calls for favorite locations and routes. Most calls put the
 * passenger id in the path and the access token in the Authorization header. The delete calls
 * return a raw ResponseBody instead of a parsed model.
 */
package app.data.common.remote

import com.tornevo.cytevia.passenger.data.model.CorporationsInfo
import com.tornevo.cytevia.passenger.data.model.DriversAroundMe
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.data.model.UserProfile
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Provides passenger specific APIs
 */
interface PassengerWebService {
    @GET("passengers/corporations")
    suspend fun getCorporations(
        @Header("Authorization") sessionToken: String?
    ): Response<CorporationsInfo?>

    /**
     * This is the only call here without an Authorization header, and the location goes as one
     * string query value.
     */
    @GET("passengers/driverAroundMe")
    suspend fun getDriversAroundMe(
        @Query("location") latLng: String?
    ): Response<DriversAroundMe?>

    @GET("passengers/{id}")
    suspend fun getProfile(
        @Path("id") userId: String?,
        @Header("Authorization") accessToken: String?
    ): Response<UserProfile?>

    /**
     * The body is a list, and it is null when the server sends no content.
     */
    @GET("passengers/{id}/favoriteLocations")
    suspend fun getFavoriteLocations(
        @Path("id") userId: String?,
        @Header("Authorization") accessToken: String?
    ): Response<List<FavoriteLocation>?>

    @GET("passengers/{id}/favorites")
    suspend fun getFavoriteRoutes(
        @Path("id") userId: String?,
        @Header("Authorization") accessToken: String?
    ): Response<List<FavoriteRoute>?>

    /**
     * The whole profile is sent as the body, httpCode is added as a query parameter and left out
     * when null, and the server's updated profile comes back.
     */
    @PUT("passengers/{id}")
    suspend fun updateProfile(
        @Path("id") userId: String?,
        @Header("Authorization") accessToken: String?,
        @Body profile: UserProfile?,
        @Query("httpCode") httpCode: String?
    ): Response<UserProfile?>

    /**
     * Unlike most parameters here, the body is non-null, so the caller must build the favorite
     * before calling.
     */
    @POST("passengers/{id}/favoriteLocations")
    suspend fun addFavoriteLocation(
        @Path("id") userId: String?,
        @Header("Authorization") accessToken: String?,
        @Body favoriteLocation: FavoriteLocation
    ): Response<FavoriteLocation?>

    @POST("passengers/{id}/favorites")
    suspend fun addFavoriteRoute(
        @Path("id") userId: String?,
        @Header("Authorization") accessToken: String?,
        @Body favoriteRoute: FavoriteRoute
    ): Response<FavoriteRoute?>

    /**
     * The header is written in lowercase, and since HTTP header names are case-insensitive it
     * reaches the server the same as the other Authorization headers.
     */
    @DELETE("passengers/{id}/favoriteLocations/{favorite}")
    suspend fun deleteFavoriteLocation(
        @Path("id") userId: String?,
        @Path("favorite") favoriteId: String?,
        @Header("authorization") accessToken: String?
    ): Response<ResponseBody?>

    @DELETE("passengers/{id}/favorites/{favorites}")
    suspend fun deleteFavoriteRoute(
        @Path("id") userId: String?,
        @Path("favorites") favoriteId: String?,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody?>
}
