/*
 * Wraps two car catalogue endpoints, the list of makes and the cars of one make, as RxJava
 * observables. The base URL goes to CommonAPI. The init override builds the Retrofit proxy that
 * both public methods call, so the service field must be set before either of them is used. Each
 * request runs and is unsubscribed on the IO scheduler. It is retried by the base class's retry
 * rule, and any failure still left is replaced through its error mapper.
 */
package com.tornevo.cytevia.rest;

import com.tornevo.cytevia.models.Car;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class CarsAPI extends CommonAPI {

    interface CarsWebService {

        @GET("cars/makes")
        Observable<List<String>> getAllMakes();

        @GET("cars")
        Observable<List<Car>> get(
                @Query("make") String make
        );
    }

    private CarsWebService service;

    public CarsAPI(String baseUrl) {
        super(baseUrl);
    }

    @Override
    protected final void init(Retrofit retrofit) {
        this.service = retrofit.create(CarsWebService.class);

    }

    public final Observable<List<String>> getCarMakes() {
        return this.service.getAllMakes()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    public final Observable<List<Car>> getCarModels(String make) {
        return this.service.get(make)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }
}
