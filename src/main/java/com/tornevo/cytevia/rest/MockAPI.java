/*
 * Fetches reservation settings, promotions and a reservation list from fixed GET paths. Each
 * public method logs its name under TAG, then returns the matching MockWebService call subscribed
 * and unsubscribed on the io scheduler. No error mapping, retry or authorization step is added
 * here. The service field is assigned in init, which must run before any call.
 */
package com.tornevo.cytevia.rest;

import android.util.Log;

import com.tornevo.cytevia.models.Promotion;
import com.tornevo.cytevia.models.ReservedRideInfo;
import com.tornevo.cytevia.models.reservation.ReservationActiveHoursOfDay;
import com.tornevo.cytevia.models.reservation.ValidReservationDays;
import com.tornevo.cytevia.providers.MockProvider;

import retrofit2.Retrofit;
import retrofit2.http.GET;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MockAPI extends CommonAPI implements MockProvider {
    /**
     * Fully qualified class name, used as the log tag by every method.
     */
    public static final String TAG = MockAPI.class.getName();
    private MockWebService service;

    /**
     * Uses the base-URL-only CommonAPI constructor, so, unlike OngoingManagerAPI, no authorization
     * or session source is supplied.
     */
    public MockAPI(String baseUrl) {
        super(baseUrl);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(MockWebService.class);
    }

    public Observable<ValidReservationDays> getValidReservationDays() {
        Log.i(TAG, "FUNCTION : getValidReservationDays");

        return service.validReservationDays().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    public Observable<ReservationActiveHoursOfDay> getActiveReservationHoursOfDay() {
        Log.i(TAG, "FUNCTION : getActiveReservationHoursOfDay");

        return service.activeReservationHoursOfDay().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    public Observable<Promotion> getPromotion() {
        Log.i(TAG, "FUNCTION : getPromotion");

        return service.getPromotion().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    public Observable<ReservedRideInfo> getReservationList() {
        Log.i(TAG, "FUNCTION : getReservationList");
        return service.getReservationList().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    public Observable<Promotion> getReservationPlaces(double latitude, double longitude) {
        Log.i(TAG, "FUNCTION : getReservationPlaces");
        return service.getReservationPlaces().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    /**
     * Each endpoint is a single fixed path segment with no parameters or body, so every call
     * requests the same resource no matter the caller's state.
     */
    public interface MockWebService {
        @GET("5c87f1a6320000525a3bd5c5")
        Observable<ReservationActiveHoursOfDay> activeReservationHoursOfDay();

        @GET("5c8933bc2f00006516ec9706")
        Observable<ValidReservationDays> validReservationDays();

        @GET("5c8ce06a310000070b4c2540")
        Observable<Promotion> getPromotion();

        @GET("5c9f4103300000974bee994d")
        Observable<ReservedRideInfo> getReservationList();

        @GET("5cbadbdc3100005c004d742e")
        Observable<Promotion> getReservationPlaces();
    }

}
