/*
 * Fetches promotion places near a coordinate through PromotionWebService on the io scheduler, with
 * retry and errorMapper applied to the Observable that executeAndRecoverToken returns.
 */
package com.tornevo.cytevia.rest;

import android.util.Log;

import com.tornevo.cytevia.api.PromotionApi;
import com.tornevo.cytevia.models.Promotion;
import com.tornevo.cytevia.models.Session;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PromotionAPI extends CommonAPI implements PromotionApi {

    /**
     * Package-private Retrofit proxy, set in init and dereferenced only when the request
     * Observable is subscribed.
     */
    PromotionWebService service;
    public String TAG = PromotionAPI.class.toString();

    public PromotionAPI(String endpoint,Observable<String> apiKey,Observable<Session> session){
        super(endpoint,apiKey,session);
    }

    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(PromotionWebService.class);
    }

    /**
     * Coordinates become query strings via String.valueOf, so 35.7 is sent as "35.7" under lat and
     * lon. The wrapper's parentheses close after unsubscribeOn, so retry and errorMapper wrap the
     * result of executeAndRecoverToken instead of sitting inside it.
     */
    @Override
    public Observable<Promotion> getPromotionPlacesToReserve(double lat, double lng) {
        Log.i(TAG,"FUNCTION : "+"getReservationPlaces"+" => "+"API Call");
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.getReservationPlaces(String.valueOf(lat), String.valueOf(lng)))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }


    public interface PromotionWebService{
        @GET("magic_bar/places")
        Observable<Promotion> getReservationPlaces(@Query("lat") String lat, @Query("lon") String lng);
    }

}
