/*
 * Manages the passenger's coupon book through authenticated endpoints: reading it, adding a coupon
 * by name and removing one by id. Each call takes the Authorization value and runs the request on
 * the IO scheduler. It retries on the listed connection failures, turns errors into ApiException
 * and replays once after a session refresh on code 616. Responses are turned from REST models into
 * app models by their own mapping methods.
 */
package com.tornevo.cytevia.rest;

import com.tornevo.cytevia.sources.CouponBookSource;
import com.tornevo.cytevia.models.Coupon;
import com.tornevo.cytevia.models.Coupon_Add;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.rest.models.CouponInfo;
import com.tornevo.cytevia.rest.models.CouponInfo_add;

import retrofit2.Retrofit;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CouponBookAPI extends CommonAPI implements CouponBookSource{

    private CouponWebService service;

    public CouponBookAPI(String url,
                         Observable<String> authorization,
                         Observable<Session> refresh) {
        super(url, authorization, refresh);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(CouponWebService.class);
    }

/**
 * Returns the details of the coupon book.
 * */

    @Override
    public Observable<Coupon> getCouponBook() {

        CouponBookAPI api = this;

        // retry comes before errorMapper, so the retry predicate still sees the raw HttpException
        // or network error. Each retry also asks for the authorization again, because it
        // resubscribes outside the flatMap.
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .getCouponBook(authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(CouponInfo::toCoupon)
        );
    }

/**
 * Adds a coupon to the coupon book by its name.
 * */
    @Override
    public Observable<Coupon_Add> addCouponBook( String couponName) {

        CouponBookAPI api = this;
        // The name is a path segment, so Retrofit URL-encodes it; a name containing a space
        // reaches the server with %20. The reply is a different body type, CouponInfo_add, turned
        // into Coupon_Add rather than Coupon.
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .addCouponBook(couponName,authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(CouponInfo_add::toCouponDetail)

        );
    }

    /**
     * Removes a coupon from the coupon book.
     */
    @Override
    public Observable<Coupon> removeCouponBook(String couponId) {
        CouponBookAPI api = this;

        // The delete reply is read as the same CouponInfo type as getCouponBook, but it is
        // converted by toRemoveCoupon instead of toCoupon.
        return executeAndRecoverToken(getAuthorization()

                .flatMap(authorization -> api.service
                        .removeCouponBook(couponId,authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                )
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(CouponInfo::toRemoveCoupon)

        );
    }



    // ------------> Api service
    interface CouponWebService {

        @GET("passengers/couponBook")
        Observable<CouponInfo> getCouponBook(@Header("Authorization") String authorization);

        @POST("passengers/couponBook/{name}")
        Observable<CouponInfo_add> addCouponBook(@Path("name") String couponName, @Header("Authorization") String authorization);

        @DELETE("passengers/couponBook/{coupon_id}")
        Observable<CouponInfo> removeCouponBook(@Path("coupon_id")String couponId,@Header("Authorization") String authorization);

    }
}
