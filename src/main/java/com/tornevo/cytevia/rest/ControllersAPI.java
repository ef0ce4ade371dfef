/*
 * Reads controller data from the backend. getAll and getCities call public endpoints, while get
 * sends the Authorization value and goes through token recovery. Each call subscribes on the IO
 * scheduler and converts REST models into app models. getAll and get map failures to ApiException;
 * getCities passes raw errors through.
 */
package com.tornevo.cytevia.rest;

import android.util.Log;

import com.tornevo.cytevia.sources.ControllersSource;
import com.tornevo.cytevia.models.City;
import com.tornevo.cytevia.models.ControllerInfo;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.rest.models.Controller;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class ControllersAPI extends CommonAPI implements ControllersSource {

    private ControllersWebService service;

    public ControllersAPI(String url,
                          Observable<String> authorization,
                          Observable<Session> refresh) {
        super(url, authorization, refresh);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(ControllersWebService.class);
    }

    public Observable<List<ControllerInfo>> getAll(Geolocation location,String city) {

        // Coordinates go as "latitude,longitude", e.g. 10.5 and -66.9 become "10.5,-66.9". With no
        // location, cord stays null and Retrofit leaves out the location query parameter, as it
        // does for a null city.
        String cord = null;
        if (location != null)
            cord = location.getLatitude() + "," + location.getLongitude();

        // The list is flattened so each Controller is converted, then toList collects the results
        // again; an empty server list yields an empty list.
        return service
                .getAll(cord,city)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .flatMap(Observable::from)
                .map(Controller::toControllerInfo)
                .toList();
    }

    @Override
    public Observable<List<City>> getCities() {
        Log.e("GetCities","pppppp");
        // There is no retry or error mapping here, so callers receive the raw Retrofit or network
        // exception.
        return service
                .getCities()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(Observable::from)
                .map(City::toCityInfo)
                .toList();
    }

    public Observable<ControllerInfo> get(String id) {

        ControllersAPI api = this;
        // The request runs for each value the authorization emits. retry sits outside the flatMap,
        // so a retried call asks for the authorization again.
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .get(id, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(Controller::toControllerInfo)
        );
    }
    // ------------> Api service
    interface ControllersWebService {

        @GET("controllers")
        Observable<List<Controller>> getAll(@Query("location") String location,@Query("city") String city);

        @GET("controllers/{id}")
        Observable<Controller> get(@Path("id") String id,
                                   @Header("Authorization") String authorization);

        @GET("utilities/cities")
        Observable<List<City>> getCities();
    }
}
