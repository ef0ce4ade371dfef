/*
 * Sends ride add-on requests for a second destination, a round trip and waiting time, and polls
 * their status and the combined event list for a ride. Every public method wraps its Retrofit call
 * the same way. getAuthorization() must emit before flatMap starts the call, the call runs and
 * unsubscribes on the io scheduler, and the whole chain is passed to CommonAPI's
 * executeAndRecoverToken. The authorization and session observables come from the constructor;
 * service is set in init and must exist before any call.
 */
package com.tornevo.cytevia.rest;

import android.util.Log;

import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.models.ongoing_manager.AllOngoingEvents;
import com.tornevo.cytevia.models.ongoing_manager.RoundTrip;
import com.tornevo.cytevia.models.ongoing_manager.SecondDestination;
import com.tornevo.cytevia.models.ongoing_manager.Waiting;
import com.tornevo.cytevia.providers.OngoingManagerProvider;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public class OngoingManagerAPI extends CommonAPI implements OngoingManagerProvider {
    public static final String TAG = OngoingManagerAPI.class.getName();
    private OngoingManagerWebService service;

    /**
     * Both observables are handed straight to CommonAPI; no method in this class subscribes to
     * sessionProvider directly.
     */
    public OngoingManagerAPI(String apiUrl, Observable<String> authorizationProvider, Observable<Session> sessionProvider) {
        super(apiUrl, authorizationProvider, sessionProvider);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(OngoingManagerWebService.class);
    }

    /**
     * Posts the SecondDestination as the request body. The emitted token is not passed to the call
     * itself: flatMap only delays the request until getAuthorization emits, and it starts one
     * request for each emission.
     */
    @Override
    public Observable<Void> requestSecondDestination(SecondDestination requestSD) {
        Log.e(TAG, "FUNCTION : requestSecondDestination");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorizationToken -> service.requestSD(requestSD)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())));
    }

    /**
     * rideId fills the {rideId} path segment; Retrofit rejects a null value when it builds the
     * request, so the error appears on subscription.
     */
    @Override
    public Observable<SecondDestination> getSecondDestinationStatus(String rideId) {
        Log.e(TAG, "FUNCTION : getSecondDestinationStatus");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorizationToken -> service.getSDStatus(rideId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())));
    }

    /**
     * Same flow as requestSecondDestination, with a RoundTrip as the body.
     */
    @Override
    public Observable<Void> requestRoundTrip(RoundTrip requestRT) {
        Log.e(TAG, "FUNCTION : requestRoundTrip");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorizationToken -> service.requestRT(requestRT)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())));

    }

    /**
     * Polls round-trip status for one ride through the roundTrip/{rideId} path.
     */
    @Override
    public Observable<RoundTrip> getRoundTripStatus(String rideId) {
        Log.e(TAG, "FUNCTION : getRoundTripStatus");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorizationToken -> service.getRTStatus(rideId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())));
    }

    /**
     * Same flow as the other requests, with a Waiting body posted to the waiting path.
     */
    @Override
    public Observable<Void> requestWaitTime(Waiting requestWT) {
        Log.e(TAG, "FUNCTION : requestWaitTime");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorizationToken -> service.requestWT(requestWT)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())));
    }

    /**
     * Polls waiting-time status for one ride through the waiting/{rideId} path.
     */
    @Override
    public Observable<Waiting> getWaitingTimeStatus(String rideId) {
        Log.e(TAG, "FUNCTION : getWaitingTimeStatus");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorizationToken -> service.getWTStatus(rideId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())));
    }

    /**
     * Fetches every ongoing event for a ride in one call. It logs at info level, while the other
     * methods here log at error level.
     */
    @Override
    public Observable<AllOngoingEvents> getAllEvents(String rideId) {

        Log.i(TAG, "FUNCTION : getAllEvents");
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorizationToken -> service.getEvents(rideId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())));
    }

    /**
     * Each request kind pairs a POST with a body and a GET by ride id under the same path root,
     * e.g. roundTrip and roundTrip/{rideId}; events has only the GET.
     */
    public interface OngoingManagerWebService {
        @POST("secondDestination")
        Observable<Void> requestSD(@Body SecondDestination secondDestination);

        @GET("secondDestination/{rideId}")
        Observable<SecondDestination> getSDStatus(@Path("rideId") String rideId);

        @POST("roundTrip")
        Observable<Void> requestRT(@Body RoundTrip roundTrip);

        @GET("roundTrip/{rideId}")
        Observable<RoundTrip> getRTStatus(@Path("rideId") String rideId);

        @POST("waiting")
        Observable<Void> requestWT(@Body Waiting waitingTime);

        @GET("waiting/{rideId}")
        Observable<Waiting> getWTStatus(@Path("rideId") String rideId);

        @GET("events/{rideId}")
        Observable<AllOngoingEvents> getEvents(@Path("rideId") String rideId);
    }
}
