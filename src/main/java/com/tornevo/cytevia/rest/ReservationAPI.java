/*
 * Reads reservation availability: the days on which a trip between a pickup point and a drop-off
 * point can be reserved, and the active hours of a chosen day. Each is a single GET on the io
 * scheduler that goes through executeAndRecoverToken, with retry and errorMapper.
 */
package com.tornevo.cytevia.rest;

import android.util.Log;

import com.tornevo.cytevia.api.ReservationApi;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.models.reservation.ReservationActiveHoursOfDay;
import com.tornevo.cytevia.models.reservation.ValidReservationDays;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ReservationAPI extends CommonAPI implements ReservationApi {

    ReservationWebService service;

    public ReservationAPI(String endpoint, Observable<String> apiKey, Observable<Session> session){
        super(endpoint,apiKey,session);
    }

    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(ReservationWebService.class);
    }

    /**
     * The four coordinates are turned into strings with String.valueOf and sent as picklat,
     * picklon, droplat and droplon; a pickup latitude of 35.7, for example, goes out as
     * picklat=35.7. In this method retry and errorMapper are applied outside
     * executeAndRecoverToken, to the Observable it returns.
     */
    @Override
    public Observable<ValidReservationDays> getValidReservationDays(double pickuplat,double pickuplng,double droplat,double droplng) {
        Log.i(TAG,"FUNCTION : "+"getValidReservationDays"+" => "+"API Call");
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.validReservationDays(
                        String.valueOf(pickuplat),
                        String.valueOf(pickuplng),
                        String.valueOf(droplat),
                        String.valueOf(droplng)
                ))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }


    /**
     * The day id is passed unchanged as the dayId query parameter. Unlike getValidReservationDays,
     * this method puts retry and errorMapper inside executeAndRecoverToken, and only the inner
     * HTTP call is moved to the io scheduler.
     */
    @Override
    public Observable<ReservationActiveHoursOfDay> getActiveReservationHoursOfDay(String dayid) {
        Log.i(TAG,"FUNCTION : "+"getActiveReservationHoursOfDay"+" => "+"API Call");
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.activeReservationHoursOfDay(dayid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    /**
     * TAG is declared after the methods, but as an instance field it is initialized during
     * construction. It therefore already holds the class name whenever these methods are called on
     * a constructed object.
     */
    public String TAG = ReservationAPI.class.getName();

    public interface ReservationWebService{

        @GET("rides/reserve/days")
        Observable<ValidReservationDays> validReservationDays(@Query("picklat") String pickuplat,
                                                              @Query("picklon") String pickuplng,
                                                              @Query("droplat") String droplat,
                                                              @Query("droplon") String droplng);

        @GET("rides/reserve/hours")
        Observable<ReservationActiveHoursOfDay> activeReservationHoursOfDay(@Query("dayId") String dayid);
    }
}
