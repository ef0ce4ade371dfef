/*
 * Fetches the passenger's extra services with the Authorization value, on the IO scheduler.
 */
package com.tornevo.cytevia.rest;

import com.tornevo.cytevia.sources.ExtraServiceSource;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.models.extra_service.ExtraService;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ExtraServiceAPI extends CommonAPI implements ExtraServiceSource {

    ExtraServiceWebServices service;



    public ExtraServiceAPI(String url, Observable<String> authorization, Observable<Session> refresh) {
        super(url, authorization, refresh);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(ExtraServiceWebServices.class);
    }

    @Override
    public Observable<ExtraService> getExtraServices() {

        ExtraServiceAPI api = this;
        // subscribeOn follows the flatMap, so both the authorization lookup and the request run on
        // the IO scheduler. There is no retry or errorMapper, so errors reach
        // executeAndRecoverToken unmapped, and its 616 check, which needs an ApiException, does
        // not apply; callers get raw exceptions.
        return executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> api.service
                        .getExtraService(authorization))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
        );
    }



    interface ExtraServiceWebServices {
        @GET("extra_services/passenger")
        Observable<ExtraService> getExtraService(@Header("Authorization") String authorization);

    }
}
