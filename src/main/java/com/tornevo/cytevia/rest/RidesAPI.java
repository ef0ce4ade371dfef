/*
 * Talks to the ride HTTP service for one user role: a Retrofit interface declares each endpoint,
 * and every public method builds a chain around one of those calls. Each chain takes a token from
 * the inherited authorization stream, sends the request on the IO scheduler, and converts the
 * reply into app models. Most chains also apply the inherited retry policy and errorMapper, and
 * then pass through executeAndRecoverToken. Many chains further wrap any failure in
 * CancelRideException, so callers see a single error type. The flavor path given at construction
 * fills the {path} segment of per-user URLs and selects the payload type for single-ride reads.
 * The service field is set only in init, so init must run before any returned observable is
 * subscribed.
 */
package com.tornevo.cytevia.rest;

import android.util.Log;

import com.tornevo.cytevia.gateways.RideGateway;
import com.tornevo.cytevia.exceptions.ApiStatusException;
import com.tornevo.cytevia.exceptions.CancelRideException;
import com.tornevo.cytevia.exceptions.CouponRestrictedException;
import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.NewRatingInfo;
import com.tornevo.cytevia.models.OngoingMessageType;
import com.tornevo.cytevia.models.PassengerInfo;
import com.tornevo.cytevia.models.PriceInfo;
import com.tornevo.cytevia.models.ReservedRideInfo;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.models.RideRequestStatus;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.models.SummaryInfo;
import com.tornevo.cytevia.rest.models.PricingInfo;
import com.tornevo.cytevia.rest.models.ReservationRideRequest;
import com.tornevo.cytevia.rest.models.Ride;
import com.tornevo.cytevia.rest.models.RideExtraInfo;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Implements RideGateway on top of CommonAPI's token handling. Each instance is bound to one
 * flavor path for its whole lifetime.
 */
public class RidesAPI extends CommonAPI implements RideGateway {

    public static final String TAG = CommonAPI.class.getName();

    /**
     * Compared case-insensitively with mFlavorPath. A match selects the passenger payload type for
     * single-ride reads, and any other value selects the driver payload.
     */
    private static final String PASSENGER ="passengers";
    /**
     * Values for the path segment of acceptRejectRide. The accept call sends a driver id and a
     * position; the reject call sends neither.
     */
    private static final String ACCEPT_REQUEST = "accept";
    private static final String REJECT_REQUEST = "reject";
    /**
     * Values for the payload_type query on rides/{rideId}. They decide how much of the ride the
     * server returns.
     */
    private static final String PAYLOAD_DRIVER_FULL = "DRIVER_FULL";
    private static final String PAYLOAD_PASSENGER_FULL = "PASSENGER_FULL";
    /**
     * Values for the order query of getAll: a true order flag maps to DSC, and false maps to ASC.
     */
    private static final String DESC_ORDER = "DSC";
    private static final String ASC_ORDER = "ASC";
    /**
     * Becomes the first URL segment of every {path}/{userId} endpoint and picks the payload type.
     * It is fixed at construction.
     */
    private final String mFlavorPath;

    /**
     * Retrofit endpoint declarations. Each method returns an Observable that performs its request
     * when subscribed. Every path is relative to the base URL given to CommonAPI.
     */
    interface RidesWebService {
        @GET("rides/{rideId}")
        Observable<Ride> get(@Path("rideId") String rideId,
                             @Header("Authorization") String authToken,
                             @Query("payload_type") String payloadType);

        /**
         * Asks the server to quote a request against one chosen driver. Each coordinate is passed
         * as a single lat,lng string. waitingTime is a primitive int, so it is always present in
         * the query.
         */
        @GET("{path}/{userId}/rides/request")
        Observable<com.tornevo.cytevia.rest.models.RideRequest> getRideRequest(
                @Path("path") String path,
                @Path("userId") String distributionId,
                @Header("Authorization") String authToken,
                @Query("req_position") String reqPosition,
                @Query("pickup") String pickup,
                @Query("destination") String destination,
                @Query("controller") String controllerId,
                @Query("driver") String driverId,
                @Query("driver_position") String driverPosition,
                @Query("token") String token,
                @Query("secondDestination") String secondDestination,
                @Query("rideType") String rideType,
                @Query("waitingTime") int waitingTime);

        /**
         * Retrofit leaves null query values out of the URL, so days, limit and skip may be null to
         * omit them. The status is sent as an enum name string.
         */
        @GET("{path}/{userId}/rides")
        Observable<List<Ride>> getAll(@Path("path") String path,
                                      @Path("userId") String userId,
                                      @Header("Authorization") String authToken,
                                      @Query("days") Integer days,
                                      @Query("limit") Integer limit,
                                      @Query("skip") Integer skip,
                                      @Query("order") String order,
                                      @Query("status") String status);

        /**
         * The whole ride, including passenger, driver and route details, travels in the JSON body.
         */
        @POST("rides")
        Observable<Ride> create(@Header("Authorization") String authToken,
                                @Body Ride ride);

        /**
         * One endpoint serves both answers, with the path segment set to accept or reject.
         */
        @PUT("rides/{rideId}/{path}")
        Observable<Ride> acceptRejectRide(
                @Path("rideId") String rideId,
                @Path("path")String path,
                @Header("Authorization") String authToken,
                @Query("driver") String driverId,
                @Query("driver_position") String position);

        @PUT("rides/{rideId}/arrivalTime")
        Observable<Void> arrivalTime(@Path("rideId") String rideId,
                                     @Header("Authorization") String authToken,
                                     @Query("location") String location);

        @PUT("rides/{rideId}/pickup")
        Observable<Void> pickup(@Path("rideId") String rideId,
                                @Header("Authorization") String authToken);

        /**
         * Returns no body. Callers turn the empty reply into a Boolean.
         */
        @GET("passengers/{userId}/rides/ongoing/driver-arrived")
        Observable<Void> isDriverArrived(@Path("userId") String userId,
                                         @Header("Authorization") String authToken);

        /**
         * Driver-side counterpart of isDriverArrived, also with an empty reply.
         */
        @GET("drivers/{userId}/rides/ongoing/pickup-confirmed")
        Observable<Void> isPickupConfirmed(@Path("userId") String userId,
                                           @Header("Authorization") String authToken);

        /**
         * Lives under utilities/events rather than rides. The location value arrives in the loc
         * query.
         */
        @PUT("utilities/events/notAcceptRide/{rideId}/{driverId}")
        Observable<Void> notAcceptRide(@Path("rideId") String rideId,
                                       @Path("driverId") String driverId,
                                       @Query("loc")String location,
                                       @Header("Authorization") String authToken);

        @PUT("survey/passenger/ride/{rideId}")
        Observable<Void> rate(@Path("rideId") String rideId,
                              @Header("Authorization") String authToken,
                              @Body NewRatingInfo ratingInfo);

        @PUT("rides/{rideId}/close")
        Observable<Void> close(@Path("rideId") String rideId,
                               @Header("Authorization") String authToken);

        @POST("rides/{rideId}/cancel")
        Observable<Void> cancel(@Path("rideId") String rideId,
                                @Header("Authorization") String authToken,
                                @Query("reason") String reason);

        @PUT("rides/{rideId}/sos")
        Observable<Void> sos(@Path("rideId") String rideId,
                             @Header("Authorization") String authToken,
                             @Query("location") String location);

        /**
         * Same URL as getAll plus a count flag. The reply is read as an Integer rather than as a
         * ride list.
         */
        @GET("{path}/{userId}/rides")
        Observable<Integer> getCount(@Path("path") String path,
                                     @Path("userId") String distributionId,
                                     @Header("Authorization") String authToken,
                                     @Query("days") Integer days,
                                     @Query("limit") Integer limit,
                                     @Query("skip") Integer skip,
                                     @Query("count") boolean count);

        /**
         * Per-user summary for the current flavor path, returned directly as the SummaryInfo
         * model.
         */
        @GET("{path}/{userId}/rides/summary")
        Observable<SummaryInfo> summary(@Path("path") String path,@Path("userId") String userId,
                                        @Header("Authorization") String authToken);

        /**
         * Returns the user's active ride. isOngoing and isOngoingForPulling both use it, with
         * different post-processing.
         */
        @GET("{path}/{userId}/rides/active")
        Observable<Ride> isOngoing(@Path("path") String path,
                                   @Path("userId") String userId,
                                   @Header("Authorization") String authToken);

        @GET("{path}/{userId}/rides/common/{counterPartId}")
        Observable<Integer> commonRides(@Path("path") String path,
                                        @Path("userId") String userId,
                                        @Path("counterPartId") String counterPartId,
                                        @Header("Authorization") String authToken);

        /**
         * The price is a double, so Retrofit sends it as its decimal string, for example 12.5.
         */
        @PUT("rides/{rideId}/charge")
        Observable<Void> charge(@Path("rideId") String rideId,
                                @Header("Authorization") String authToken,
                                @Query("price") double price);

        /**
         * The message is a path segment, so callers pass an enum name.
         */
        @PUT("rides/{rideId}/notify/{message}")
        Observable<Void> sendMessage(@Path("rideId") String rideId,
                                     @Path("message")String message,
                                     @Header("Authorization") String authToken);
        //Reservation
        @GET("passengers/{passengerId}/rides/reserve/active")
        Observable<ReservedRideInfo> getReservationList(@Path("passengerId")String passengerId,
                                                        @Header("Authorization") String authToken);

        @PUT("rides/reserve/{rideId}/cancel")
        Observable<Void> cancelReservation(@Path("rideId") String rideId, @Header("Authorization") String authToken);

        /**
         * The body parameter comes before the header here. Retrofit does not depend on parameter
         * order when building the request.
         */
        @POST("rides/rideReservation")
        Observable<Void> createReservation(@Body ReservationRideRequest reservationRideRequest, @Header("Authorization") String authToken);
    }

    /**
     * Assigned in init and null until then.
     */
    private RidesWebService service;

    /**
     * The authorization and refresh streams are handed to CommonAPI. mFlavorPath is kept here for
     * URL building and payload choice.
     */
    public RidesAPI(String baseUrl,
                    Observable<String> authorization,
                    Observable<Session> refreshToken, String mFlavorPath) {
        super(baseUrl, authorization, refreshToken);
        this.mFlavorPath = mFlavorPath;
    }

    @Override
    protected void init(Retrofit retrofit) {
        // Builds the endpoint proxy from the Retrofit instance the parent supplies. Every method
        // below dereferences service inside its lambdas, so a chain subscribed before this runs
        // fails with a NullPointerException.
        service = retrofit.create(RidesWebService.class);
    }

    /**
     * Quotes a passenger request against activeDriver. The call needs the actor, pickup, dropoff,
     * payment info, ride type and the driver's controller info to be non-null, since each is read
     * while the query is built.
     */
    public Observable<RideRequest> getRideRequest(RideRequest request, Geolocation reqPos,
                                                  DriverInfo activeDriver,Geolocation driverPosition) {
        // Query value for secondDestination when there is no extra stop. Only the first extra
        // destination is ever sent, formatted as lat,lng.
        String secondDest ="0,0";
        if (request.getExtraDestination() != null && !request.getExtraDestination().isEmpty()){
            // An extra stop at latitude 30.1 and longitude 31.2 gives "30.1,31.2". A null or empty
            // list keeps "0,0".
            secondDest =""+request.getExtraDestination().get(0).getDestination().toGeolocation().getLatitude()
                    +","+""+request.getExtraDestination().get(0).getDestination().toGeolocation().getLongitude();

        }
        // Copies the value into an effectively final local so the lambda below can capture it.
        String finalSecondDest = secondDest;
        return super
                .executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> service.getRideRequest(mFlavorPath, request
                                .getActorInfo()
                                .getId(),
                                authorization,
                                reqPos.getLatitude()+","+reqPos.getLongitude(),
                                request.getPickup().getGeolocation().getLatitude()+","+
                                        request.getPickup().getGeolocation().getLongitude(),
                                request.getDropoff().getGeolocation().getLatitude()+","+
                                        request.getDropoff().getGeolocation().getLongitude(),
                                activeDriver.getControllerInfo().getId(),
                                activeDriver.getId(),
                                driverPosition.getLatitude()+","+driverPosition.getLongitude(),
                                request.getPaymentInfo().getCouponToken(),
                                finalSecondDest,
                                request.getRideType().name(),request.getWaitingTime())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper())
                        .map(r -> {
                            // The reply is used in two ways: some of its fields update the
                            // caller's driver object, and the rest go into the new request.
                            PricingInfo priceInfo = r.getPrice();
                            DriverInfo info = r.getDriver().toDriverInfo();
                            // Side effect: the activeDriver passed in is updated in place with the
                            // server's completed-rides count, pictures, phone and car details.
                            // Anyone holding that object sees the new values even though only a
                            // RideRequest is emitted.
                            activeDriver.getRatingInfo().setRidesCompleted(info.getRatingInfo().getRidesCompleted());


                            activeDriver.setPicture(info.getPicture());
                            activeDriver.setPhone(info.getPhone());
                            activeDriver.getCarInfo().setPicture(info.getCarInfo().getPicture());

                            activeDriver.getCarInfo().setColor(info.getCarInfo().getColor());
                            activeDriver.getCarInfo().getCar().setMake(info.getCarInfo().getCar().getMake());
                            activeDriver.getCarInfo().setYear(info.getCarInfo().getYear());
                            activeDriver.getCarInfo().setPlate(info.getCarInfo().getPlate());
                            activeDriver.getCarInfo().setPlateChar(info.getCarInfo().getPlateChar());

                            // The result starts as a copy of the input request. It is marked
                            // ACCEPTED and gets the quoted price, ETA and common-rides count.
                            // Payment info is taken from the input, not from the reply.
                            return new RideRequest.Builder(request)
                                    .setPriceInfo(PricingInfo.to(priceInfo))
                                    .setEta(r.getEta())
                                    .setCommonRides(r.getCommonRides())
                                    .setStatus(RideRequestStatus.ACCEPTED)
                                    .setPaymentInfo(request.getPaymentInfo())
                                    .build();
                        }));
    }

    /**
     * Reads one ride with the payload that matches the flavor path.
     */
    @Override
    public Observable<RideInfo> get(String rideId) {
        return super
                .executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> service
                                .get(rideId,
                                        authorization,
                                        mFlavorPath.equalsIgnoreCase(PASSENGER)?PAYLOAD_PASSENGER_FULL:PAYLOAD_DRIVER_FULL)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper())
                        .flatMap(ride -> {
                            // A cancelled ride is turned into an error carrying the cancellation
                            // reason. Subscribers therefore receive RideInfo only for rides in any
                            // other state.
                            if (ride.getStatus() == RideStatus.CANCELLED) {
                                return Observable.error(new CancelRideException(ride.getCancellationReason()));
                            }

                            return Observable.just(ride.toRideInfo());
                        }));
    }

    /**
     * Uses the same request, payload choice and cancel handling as get, so both methods produce
     * the same result for the same ride.
     */
    @Override
    public Observable<RideInfo> getFull(String rideId) {
        return super
                .executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> service
                                .get(rideId,
                                        authorization,
                                        mFlavorPath.equalsIgnoreCase(PASSENGER)?PAYLOAD_PASSENGER_FULL:PAYLOAD_DRIVER_FULL)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper())
                        .flatMap(ride -> {
                            if (ride.getStatus() == RideStatus.CANCELLED) {
                                return Observable.error(new CancelRideException(ride.getCancellationReason()));
                            }

                            return Observable.just(ride.toRideInfo());
                        }));
    }

    /**
     * Loads a ride for the driver side and repackages it as a pending request. The payload is
     * always the driver one, whatever the flavor path.
     */
    public Observable<RideRequest> getRideRequest(String rideId) {
        return super
                .executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> service
                                .get(rideId,
                                        authorization,
                                        PAYLOAD_DRIVER_FULL)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper())
                        .flatMap(ride -> {
                            // Any status other than REQUESTED ends in CouponRestrictedException
                            // instead of a request. This includes rides already accepted or
                            // cancelled.
                            if (ride.getStatus() != RideStatus.REQUESTED) {
                                return Observable.error(CouponRestrictedException.create());
                            }

                            // The response time is read from the raw ride's params rather than
                            // from the converted RideInfo. That is why the outer ride variable is
                            // used inside this lambda.
                            return Observable.just(ride.toRideInfo())
                                    .map(r -> new RideRequest.Builder()
                                            .setId(rideId)
                                            .setActorInfo(r.getPassengerInfo())
                                            .setPickup(r.getPickup())
                                            .setDropoff(r.getDropoff())
                                            .setRideType(r.getRideType())
                                            .setExtraDestination(r.getExtraDestinations())
                                            .setWaitingTime(r.getWaitingTime())
                                            .setStatus(RideRequestStatus.PENDING)
                                            .setResponseTime(ride.getRideParams().getDriverRequestExpiration())
                                            .build());
                        }));
    }

    /**
     * status must be non-null, because its name() is taken when the request is built. A null
     * status fails with a NullPointerException at that point.
     */
    @Override
    public Observable<List<RideInfo>> getAll(String passengerId, Integer days, Integer limit, Integer skip, boolean order, RideStatus status) {
        return super
                .executeAndRecoverToken(getAuthorization()
                        .flatMap(authorization -> service
                                .getAll(mFlavorPath,
                                        passengerId,
                                        authorization,
                                        days,
                                        limit,
                                        skip,
                                        (order ? DESC_ORDER : ASC_ORDER),
                                        status.name())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()))
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper())
                        .flatMap(rides -> {
                            // An empty list becomes ApiStatusException, so subscribers never
                            // receive an empty list. A non-empty list is split into single rides,
                            // each is converted, and toList collects them back in server order.
                            if (rides.isEmpty()) {
                                return Observable.error(ApiStatusException.create());
                            }

                            return Observable.from(rides);
                        })
                        .map(Ride::toRideInfo)
                        .toList());
    }

    /**
     * Creates a ride request on the server. driver may be null, which gives a ride with no
     * controller and no driver. The actor must be a PassengerInfo, or the cast throws
     * ClassCastException.
     */
    @Override
    public Observable<RideRequest> create(RideRequest request, DriverInfo driver, Geolocation position) {
        // The emitted RideRequest holds only the id, the two expiry times and the price. Pickup,
        // dropoff, actor and the other input fields are not carried over, so callers must merge
        // them back in if needed.
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization ->
                        service.create(authorization,
                                new Ride.Builder()
                                        .setController(driver != null ? driver.getControllerInfo() : null)
                                        .setPassenger((PassengerInfo) request.getActorInfo())
                                        .setDriver(driver)
                                        .setRideInfo(new RideExtraInfo.Builder()
                                                .setPassengerPickup(request.getPickup().getGeolocation())
                                                .setPassengerPickupAddress(request.getPickup().getAddress())
                                                .setDriverPosition(position)
                                                .setPassengerDestination(request.getDropoff().getGeolocation())
                                                .setPassengerDestinationAddress(request.getDropoff().getAddress())
                                                .setType(request.getRideType())
                                                .setExtraDestination(request.getExtraDestination())
                                                .setWaitingTime(request.getWaitingTime())
                                                .build())
                                        .setPaymentInfo(request.getPaymentInfo())
                                        .build())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(ride -> {
                    // Set Id and expiration date
                    return new RideRequest.Builder()
                            .setId(ride.getId())
                            .setExpirationTime(ride.getRequestExpiration())
                            .setResponseTime(ride.getResponseExpiration())
                            .setPriceInfo(PricingInfo.to(ride.getPricingInfo()))
                            .build();
                }));
    }

    /**
     * Logs the rating, then sends it as the body. After errorMapper, any failure is wrapped by
     * CancelRideException.from, as in cancel, sos, arrivalTime, pickup, the two ongoing checks and
     * charge.
     */
    @Override
    public Observable<Void> rate(String rideId, NewRatingInfo rating) {
        Log.i(TAG,"FUNCTION : rate => NewRatingInfo :"+rating.toString());
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.rate(rideId, authorization, rating)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e))));
    }

    /**
     * Errors pass through errorMapper only, without the CancelRideException wrapping that cancel
     * adds.
     */
    @Override
    public Observable<Void> close(String rideId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.close(rideId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper()));
    }

    /**
     * The reason is sent as a query value, and Retrofit leaves it out when it is null.
     */
    @Override
    public Observable<Void> cancel(String rideId, String reason) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.cancel(rideId, authorization, reason)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e))));
    }

    /**
     * The position is sent as latitude,longitude. With 30.1 and 31.2, the location query is
     * "30.1,31.2".
     */
    public Observable<Void> sos(String rideId, double latitude, double longitude) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.sos(rideId, authorization, latitude + "," + longitude)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e))));
    }

    /**
     * Uses mFlavorPath, so the same userId reaches a different URL under each flavor.
     */
    @Override
    public Observable<SummaryInfo> summary(String userId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.summary(mFlavorPath, userId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper()));
    }

    /**
     * Logs each ride, then uses takeUntil and filter so that a ride still in REQUESTED is dropped.
     * The first ride in any other state is emitted, and the stream then completes. Both steps sit
     * outside executeAndRecoverToken, so they act on whatever that wrapper emits.
     */
    @Override
    public Observable<RideInfo> isOngoing(String userId) {
        // The identity maps on the token and on the ride leave both values unchanged.
        return super.executeAndRecoverToken(getAuthorization().map(token -> token)
                .flatMap(authorization -> service.isOngoing(mFlavorPath, userId, authorization)
                        .subscribeOn(Schedulers.io()).map(ride -> ride)
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e)))
                .map(ride -> ride).map(Ride::toRideInfo))
                .doOnNext((driverInfo -> Log.e("isOngoing: ",driverInfo.toString())))
                .takeUntil(r -> RideStatus.REQUESTED != r.getStatus())
                .filter(r -> RideStatus.REQUESTED != r.getStatus());


    }

    /**
     * Differs from isOngoing in three ways. Retry, errorMapper and the conversion sit outside
     * executeAndRecoverToken. Errors are not wrapped in CancelRideException. REQUESTED rides are
     * emitted too, so a poller sees every state.
     */
    @Override
    public Observable<RideInfo> isOngoingForPulling(String userId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.isOngoing(mFlavorPath, userId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(Ride::toRideInfo);


    }

    /**
     * Built on isOngoing, so it inherits that filtering: a ride still in REQUESTED yields no
     * price.
     */
    public Observable<PriceInfo> getPrice(String userId) {
        return isOngoing(userId)
                .map(RideInfo::getPriceInfo);
    }

    /**
     * Sends the driver id and its position as lat,lng. It emits the price the server attached to
     * the accepted ride.
     */
    public Observable<PriceInfo> acceptRequest(String rideId, String driverId, Geolocation location) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.acceptRejectRide(rideId, ACCEPT_REQUEST, authorization,
                        driverId, location.getLatitude()+","+location.getLongitude())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(r -> PricingInfo.to(r.getPricingInfo())));
    }

    /**
     * Driver and position are null, and Retrofit omits null query values, so the reject request
     * goes out with neither. The returned ride is discarded and a null Void is emitted.
     */
    public Observable<Void> rejectRequest(String rideId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.acceptRejectRide(rideId, REJECT_REQUEST, authorization,
                        null,null)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(ride -> null));
    }

    /**
     * The userId segment carries passengerId and the counterPartId segment carries driverId. The
     * count the server returns is emitted unchanged.
     */
    public Observable<Integer> getCommonRides(String passengerId, String driverId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service
                        .commonRides(mFlavorPath, passengerId, driverId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper()));
    }

    /**
     * position is forwarded unchanged as the location query, so the caller decides its format.
     */
    public Observable<Void> arrivalTime(String rideId, String position) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.arrivalTime(rideId, authorization, position)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e))));
    }

    /**
     * Has no body and no parameters beyond the ride id. The path alone marks the pickup.
     */
    public Observable<Void> pickup(String rideId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.pickup(rideId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e))));
    }

    /**
     * The empty reply is turned into a Boolean by the inherited applyToBoolean(true). Failures
     * reach the caller as CancelRideException.
     */
    public Observable<Boolean> isPickupConfirmed(String userId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.isPickupConfirmed(userId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e)))
                .map(applyToBoolean(true)));
    }

    /**
     * Passenger counterpart of isPickupConfirmed, with the same Boolean mapping and error
     * wrapping.
     */
    public Observable<Boolean> isDriverArrived(String userId) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.isDriverArrived(userId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e)))
                .map(applyToBoolean(true)));
    }

    /**
     * transaction fills the rideId path segment, and amount fills the price query.
     */
    public Observable<Void> charge(String transaction, double amount) {
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.charge(transaction, authorization, amount)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e))));
    }

    /**
     * Unlike the other calls, this has no retry and no errorMapper, so failures are not mapped the
     * same way. The time argument is sent as the loc query.
     */
    public Observable<Void> notAcceptRide(String rideId, String driverId, String time) {
        Log.e("sendNotAcceptMessage: ","Step5");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.notAcceptRide(rideId, driverId,
                        time, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())));

    }

    /**
     * The enum name becomes the message path segment. Here the CancelRideException wrapping is
     * applied outside executeAndRecoverToken, so it also covers errors raised by that wrapper.
     */
    @Override
    public Observable<Void> sendMessage(String rideId,OngoingMessageType message) {
        return super.executeAndRecoverToken(getAuthorization().flatMap(authorization -> service
                .sendMessage(rideId,message.name(),authorization)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper()))
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e)));
    }

    /**
     * The request is converted using the schedule time and UTC offset inside the lambda. The
     * conversion therefore runs again on each token emission and on each retry.
     */
    @Override
    public Observable<Void> createReservation(RideRequest reservationRideRequest, String scheduleTime, long timeToUTC) {
        Log.i(TAG,"FUNCTION : createReservation => API Call");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.createReservation(ReservationRideRequest.toReservationRideRequest(reservationRideRequest, scheduleTime, timeToUTC), authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper()));
    }

    /**
     * Uses the rides/reserve path rather than rides/{rideId}/cancel and sends no reason. Errors
     * are not wrapped in CancelRideException.
     */
    @Override
    public Observable<Void> cancelReservation(String rideId) {
        Log.i(TAG,"FUNCTION : cancelReservation => API Call");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.cancelReservation(rideId,authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper()));
    }

    /**
     * Always uses the passengers URL, whatever the flavor path. The server's ReservedRideInfo is
     * emitted as received.
     */
    @Override
    public Observable<ReservedRideInfo> getReservationList(String passengerId) {
        Log.i(TAG,"FUNCTION : getReservationList => API Call");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.getReservationList(passengerId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper()));
    }
}
