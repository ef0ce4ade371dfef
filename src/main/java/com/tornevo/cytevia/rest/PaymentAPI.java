/*
 * Payment REST client. Most methods fetch an Authorization value, make one PaymentWebService call
 * on the io scheduler and return an RxJava Observable, with retry and errorMapper applied inside
 * executeAndRecoverToken. The payment creation, card validation and payment lookup calls also
 * re-wrap every error through CancelRideException.from, so their callers receive whatever that
 * factory builds. Gift info is fetched with no authorization and no retry.
 */
package com.tornevo.cytevia.rest;

import com.tornevo.cytevia.api.PaymentApi;
import com.tornevo.cytevia.exceptions.CancelRideException;
import com.tornevo.cytevia.models.GiftInfo;
import com.tornevo.cytevia.models.GiftInfoData;
import com.tornevo.cytevia.models.PaymentAccount;
import com.tornevo.cytevia.models.PaymentInfo;
import com.tornevo.cytevia.models.PaymentResultInfo;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.rest.models.PaymentData;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PaymentAPI extends CommonAPI implements PaymentApi {

    /**
     * Assigned only in init. getGiftInfo dereferences it at call time; the other request methods
     * dereference it only when their Observable is subscribed.
     */
    private PaymentWebService service;

    public PaymentAPI(String endpoint, Observable<String> apiKey, Observable<Session> session){
        super(endpoint,apiKey,session);
    }

    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(PaymentWebService.class);
    }

    /**
     * The server returns the public key as a plain String. It becomes the first PaymentAccount
     * argument, and the second is left null.
     */
    public Observable<PaymentAccount> getPaymentAccount(String passengerId) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.getPublicKey(authorization)
                    .map(key -> new PaymentAccount(key,null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    public Observable<Void> register(RideInfo rideInfo, PaymentInfo payment){
        throw new UnsupportedOperationException();
    }

    /**
     * POSTs to rides/{ride}/payment with typeQuery as the location query parameter. The second
     * onErrorResumeNext runs after errorMapper, so CancelRideException.from receives the already
     * mapped error, and every failure ends as whatever that factory returns for it.
     */
    public Observable<PaymentResultInfo> create(String id, PaymentInfo paymentInfo, String typeQuery) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.create(id, authorization,
                        typeQuery)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e))));
    }

    /**
     * The card token is a path segment and the payment method id is the method_id query parameter.
     * The PUT has no body, and success is signalled by completion alone.
     */
    public Observable<Void> validateCard(String passengerId, String cardToken, String paymentMethodId) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.validateCard(passengerId, cardToken, authorization, paymentMethodId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e))));
    }

    /**
     * PaymentData is converted to PaymentInfo inside the flatMap, upstream of retry. A conversion
     * failure is therefore also offered to the retry policy and then to errorMapper before the
     * CancelRideException wrapping.
     */
    public Observable<PaymentInfo> getPayment(String rideId) {
        return super.executeAndRecoverToken(this.getAuthorization()
                .flatMap(authorization -> this.service.getPayment(rideId, authorization)
                        .map(PaymentData::toPaymentInfo)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .onErrorResumeNext(e -> Observable.error(CancelRideException.from(e))));
    }

    /**
     * Gift info needs no Authorization and is not retried. The flatMap with Observable.just only
     * unwraps getData from the envelope, giving one emission per response.
     */
    @Override
    public Observable<GiftInfo> getGiftInfo() {
        return this.service.getGiftInfo().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).onErrorResumeNext(super.errorMapper())
                .flatMap(giftInfoData -> Observable.just(giftInfoData.getData()));
    }

    public Observable<Void> confirm(RideInfo rideInfo) {
        return null;
    }

    /**
     * The two create overloads differ by their parameters. The three-argument one sends the
     * location type as a query parameter, while the four-argument one puts it in the path and
     * sends a PaymentInfo body.
     */
    public interface PaymentWebService {

        @GET("mp/publickey")
        Observable<String> getPublicKey(@Header("Authorization") String authorization);


        @PUT("passengers/{passengerId}/mercadopago/card/{cardToken}")
        Observable<Void> validateCard(@Path("passengerId") String passengerId,
                                      @Path("cardToken") String cardToken,
                                      @Header("Authorization") String authorization,
                                      @Query("method_id") String paymentMethodId);

        @POST("rides/{ride}/payment")
        Observable<PaymentResultInfo> create(@Path("ride") String id, @Header("Authorization") String authorization,@Query("location") String locationtype);

        @POST("rides/{ride}/payment/{location}")
        Observable<Void> create(@Path("ride") String id, @Header("Authorization") String authorization,@Body PaymentInfo paymentInfo,@Path("location") String locationtype);

        @GET("rides/{rideId}/payment")
        Observable<PaymentData> getPayment(@Path("rideId") String rideId, @Header("Authorization") String authorization);

        @GET("utilities/messages/ref_gift01")
        Observable<GiftInfoData> getGiftInfo();
    }

}
