/*
 * Client for driver accounts. register creates a driver without authorization and returns the new
 * id. The other calls send the Authorization value, run on the IO scheduler and go through
 * executeAndRecoverToken, so a code 616 failure refreshes the session and replays the request
 * once. Profile reads and updates convert between DriverProfile and the REST DriverInfo model.
 * offline and busy call the validate endpoint with fixed flags and turn error code 627 into
 * DriverNotAllowedError; keepAvailable and changeCategory carry no response data.
 */
package com.tornevo.cytevia.rest;

import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.DriverNotAllowedError;
import com.tornevo.cytevia.models.DeviceInfo;
import com.tornevo.cytevia.models.DriverProfile;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.rest.models.Driver;
import com.tornevo.cytevia.rest.models.DriverInfo;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DriversAPI extends CommonAPI {

    private DriversWebService service;

    public DriversAPI(String url,
                      Observable<String> authorization,
                      Observable<Session> refresh) {
        super(url, authorization, refresh);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(DriversWebService.class);
    }

    public Observable<String> register(DriverProfile profile, String password, DeviceInfo device,
                                       String referralCode, Geolocation geolocation,String version) {

        // The profile is copied into a DriverInfo and then extended with device, password and
        // registration location; the result is sent as the request body.
        DriverInfo info = DriverInfo
                .from(profile)
                .putDeviceInfo(device)
                .putPassword(password)
                .putRegistrationLocation(geolocation);
        // There is no token recovery, since registration sends no Authorization header. The
        // referral code and version become the code and app_version query parameters, and Retrofit
        // drops either one when it is null.
        return service
                .register(info, referralCode,version)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(Driver::getId);
    }

    public Observable<DriverProfile> get(String id) {

        DriversAPI api = this;
        // Token recovery matches only ApiException code 616, which errorMapper produces before
        // executeAndRecoverToken sees the error.
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .get(id, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(DriverInfo::toDriverProfile)
        );
    }

    public Observable<Void> updateProfile(DriverProfile profile, String invitationCode) {

        DriversAPI api = this;
        // profile must be non-null, since its id fills the path and its fields fill the body. The
        // Void response carries no data, so subscribers learn only success or failure.
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .updateProfile(profile.getId(), authorization, DriverInfo
                                        .from(profile), invitationCode
                        )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
        );
    }

    public Observable<Void> offline(String id) {

        DriversAPI api = this;
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .offline(id, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(throwable -> {

                    // getError is used here instead of errorMapper so that code 627 can become
                    // DriverNotAllowedError. That type is not built by getError, so
                    // executeAndRecoverToken passes it straight through, while other codes such as
                    // 616 still trigger the refresh.
                    ApiException error = getError(throwable);

                    if (error.code == 627)
                        return Observable.error(new DriverNotAllowedError());

                    return Observable.error(error);
                })
        );
    }

    public Observable<Void> busy(String id) {

        DriversAPI api = this;
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .busy(id, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(throwable -> {

                    ApiException error = getError(throwable);

                    // Same 627 mapping as offline; this endpoint also sends busy=true.
                    if (error.code == 627) {
                        return Observable.error(new DriverNotAllowedError());

                    }
                    return Observable.error(error);
                })
        );
    }

    /**
     * Keeps the driver marked as available.
     */

    public Observable<Void> keepAvailable(String id) {

        // Here onErrorResumeNext(errorMapper()) comes before retry, the reverse of the other
        // calls, so retry is given the mapped ApiException.
        DriversAPI api = this;
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .keepAvailable(id, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )

                .onErrorResumeNext(errorMapper())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
        );
    }

    public Observable<Boolean> changeCategory(String id,String category) {

        DriversAPI api = this;
        // Each emitted Void item is replaced by true, giving callers a Boolean in place of an
        // empty body.
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .changeCategory(id, category, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .flatMap(v -> Observable.just(true))
        );
    }


    // ------------> Api service
    public  interface DriversWebService {

        @POST("drivers")
        Observable<Driver> register(@Body Driver driver,
                                    @Query("code") String invitationCode,@Query("app_version") String version);

        @GET("drivers/{id}")
        Observable<DriverInfo> get(@Path("id") String id,
                                   @Header("Authorization") String authorization);

        @PUT("drivers/{id}")
        Observable<Void> updateProfile(@Path("id") String id,
                                       @Header("Authorization") String authorization, @Body Driver
                                               driver, @Query("code") String invitationCode);

        /**
         * The fixed query string is part of the path template; Retrofit keeps it after filling in
         * id, e.g. drivers/42/validate?setOffline=true.
         */
        @GET("drivers/{id}/validate?setOffline=true")
        Observable<Void> offline(@Path("id") String id,
                                 @Header("Authorization") String authorization);


        @GET("drivers/{id}/validate?setOffline=true&busy=true")
        Observable<Void> busy(@Path("id") String id,
                              @Header("Authorization") String authorization);

        /**
         * Retrofit requires a HEAD method to return Void, since a HEAD response has no body.
         */
        @HEAD("drivers/{id}/available")
        Observable<Void> keepAvailable(@Path("id") String id,
                                    @Header("Authorization") String authorization);

        @PUT("drivers/{id}/category")
        Observable<Void> changeCategory(@Path("id") String id, @Query("newCategory") String category,
                                     @Header("Authorization") String authorization);

    }
}
