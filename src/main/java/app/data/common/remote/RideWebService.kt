/*
 * Retrofit interface for the ride lifecycle: history and summary, pricing quotation, creation and
 * lookup, coupons, payment type, ongoing-ride requests, driver location, survey, cancellation and
 * validation. Several paths begin with a {path} segment filled from userType, so one declaration
 * serves more than one user type. Most calls return Response, and the caller checks success
 * itself. validateRide returns the body directly, so Retrofit throws HttpException on a non-2xx
 * status instead.
 */
package app.data.common.remote

import com.tornevo.cytevia.passenger.data.model.CreateRideResponse
import com.tornevo.cytevia.passenger.data.model.DriverLastLocation
import com.tornevo.cytevia.passenger.data.model.OngoingQuotationRequest
import com.tornevo.cytevia.passenger.data.model.OngoingQuotationResponse
import com.tornevo.cytevia.passenger.data.model.OngoingRequests
import com.tornevo.cytevia.passenger.data.model.OngoingResponse
import com.tornevo.cytevia.passenger.data.model.PricingInfo
import com.tornevo.cytevia.passenger.data.model.PricingResponse
import com.tornevo.cytevia.passenger.data.model.Rates
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.RideWithPassengerId
import com.tornevo.cytevia.passenger.data.model.Summary
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Provides ride related services
 */
interface RideWebService {
    /**
     * days, limit and skip are non-null Ints and are always sent, while order and status are
     * dropped from the query when null.
     */
    @GET("{path}/{userId}/rides")
    suspend fun getUserRides(
        @Path("path") userType: String?,
        @Path("userId") userId: String?,
        @Header("Authorization") accessToken: String?,
        @Query("days") days: Int,
        @Query("limit") limit: Int,
        @Query("skip") skip: Int,
        @Query("order") order: String?,
        @Query("status") status: String?
    ): Response<List<Ride>?>

    /**
     * The same userType prefix as the ride list applies, and the body is a single Ride or null.
     */
    @GET("{path}/{userId}/rides/active")
    suspend fun getActiveRide(
        @Path("path") userType: String?,
        @Path("userId") userId: String?,
        @Header("Authorization") sessionToken: String?
    ): Response<Ride?>

    @GET("{path}/{userId}/rides/summary")
    suspend fun getUserRideSummary(
        @Path("path") userType: String?,
        @Path("userId") userId: String?,
        @Header("Authorization") accessToken: String?
    ): Response<Summary?>

    /**
     * The parameter secondOrigin fills the secondDestination query key. waitingTime is an Int, so
     * it is always sent, even as 0.
     */
    @GET("rides/quotation")
    suspend fun getPricingQuotation(
        @Query("token") token: String?,
        @Query("origin") origin: String?,
        @Query("destination") destination: String?,
        @Query("secondDestination") secondOrigin: String?,
        @Query("category") serviceCategories: String?,
        @Query("rideType") rideType: String?,
        @Query("waitingTime") waitingTime: Int,
        @Header("Authorization") accessToken: String?
    ): Response<PricingResponse?>

    /**
     * The body pairs the ride with the passenger id, and the reply is a CreateRideResponse rather
     * than a Ride.
     */
    @POST("rides")
    suspend fun createRide(
        @Header("Authorization") accessToken: String?,
        @Body ride: RideWithPassengerId?
    ): Response<CreateRideResponse?>

    /**
     * payload_type is omitted from the URL when null.
     */
    @GET("rides/{rideId}")
    suspend fun getRide(
        @Path("rideId") rideId: String?,
        @Header("Authorization") accessToken: String?,
        @Query("payload_type") payloadType: String?
    ): Response<Ride?>

    @GET("rides/{rideId}/checkOngoingRide")
    suspend fun checkOngoingRide(
        @Path("rideId") rideId: String?,
        @Header("Authorization") accessToken: String?
    ): Response<OngoingResponse?>

    /**
     * The body type is Unit, so only the status code carries the outcome.
     */
    @PUT("rides/{rideId}/close")
    suspend fun closeRide(@Path("rideId") rideId: String?, @Header("Authorization") accessToken: String?): Response<Unit?>

    /**
     * The quotation id is optional and is left out when null.
     */
    @GET("rides/{rideId}/ongoingRequest")
    suspend fun getOngoingRequest(
        @Path("rideId") rideId: String?,
        @Query("quotationId") ongoingQuotationId: String?,
        @Header("Authorization") accessToken: String?
    ): Response<OngoingRequests?>

    /**
     * The URL places ride before token, the reverse of the parameter order. remove is always sent,
     * and the reply is the updated pricing.
     */
    @PUT("rides/{ride}/coupon/redeem/{token}")
    suspend fun redeemCoupon(
        @Path("token") token: String?,
        @Path("ride") rideId: String?,
        @Query("remove") remove: Boolean,
        @Header("Authorization") sessionToken: String?
    ):
            Response<PricingInfo?>

    /**
     * The payment type is a path segment, and corporationId is sent only when non-null.
     */
    @PUT("rides/{rideId}/paymentInfo/{paymentType}")
    suspend fun updatePaymentInfo(
        @Path("rideId") rideId: String?,
        @Path("paymentType") paymentType: String?,
        @Query("corporationId") corporationId: String?,
        @Header("Authorization") sessionToken: String?
    ): Response<Unit?>

    /**
     * The ongoing quotation request is posted as the body, and the reply is an
     * OngoingQuotationResponse.
     */
    @POST("rides/{rideId}/ongoingQuotations")
    suspend fun requestOngoingQuotation(
        @Path("rideId") rideId: String?,
        @Header("Authorization") accessToken: String?,
        @Body ongoingQuotationRequest: OngoingQuotationRequest?
    ): Response<OngoingQuotationResponse?>

    /**
     * The path is under drivers and is keyed by the driver id, not the ride id.
     */
    @GET("drivers/{id}/lastlocation")
    suspend fun getDriverLastLocation(
        @Path("id") driverId: String?,
        @Header("Authorization") accessToken: String?
    ): Response<DriverLastLocation?>

    /**
     * The lookup is by request id in the query, not by ride id, and it returns the same
     * OngoingResponse type as checkOngoingRide.
     */
    @GET("passengers/ongoingStatus")
    suspend fun getOngoingStatus(
        @Query("requestId") requestId: String?,
        @Header("Authorization") sessionToken: String?
    ): Response<OngoingResponse?>

    /**
     * The ratings are sent as the body with PUT, and only the status matters because the reply is
     * Unit.
     */
    @PUT("survey/passenger/ride/{rideId}")
    suspend fun submitSurvey(
        @Path("rideId") rideId: String?,
        @Header("Authorization") sessionToken: String?,
        @Body rate: Rates?
    ): Response<Unit?>

    @POST("rides/{rideId}/cancel")
    suspend fun cancelRide(
        @Path("rideId") rideId: String?,
        @Header("Authorization") accessToken: String?,
        @Query("reason") reason: String?
    ): Response<@JvmSuppressWildcards Boolean?>

    /* ride validation APIs */
    @GET("{path}/{id}/validate")
    suspend fun validateRide(
        @Path("path") userType: String?,
        @Path("id") userId: String?,
        @Header("Authorization") accessToken: String?
    ): ResponseBody?
}
