/*
 * Retrofit interface for login, session refresh, account activation, app version check and device
 * info update. Each call is a suspend function that returns a retrofit Response, so the caller
 * checks the status before reading a body that may be null. Credentials go in the Authorization
 * header, and role, platform and app version go as query parameters, which Retrofit leaves out of
 * the URL when they are null.
 */
package app.data.common.remote

import com.tornevo.cytevia.passenger.data.model.CommonResponse
import com.tornevo.cytevia.passenger.data.model.DeviceInfo
import com.tornevo.cytevia.passenger.data.model.RecommendedVersion
import com.tornevo.cytevia.passenger.data.model.Session
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Provides authentication and versioning related API calls
 */
interface AuthWebService {

    // auth APIs
    @POST("auth/login")
    suspend fun login(
        @Query("role") role: String?, @Query("platform") platform: String?,
        @Query("app_version") appVersion: String?,
        @Query("auth_type") authType: String?,
        @Header("Authorization") authHeader: String?
    ): Response<Session?>

    /**
     * The refresh token travels as a query parameter while the current access token stays in the
     * header, and the answer is a new Session just as from login.
     */
    @GET("auth/refresh")
    suspend fun refreshSession(
        @Query("app_version") appVersion: String?,
        @Query("refresh_token") refreshToken: String?,
        @Header("Authorization") accessToken: String?
    ): Response<Session?>

    /**
     * Activation takes the same query set as login but answers with a CommonResponse rather than a
     * Session.
     */
    @GET("auth/activate")
    suspend fun activateAccount(
        @Query("role") role: String?, @Query("platform") platform: String?,
        @Query("app_version") appVersion: String?,
        @Query("auth_type") authType: String?,
        @Header("Authorization") accessToken: String?
    ): Response<CommonResponse?>


    // versioning
    @GET("auth/version/check")
    suspend fun checkVersion(@Query("role") role: String?, @Query("platform") platform: String?):  Response<RecommendedVersion?>

    // device info update
    @PUT("{path}/{id}/device")
    suspend fun updateDevice(
        @Path("path") userType: String?,
        @Path("id") userId: String?,
        @Header("Authorization") accessToken: String?,
        @Body info: DeviceInfo?
    ): Response<Boolean?>
}
