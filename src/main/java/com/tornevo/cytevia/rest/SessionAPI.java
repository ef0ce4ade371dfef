/*
 * Wraps a Retrofit session service behind RxJava 1 observables for login, token refresh, device
 * and settings updates, configuration, validation, driver location and app version checks. The
 * constructor stores the flavor path, and init creates the service that the request methods call.
 * Most authorized calls take the header value from getAuthorization and flatMap it into one
 * service request run on the io scheduler. They then apply CommonAPI's retry and error mapper and
 * pass the chain through executeAndRecoverToken. Login and the version check take no value from
 * getAuthorization, and version strings are ranked by compareVersions.
 */
package com.tornevo.cytevia.rest;

import android.util.Base64;
import android.util.Log;

import com.tornevo.cytevia.api.SessionOperations;
import com.tornevo.cytevia.models.Config;
import com.tornevo.cytevia.models.DeviceInfo;
import com.tornevo.cytevia.models.DriverLastLocationResponce;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.models.Settings;
import com.tornevo.cytevia.models.appversion.RecommendedVersion;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SessionAPI extends CommonAPI implements SessionOperations {

    /**
     * Assigned only in init, from the Retrofit instance given there.
     */
    SessionWebService service;
    /**
     * Fills the {path} segment of the configuration, preferences, device, validate and verify
     * endpoints, so getConfig requests "{flavorPath}/configuration".
     */
    private final String mFlavorPath;

    static String TAG = SessionAPI.class.getName() ;

    /**
     * The third CommonAPI argument is null here.
     */
    public SessionAPI(String url, Observable<String> authorization, String flavorPath) {
        super(url, authorization, null);
        mFlavorPath = flavorPath;
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(SessionWebService.class);
    }

    /**
     * An identifier containing "@" is sent as an email with no auth_type, and any other value is
     * treated as a phone number and sent with auth_type PHONE. In both cases the credentials go as
     * an HTTP Basic header: "Basic " plus the Base64 of "username:password", encoded with NO_WRAP
     * so the header holds no line break.
     */
    public Observable<Session> login(String username, String password, String role, String version) {

        if(username.contains("@")){
            return service.generate(
                    "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP),
                    DeviceInfo.Platform.ANDROID,
                    role,
                    version
            )
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                    .onErrorResumeNext(super.errorMapper());

        }else {

            // Normalize local Iranian numbers to the international +98 form
            if(username.startsWith("09")){
                // "09121234567" becomes "+989121234567" because the leading 0 is dropped. The
                // result starts with "+", so the next check no longer matches and the prefix is
                // not added twice.
                username = "+98" + username.substring(1);
            }
            // A number already without the 0, such as "9121234567", gets the same "+98" prefix,
            // while values in any other form, including ones already starting with "+98", pass
            // unchanged.
            if( username.startsWith("9") ){
                username = "+98" + username;
            }

            // Same request as the email branch plus auth_type PHONE, which selects the
            // five-argument overload of generate.
            return service.generate(
                    "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP),
                    DeviceInfo.Platform.ANDROID,
                    role,
                    version,
                    "PHONE"
            )
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                    .onErrorResumeNext(super.errorMapper());

        }
    }

    @Override
    public Observable<Void> updateDeviceInfo(String id, DeviceInfo device) {
        // PUTs the device info to {flavorPath}/{id}/device, and the observable carries Void, so
        // callers learn only success or failure.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization ->
                                service.updateDeviceInfo(mFlavorPath, id, authorization, device)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<Config> getConfig() {
        // GETs {flavorPath}/configuration with the current authorization value.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization ->
                                service.getConfig(mFlavorPath, authorization)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<Settings> settings(String id, Settings settings) {
        // PUTs the settings as the body of {flavorPath}/{id}/preferences and emits the Settings
        // object in the response.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization ->
                                service.settings(mFlavorPath, id, authorization, settings)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<Void> verify(String phone, String email, boolean newUser) {
        // POSTs phone, email and the new_user flag as query parameters to {flavorPath}/validate.
        // Unlike the neighbouring calls, this chain is returned directly, without
        // executeAndRecoverToken.
        return getAuthorization()
                        .flatMap(authorization ->
                                service.verify(mFlavorPath, authorization, phone, email, newUser)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Observable<Session> refreshToken(final String refreshToken, final String appVersion) {

        Log.i(TAG ,"FUNCTION : refreshToken");

        // Built by hand: subscribing fetches the authorization value, and each value received
        // starts one refresh request with platform "ANDROID". Errors from getAuthorization reach
        // the subscriber unchanged, while refresh errors pass through CommonAPI.getError first.
        // Only onNext and onError are forwarded, neither source's completion is passed on, and no
        // retry or executeAndRecoverToken is applied.
        return Observable.create(new Observable.OnSubscribe<Session>() {
            @Override
            public void call( Subscriber<? super Session> subscriber) {
                getAuthorization().subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG ,"FUNCTION : refreshToken => getAuthorization => ERROR => " + e.toString());
                        e.printStackTrace();
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(String authorization) {

                        Log.i(TAG ,"FUNCTION : refreshToken => getAuthorization => onNext");

                        // Runs on the io scheduler, and a session it emits goes straight to the
                        // outer subscriber.
                        service.refresh(authorization, refreshToken, appVersion, "ANDROID")
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Session>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG ,"FUNCTION : refreshToken => refresh => ERROR => " + e.toString());
                                e.printStackTrace();
                                subscriber.onError(CommonAPI.getError(e));
                            }

                            @Override
                            public void onNext(Session session) {

                                Log.i(TAG ,"FUNCTION : refreshToken => refresh => onNext ");
                                subscriber.onNext(session);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public Observable<Boolean> hasNewVersion(String role , String versionName) {

        // The role argument is not sent: the request always asks for role "PASSENGER", and the
        // passenger entry of the response is the one compared. Completion and errors of the
        // request reach the subscriber unchanged.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call( Subscriber<? super Boolean> subscriber) {
                service.hasNewVersion("PASSENGER", DeviceInfo.Platform.ANDROID)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<RecommendedVersion>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(RecommendedVersion recommendedVersion) {
                                // Example: a recommended "2.1" against a versionName of "2.0.9"
                                // ties on 2, then 1 beats 0, so true is emitted.
                                Log.i(TAG, "FUNCTION : hasNewVersion => passenger recommended version => " + recommendedVersion.getPassenger().getRecommended() );
                                // Dot-separated components are compared numerically where possible,
                                // so "1.10" is newer than "1.9". It emits true only when the
                                // recommended version is strictly newer than versionName.
                                if(compareVersions(recommendedVersion.getPassenger().getRecommended(), versionName) > 0)
                                    subscriber.onNext(true);
                                else
                                    subscriber.onNext(false);

                            }
                        });
            }
        });
    }

    @Override
    public Observable<Config> validate(String id) {
        // GETs {flavorPath}/{id}/validate and emits the Config from the response.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization ->
                                service.validate(mFlavorPath, id, authorization)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<DriverLastLocationResponce> getDriverLastLocation(String driver_id) {
        // Requests drivers/{id}/lastlocation without the flavor path and, unlike the other wrapped
        // calls, with no retry or error mapper before executeAndRecoverToken.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization ->
                                service.getDriverLastLocation( driver_id , authorization)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
        );
    }

    /**
     * Returns a negative, zero or positive int as a ranks below, equal to or above b. Both strings
     * are trimmed and split on dots, and the first differing component decides.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        // A side with fewer components reads "0" for the missing ones, so "1.2" and "1.2.0"
        // compare equal.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                // Used when either part is not a plain integer, such as "3-beta", the empty part
                // in "1..2", or a number too long for a long. Lexicographic String order then
                // ranks "10a" below "9a".
                c = x.compareTo(y);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    interface SessionWebService {

        @GET("drivers/{id}/lastlocation")
        Observable<DriverLastLocationResponce> getDriverLastLocation(
                @Path("id") String id,
                @Header("Authorization") String authorization
        );

        @GET("auth/token")
        Observable<Session> generate(
                @Header("Authorization") String basic,
                @Query("platform") DeviceInfo.Platform androidPlatform,
                @Query("role") String role,
                @Query("app_version") String version
        );

        /**
         * Same auth/token endpoint as the overload above, with an added auth_type query parameter.
         */
        @GET("auth/token")
        Observable<Session> generate(
                @Header("Authorization") String basic,
                @Query("platform") DeviceInfo.Platform androidPlatform,
                @Query("role") String role,
                @Query("app_version") String version,
                @Query("auth_type") String auth_type
        );

        @GET("{path}/configuration")
        Observable<Config> getConfig(
                @Path("path") String flavorPath,
                @Header("Authorization") String authorization
        );

        @PUT("{path}/{id}/preferences")
        Observable<Settings> settings(
                @Path("path") String flavorPath,
                @Path("id") String id,
                @Header("Authorization") String authorization,
                @Body Settings settings
        );

        @PUT("{path}/{id}/device")
        Observable<Void> updateDeviceInfo(
                @Path("path") String flavorPath,
                @Path("id") String id,
                @Header("Authorization") String authorization,
                @Body DeviceInfo device
        );

        @GET("{path}/{id}/validate")
        Observable<Config> validate(
                @Path("path") String flavorPath,
                @Path("id") String id,
                @Header("Authorization") String authorization
        );

        @POST("{path}/validate")
        Observable<Void> verify(
                @Path("path") String flavorPath,
                @Header("Authorization") String authorization,
                @Query("phone") String phone,
                @Query("email") String email,
                @Query("new_user") boolean newUser
        );

        /**
         * The platform is a plain String here, while the other endpoints take DeviceInfo.Platform.
         */
        @GET("auth/refresh")
        Observable<Session> refresh(
                @Header("Authorization") String authorization,
                @Query("refresh_token") String refreshToken,
                @Query("app_version") String appVersion,
                @Query("platform") String platform
        );

        @GET("auth/version/check")
        Observable<RecommendedVersion> hasNewVersion(
                @Query("role") String role,
                @Query("platform") DeviceInfo.Platform platform
        );
    }
}
