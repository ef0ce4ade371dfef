/*
 * Client for ride endpoints: changing the payment method, getting a price quotation with or
 * without a start time, and redeeming a coupon. Each call first gets an authorization token from
 * getAuthorization and sends it as the Authorization header. It runs the request on the io
 * scheduler, maps errors through errorMapper, and hands the whole chain to CommonAPI's
 * executeAndRecoverToken. The proxy comes from the shared ServiceFactory pointed at
 * ApiConstants.BASE_URL, not from the Retrofit passed to init.
 */
package com.tornevo.cytevia.RestClient.Services;

import com.tornevo.cytevia.RestClient.ApiConstants;
import com.tornevo.cytevia.RestClient.ServiceFactory;
import com.tornevo.cytevia.contracts.RideServiceContract;
import com.tornevo.cytevia.models.PriceInfo;
import com.tornevo.cytevia.models.PriceResponse;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.rest.CommonAPI;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

@SuppressWarnings("ClassNamingConvention")
public class RideService extends CommonAPI implements RideServiceContract {
   private static final String RESULT_STATUS_OK = "OK";
   /**
    * Set by init, and both getPrice overloads and setRideCoupon use it, so init must run before
    * them.
    */
   RideApi service;

   /**
    * Payment mode names. changePaymentMethod puts its paymentType argument into the URL path
    * exactly as given.
    */
   public static final String PAYMENT_MODE_CASH = "CASH";
   public static final String PAYMENT_MODE_CREDIT = "CREDIT";

   public RideService(String baseUrl, Observable<String> authObservable, Observable<Session> sessionObservable) {
      super(baseUrl, authObservable, sessionObservable);
   }

   @Override
   public void init(Retrofit retrofit) {
      // The Retrofit argument is not used here, since ServiceFactory builds the proxy for
      // ApiConstants.BASE_URL.
      service = ServiceFactory.getInstance().createRetrofitService(RideApi.class, ApiConstants.BASE_URL);
   }

   @Override
   public Observable<Boolean> changePaymentMethod(String rideId, String paymentType, String corporateId) {
      // Builds its own proxy on each call instead of using the field, so this method does not
      // depend on init having run.
      RideApi service = ServiceFactory.getInstance().createRetrofitService(RideApi.class, ApiConstants.BASE_URL);
      // The Void response is replaced by true. This flatMap runs after errorMapper, so an error
      // never becomes true and reaches the subscriber in its mapped form.
      return super.executeAndRecoverToken(
              getAuthorization()
                      .flatMap(authToken -> service.changePaymentMethod(rideId, paymentType, corporateId, authToken)
                              .subscribeOn(Schedulers.io())
                              .unsubscribeOn(Schedulers.io())
                      )
                      .onErrorResumeNext(super.errorMapper())
                      .flatMap(bool -> Observable.just(true))
      );
   }

   public Observable<PriceResponse> getPrice(String origin, String destination, String stopingpoint,
                                             String passengerLevel, int waitingTime, String distance, String userToken) {
      // onErrorResumeNext comes before retry, so the retry predicate sees errors already passed
      // through errorMapper. Each retry resubscribes the whole chain, including getAuthorization.
      return super.executeAndRecoverToken(
              getAuthorization()
                      .flatMap(authToken -> service.getPrice(userToken, origin, destination, stopingpoint, distance, passengerLevel, waitingTime,
                              authToken)
                              .subscribeOn(Schedulers.io())
                              .unsubscribeOn(Schedulers.io())
                      )
                      .onErrorResumeNext(super.errorMapper())
                      .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
      );
   }

   @Override
   public Observable<PriceResponse> getPrice(String origin, String destination, String stopingpoint,
                                             String passengerLevel, int waitingTime, String distance, String userToken, long rideTime) {
      // A rideTime of 0 means the request goes without the startingTime parameter, just like the
      // seven-argument getPrice. Any nonzero value is sent as startingTime.
      if (rideTime != 0) {
         return super.executeAndRecoverToken(
                 getAuthorization()
                         .flatMap(authToken -> service.getPrice(userToken, origin, destination, stopingpoint, distance, passengerLevel, waitingTime,
                                 rideTime, authToken)
                                 .subscribeOn(Schedulers.io())
                                 .unsubscribeOn(Schedulers.io())
                         )
                         .onErrorResumeNext(super.errorMapper())
                         .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
         );
      }
      return super.executeAndRecoverToken(
              getAuthorization()
                      .flatMap(authToken -> service.getPrice(userToken, origin, destination, stopingpoint, distance, passengerLevel, waitingTime,
                              authToken)
                              .subscribeOn(Schedulers.io())
                              .unsubscribeOn(Schedulers.io())
                      )
                      .onErrorResumeNext(super.errorMapper())
                      .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
      );
   }

   @Override
   public Observable<PriceInfo> setRideCoupon(String couponToken, String ride, boolean preview) {
      // The preview flag is sent as the remove query parameter, and the server's PriceInfo is
      // returned as parsed.
      return super.executeAndRecoverToken(
              getAuthorization()
                      .flatMap(authToken -> this.service.setRideCoupon(couponToken, ride, preview, authToken)
                              .subscribeOn(Schedulers.io())
                              .unsubscribeOn(Schedulers.io())
                      )
                      .onErrorResumeNext(super.errorMapper())
                      .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY)));
   }

   /**
    * Paths are relative to ApiConstants.BASE_URL, and path values fill the URL template.
    */
   interface RideApi {

      @PUT("rides/{rideId}/paymentInfo/{paymentType}")
      Observable<Void> changePaymentMethod(@Path("rideId") String rideId, @Path("paymentType") String paymentType,
                                           @Query("corporationId") String corporateId,@Header("Authorization") String authToken);

      /**
       * Both overloads call the same quotation endpoint and differ only by startingTime. The
       * argument named distance is sent as category, and the one named passengerLevel as rideType.
       */
      @GET("rides/quotation")
      Observable<PriceResponse> getPrice(@Query("token") String accessToken, @Query("origin") String origin, @Query("destination")
              String destination, @Query("secondDestination") String stopingpoint, @Query("category") String distance,
                                         @Query("rideType") String passengerLevel, @Query("waitingTime") int waitingTime,@Header(
              "Authorization") String authToken);

      @GET("rides/quotation")
      Observable<PriceResponse> getPrice(@Query("token") String accessToken, @Query("origin") String origin, @Query("destination")
              String destination, @Query("secondDestination") String stopingpoint, @Query("category") String distance,
                                         @Query("rideType") String passengerLevel, @Query("waitingTime") int waitingTime,
                                         @Query("startingTime") long rideTime,@Header("Authorization") String authToken);

      @PUT("rides/{ride}/coupon/redeem/{token}")
      Observable<PriceInfo> setRideCoupon(@Path("token") String couponToken, @Path("ride") String ride, @Query("remove") boolean preview,@Header(
              "Authorization") String authToken);
   }
}
