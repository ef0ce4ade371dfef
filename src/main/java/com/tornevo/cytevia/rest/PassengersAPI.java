/*
 * Passenger-side REST client. Most public methods get an Authorization value from
 * getAuthorization, pass it into one call of the Retrofit-generated PassengersWebService, convert
 * the transfer model into the app model, and return a lazy RxJava Observable whose network work
 * runs on the io scheduler. Those authorized calls are wrapped by executeAndRecoverToken and use
 * retry with DEFAULT_HTTP_REQUEST_RETRY and errorMapper, all inherited from CommonAPI.
 * Registration, the drivers-around-me lookup, phone activation, login and the existence check skip
 * the session value and call the service directly. The service field is filled by init, so init
 * must have run before any request method is used.
 */
package com.tornevo.cytevia.rest;

import android.util.Base64;
import android.util.Log;

import com.tornevo.cytevia.api.PassengersApi;
import com.tornevo.cytevia.models.ActivationData;
import com.tornevo.cytevia.models.CreditRemain;
import com.tornevo.cytevia.models.DeviceInfo;
import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.DriversNearMeResponse;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.models.FavoriteRide;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.LoginData;
import com.tornevo.cytevia.models.OrgnizationInfo;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.rest.models.CorporationInfo_add;
import com.tornevo.cytevia.rest.models.Driver;
import com.tornevo.cytevia.rest.models.FavoriteLocationStretch;
import com.tornevo.cytevia.rest.models.FavoriteStretch;
import com.tornevo.cytevia.rest.models.Passenger;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PassengersAPI extends CommonAPI implements PassengersApi {

    /**
     * Assigned only in init. register, getDriversAroundMe, activatePassenger,
     * loginWithActivationCode and passengerExists dereference it as soon as they are called; the
     * other methods dereference it only when their Observable is subscribed.
     */
    private PassengersWebService service;

    public PassengersAPI(String endpoint, Observable<String> apiKey, Observable<Session> session){
        super(endpoint,apiKey,session);
    }

    /**
     * Creates the Retrofit implementation of PassengersWebService and stores it, and every request
     * method goes through that stored instance.
     */
    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(PassengersWebService.class);
    }

    /**
     * Registration sends no Authorization header and is not wrapped in executeAndRecoverToken. The
     * Passenger body is built from the profile and then given the password, device info and
     * registration location; registername and appVersion travel as the code and app_version query
     * parameters. retry comes before onErrorResumeNext, so the retry policy sees raw failures and
     * errorMapper only sees an error that survives every retry. Only the id of the Passenger the
     * server returns is emitted.
     */
    public Observable<String> register(UserProfile userProfile, String password, DeviceInfo deviceInfo, String registername, Geolocation registationLocation, String appVersion) {
        return this.service
                .register(Passenger.from(userProfile)
                    .putPassword(password)
                    .putDeviceInfo(deviceInfo)
                    .putRegistrationLocation(registationLocation),registername , appVersion)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(Passenger::getId);
    }

    /**
     * The authorization value is fetched first and flatMapped into GET passengers/{id}, and only
     * that inner HTTP call is moved to the io scheduler. Retry, error mapping and the
     * Passenger-to-UserProfile conversion all sit inside executeAndRecoverToken, so that wrapper
     * receives the already mapped error.
     */
    @Override
    public Observable<UserProfile> get(String id) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service
                        .get(id, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(Passenger::toUserProfile));
    }

    /**
     * The Passenger body is rebuilt field by field from the profile, in the order the Passenger
     * constructor takes them, and the same id goes into both the path and the body. The
     * registration argument is sent as the code query parameter. The response has no body, so
     * success is signalled only by completion.
     */
    @Override
    public Observable<Void> updateProfile(UserProfile userProfile, String registration) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service
                        .updateProfile(userProfile.getId(),authorization, new Passenger(
                                        userProfile.getId(),
                                        userProfile.getFirstName(),
                                        userProfile.getLastName(),
                                        userProfile.getEmail(),
                                        userProfile.getPhone(),
                                        userProfile.getPicture(),
                                        userProfile.getStatus(),
                                        userProfile.getGender(),
                                        userProfile.getBirthDate(),
                                        userProfile.getHomeAddress()
                                ),
                                registration
                        )
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    /**
     * The stretch is converted once, when the method is called, so every retry reuses the same
     * body. Here subscribeOn follows the flatMap, which moves the whole chain, including the
     * authorization lookup, onto the io scheduler. The emitted FavoriteRide is converted back from
     * the server response rather than being the argument itself.
     */
    @Override
    public Observable<FavoriteRide> createFavorite(String passengerId, FavoriteRide favoriteRide) {
        FavoriteStretch stretch = FavoriteStretch.from(favoriteRide);
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> {
                    // A null id means the ride has not been saved yet, so it is POSTed as a new
                    // favorite. Any other id is sent as a PUT to
                    // passengers/{id}/favorites/{favorite}, which targets that existing entry.
                    if (favoriteRide.getId() == null) {
                        return this.service.create(passengerId, authorization, stretch)
                                .map(FavoriteStretch::to);
                    }
                    return this.service.update(passengerId, favoriteRide.getId(), authorization, stretch)
                            .map(FavoriteStretch::to);
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    /**
     * The server list is flattened into single items, each item is converted with
     * FavoriteStretch.to, and toList gathers them back; an empty response yields an empty list.
     * The conversion sits after retry and error mapping, so a failure inside FavoriteStretch.to is
     * neither retried nor passed through errorMapper.
     */
    @Override
    public Observable<List<FavoriteRide>> getFavoriteRides(String passengerId) {
        return super.executeAndRecoverToken(this.getAuthorization()
                    .flatMap(authorization -> this.service.getFavorites(passengerId,authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                    .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                    .onErrorResumeNext(super.errorMapper())
                    .flatMap(items -> Observable.from(items))
                    .map(FavoriteStretch::to)
                    .toList());
    }

    /**
     * Only favRide's id is used, as the {favorite} path segment. Success shows as completion,
     * since the response is Void.
     */
    @Override
    public Observable<Void> removeFavorite(String passengerId, FavoriteRide favRide) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.delete(passengerId,favRide.getId(),authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
        );
    }

    /**
     * Driver records come from drivers/{driver} rather than a passengers path, and they are
     * converted with Driver.toDriverInfo after retry and error mapping.
     */
    public Observable<DriverInfo> getDriverInfo(String driverId) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.getDriverInfo(driverId, authorization)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(Driver::toDriverInfo));
    }

    /**
     * The rest-layer CreditRemain is written with its full package because the app-model
     * CreditRemain holds the short name in the imports; toCreditRemain turns the first into the
     * second.
     */
    public Observable<CreditRemain> getCreditRemain() {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.getCreditRemain(authorization)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(com.tornevo.cytevia.rest.models.CreditRemain::toCreditRemain));
    }

    /**
     * The response wraps the list twice. getData().getCorporations() is unwrapped, and its
     * elements are collected again by toList without any conversion, so they are returned in the
     * form the response model holds them.
     */
    @Override
    public Observable<List<OrgnizationInfo>> getOrganizations() {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.getOrganizations(authorization)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(items -> Observable.from(items.getData().getCorporations()))
                .toList());
    }

    /**
     * This follows the same create-or-update rule as createFavorite: a null id POSTs to
     * favoriteLocations, and any other id PUTs to that entry. The converted body is built once,
     * before subscription.
     */
    @Override
    public Observable<FavoriteLocation> createFavoriteLocation(String passengerId, FavoriteLocation favoriteRide) {
        FavoriteLocationStretch stretch = FavoriteLocationStretch.from(favoriteRide);
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> {
                    if (favoriteRide.getId() == null) {
                        return this.service.createFavoriteLocation(
                                passengerId,
                                authorization,
                                stretch
                        ).map(FavoriteLocationStretch::to);
                    }
                    return this.service.updateFavoriteLocation(
                            passengerId, favoriteRide.getId(), authorization,
                            stretch
                    ).map(FavoriteLocationStretch::to);
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    /**
     * Flattens the list, converts each FavoriteLocationStretch and collects the results again. An
     * empty server list gives an empty list, and conversion failures bypass retry and errorMapper.
     */
    @Override
    public Observable<List<FavoriteLocation>> getFavoriteLocations(String passengerId) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.getFavoriteLocations(
                        passengerId, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(items -> Observable.from(items))
                .map(FavoriteLocationStretch::to)
                .toList());
    }

    @Override
    public Observable<Void> removeFavoriteLocation(String passengerId, FavoriteLocation favRide) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service
                        .deleteFavoriteLocation(
                                passengerId, favRide.getId(),authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
        );
    }

    /**
     * Sends the location string unchanged as the location query parameter, without an
     * Authorization header and outside executeAndRecoverToken. There is no errorMapper here: after
     * retries, errors are logged by doOnError and still reach the subscriber in their original
     * form.
     */
    @Override
    public Observable<DriversNearMeResponse> getDriversAroundMe(String location) {
        Log.e(this.getClass().getName(),"calling getDriversAroundMe API");
        return this.service.getDriversAroundMe(location)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
            .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
            .doOnError(error->Log.e(this.getClass().getName(),error.getMessage())
            );
    }

    @Override
    public Observable<ActivationData> activatePassenger(String phone,String appVersion) {
        Log.e(this.getClass().getName(),"FUNCTION : "+"getActivationPassenger");
        // The Authorization value takes the HTTP Basic form. The phone gets the "+98" prefix, is
        // Base64-encoded with NO_WRAP so no line break ends up in the header, and is preceded by
        // "Basic ". For phone "123" the text encoded is "+98123"; unlike login, it has no colon
        // and no code.
        String auth_str = "Basic "+
                Base64.encodeToString(("+98" + phone).getBytes(),Base64.NO_WRAP);
        // The fixed strings fill the role, platform and auth_type query parameters. This call has
        // no retry, so a failed activation reaches the subscriber after a single attempt, through
        // errorMapper.
        return this.service.activatePassenger(
                "PASSENGER",
                "ANDROID",
                appVersion,
                "PHONE",
                auth_str
        )
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Observable<LoginData> loginWithActivationCode(String phone, String code, String appVersion) {
        Log.e(this.getClass().getName(),"FUNCTION : "+"loginWithActivationCode");
        // Login credentials follow the Basic user:password shape. Phone "123" and code "45" give
        // "+98123:45" before encoding, so the prefix applies to the phone part only.
        String auth_str = phone+":"+code;
        auth_str = "Basic " +
                Base64.encodeToString(("+98"+ auth_str).getBytes() , Base64.NO_WRAP);
        // Like activation, login is neither retried nor wrapped in executeAndRecoverToken, and it
        // is sent as a POST to auth/login.
        return this.service.loginWithActivationCode(
                "PASSENGER",
                "ANDROID",
                appVersion,
                "PHONE",
                auth_str
        )
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(super.errorMapper());
    }

    /**
     * The phone goes into the path as "+98" followed by the phone, for example "+98123". The body
     * is Void, so the only answer is whether the Observable completes or signals an error, and
     * errors are neither retried nor mapped.
     */
    public Observable<Void> passengerExists(String phone) {
        Log.e(this.getClass().getName(),"FUNCTION : "+"passengerExists");
        return this.service.passengerExists("+98"+phone)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    interface PassengersWebService {
        @POST("passengers")
        Observable<Passenger> register(@Body Passenger passenger, @Query("code") String registername, @Query("app_version") String appVersion);

        @GET("passengers/{id}")
        Observable<Passenger> get(@Path("id") String id, @Header("Authorization") String authorization);

        @PUT("passengers/{id}")
        Observable<Void> updateProfile(@Path("id") String id, @Header("Authorization") String authorization, @Body Passenger passenger,@Query("code") String registername);

        @GET("passengers/{id}/favorites")
        Observable<List<FavoriteStretch>> getFavorites(@Path("id") String passengerId, @Header("Authorization") String authorization);

        @DELETE("passengers/{id}/favorites/{favorite}")
        Observable<Void> delete(@Path("id") String passengerId, @Path("favorite") String favoriteId, @Header("Authorization") String authorization);

        @PUT("passengers/{id}/favorites/{favorite}")
        Observable<FavoriteStretch> update(@Path("id") String passengerId, @Path("favorite") String favoriteId, @Header("Authorization") String authorization,@Body FavoriteStretch favoriteStretch);

        @POST("passengers/{id}/favorites")
        Observable<FavoriteStretch> create(@Path("id") String id, @Header("Authorization") String authorization,@Body FavoriteStretch favorite);

        @POST("passengers/{id}/favoriteLocations")
        Observable<FavoriteLocationStretch> createFavoriteLocation(@Path("id") String id, @Header("Authorization") String authorization,@Body FavoriteLocationStretch favoriteLocation);

        @GET("drivers/{driver}")
        Observable<Driver> getDriverInfo(@Path("driver") String driverId, @Header("Authorization") String authorization);

        @GET("passengers/{id}/favoriteLocations")
        Observable<List<FavoriteLocationStretch>> getFavoriteLocations(@Path("id") String passengerId, @Header("Authorization") String authorization);

        @PUT("passengers/{id}/favoriteLocations/{favorite}")
        Observable<FavoriteLocationStretch> updateFavoriteLocation(@Path("id") String passengerId, @Path("favorite") String favoriteId, @Header("Authorization") String authorization,@Body FavoriteLocationStretch favoriteLocation);

        @DELETE("passengers/{id}/favoriteLocations/{favorite}")
        Observable<Void> deleteFavoriteLocation(@Path("id") String passengerId, @Path("favorite") String favoriteId, @Header("Authorization") String authorization);

        @GET("credit/remains")
        Observable<com.tornevo.cytevia.rest.models.CreditRemain> getCreditRemain(@Header("Authorization") String authorization);

        @GET("passengers/corporations")
        Observable<CorporationInfo_add> getOrganizations(@Header("Authorization") String authorization);

        @GET("passengers/driverAroundMe")
        Observable<DriversNearMeResponse> getDriversAroundMe(@Query("location") String location);

        @GET("auth/activate")
        Observable<ActivationData> activatePassenger(@Query("role") String passengerString, @Query("platform") String androidString, @Query("app_version") String appVersion, @Query("auth_type") String phoneString, @Header("Authorization") String authorization);

        @POST("auth/login")
        Observable<LoginData> loginWithActivationCode(@Query("role") String passengerString, @Query("platform") String androidString, @Query("app_version") String appVersion, @Query("auth_type") String phoneString, @Header("Authorization") String authorization);

        @GET("passengers/phone/{phoneNumber}/exists")
        Observable<Void> passengerExists(@Path("phoneNumber") String phoneNumber);
    }

}
