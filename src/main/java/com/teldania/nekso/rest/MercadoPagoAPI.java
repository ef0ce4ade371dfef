/*
 * Exposes payment-account operations through two channels: a MercadoPago SDK client for
 * identification types, payment methods and card tokens, and a Retrofit service built in init for
 * adding, deleting and listing a passenger's saved cards on the app's own backend. SDK calls are
 * wrapped with Observable.create, so each subscription obtains the client from create and sends a
 * fresh callback request. Backend calls start from getAuthorization, send the header on the io
 * scheduler, are retried and error-mapped, and are then handed to executeAndRecoverToken. getCards
 * receives the backend reply as a raw JSON string and builds the Card models itself.
 */
package com.teldania.nekso.rest;

import android.content.Context;
import android.text.TextUtils;

import com.teldania.nekso.business.MercadoPagoBI;
import com.teldania.nekso.exceptions.EmptyResponseException;
import com.teldania.nekso.exceptions.MercadoPagoException;
import com.teldania.nekso.exceptions.UnexpectedException;
import com.teldania.nekso.models.PaymentAccount;
import com.teldania.nekso.models.Session;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.mercadopago.core.MercadoPago;
import com.mercadopago.model.Card;
import com.mercadopago.model.CardToken;
import com.mercadopago.model.Cardholder;
import com.mercadopago.model.Identification;
import com.mercadopago.model.IdentificationType;
import com.mercadopago.model.PaymentMethod;
import com.mercadopago.model.SavedCardToken;
import com.mercadopago.model.Token;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MercadoPagoAPI extends CommonAPI implements MercadoPagoBI {

    /**
     * Application or activity context handed to the SDK client builder in create; the static
     * client may keep it after this instance is gone.
     */
    private Context mContext;

    /**
     * Assigned only in init; addCard, deleteCard and getCards dereference it, so they depend on
     * init having run first.
     */
    private MercadoPagoWebSerivce service;

    /**
     * Shared by every instance together with mpPublicKey, so all instances reuse one SDK client
     * while the public key stays the same.
     */
    private static MercadoPago mp;

    private static String mpPublicKey;
    /**
     * Mapper given to the SDK client as its JSON converter; it is configured once in the
     * constructor.
     */
    private ObjectMapper mpMapper = null;

    public MercadoPagoAPI(Context context, String url, Observable<String> authorization,
                          Observable<Session> sessionObservable) {
        super(url, authorization, sessionObservable);
        mContext = context;

        if (mpMapper == null) {
            mpMapper = new ObjectMapper();
            // Dates are read and written with milliseconds and a numeric zone offset, using the
            // device's default locale.
            mpMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()));
            mpMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // Reply fields with no matching model property are ignored instead of failing the
            // conversion, and null properties are left out of request bodies.
            mpMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mpMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            // Maps camelCase properties to snake_case JSON names, for example expirationMonth to
            // expiration_month.
            mpMapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        }
    }

    @Override
    protected void init(Retrofit adapter) {
        service = adapter.create(MercadoPagoWebSerivce.class);
    }

    /**
     * The client is static and rebuilt only when the account's public key changes, so the
     * building instance's context and mapper are kept until then; accounts with the same key get
     * that same client back.
     * Synchronized so concurrent subscriptions cannot build two clients.
     */
    private synchronized MercadoPago create(PaymentAccount account) {
        // TextUtils.equals also treats two null keys as equal, so a client built for a null key is
        // reused for another null key. For example, keys "A" then "A" reuse the client, while "A"
        // then "B" rebuilds it.
        if (mp != null && TextUtils.equals(mpPublicKey, account.getPublicKey())) {
            return mp;
        }
        // The key is recorded before the client is built, and both assignments happen under the
        // method's lock.
        mpPublicKey = account.getPublicKey();
        mp = new MercadoPago.Builder()
                .setPublicKey(account.getPublicKey())
                .setContext(mContext)
                .setConverterFactory(JacksonConverterFactory.create(mpMapper))
                .build();
        return mp;
    }

    @Override
    public Observable<List<IdentificationType>> getIdentifierTypes(final PaymentAccount account) {
        // Nothing runs until subscription; the client lookup and the request then run on the
        // subscribing thread, and the result arrives through the SDK callback.
        return Observable.create(new Observable.OnSubscribe<List<IdentificationType>>() {
            @Override
            public void call(final Subscriber<? super List<IdentificationType>> subscriber) {
                final MercadoPago mp = create(account);
                mp.getIdentificationTypes(new Callback<List<IdentificationType>>() {
                    @Override
                    public void onResponse(Call<List<IdentificationType>> call, Response<List<IdentificationType>> response) {
                        // A 2xx reply emits its body once and completes; any other status becomes
                        // a MercadoPagoException built from the HTTP code.
                        if (response.isSuccessful()) {
                            subscriber.onNext(response.body());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(MercadoPagoException.create(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<IdentificationType>> call, Throwable t) {
                        // Transport failures such as a missing network never reach onResponse and
                        // are converted by CommonAPI.getError instead.
                        subscriber.onError(CommonAPI.getError(t));
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<PaymentMethod>> getPaymentMethods(final PaymentAccount account) {
        // Same callback-to-Observable pattern as getIdentifierTypes, applied to the payment-method
        // list.
        return Observable.create(new Observable.OnSubscribe<List<PaymentMethod>>() {
            @Override
            public void call(final Subscriber<? super List<PaymentMethod>> subscriber) {
                final MercadoPago mp = create(account);
                mp.getPaymentMethods(new Callback<List<PaymentMethod>>() {
                    @Override
                    public void onResponse(Call<List<PaymentMethod>> call, Response<List<PaymentMethod>> response) {
                        if (response.isSuccessful()) {
                            subscriber.onNext(response.body());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(MercadoPagoException.create(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PaymentMethod>> call, Throwable t) {
                        subscriber.onError(CommonAPI.getError(t));
                    }
                });
            }
        });
    }

    @Override
    public Observable<Token> createToken(final PaymentAccount account, final CardToken cardToken) {
        return Observable.create(new Observable.OnSubscribe<Token>() {
            @Override
            public void call(final Subscriber<? super Token> subscriber) {
                final MercadoPago mp = create(account);
                mp.createToken(cardToken, new Callback<Token>() {
                    @Override
                    public void onResponse(Call<Token> call, Response<Token> response) {
                        if (response.isSuccessful()) {
                            subscriber.onNext(response.body());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(MercadoPagoException.create(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Token> call, Throwable t) {
                        subscriber.onError(CommonAPI.getError(t));
                    }
                });
            }
        });
    }

    @Override
    public Observable<Token> createToken(final PaymentAccount account, final SavedCardToken savedCardToken) {
        return Observable.create(new Observable.OnSubscribe<Token>() {
            @Override
            public void call(final Subscriber<? super Token> subscriber) {
                final MercadoPago mp = create(account);
                mp.createToken(savedCardToken, new Callback<Token>() {
                    @Override
                    public void onResponse(Call<Token> call, Response<Token> response) {
                        if (response.isSuccessful()) {
                            subscriber.onNext(response.body());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(MercadoPagoException.create(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Token> call, Throwable t) {
                        subscriber.onError(CommonAPI.getError(t));
                    }
                });
            }
        });
    }

    @Override
    public Observable<Void> addCard(final String personId, final Token token) {
        // getAuthorization supplies the header, flatMap issues the POST on the io scheduler, the
        // retry policy re-subscribes up to DEFAULT_HTTP_REQUEST_RETRY times, and errorMapper turns
        // the final failure into the app's error type before executeAndRecoverToken receives the
        // chain.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(new Func1<String, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(String AuthHeader) {
                                // The token id fills the cardToken path segment; the POST carries
                                // no body.
                                return service
                                        .addCard(personId, token.getId(), AuthHeader)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io());
                            }
                        })
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.<Void>errorMapper()));
    }

    @Override
    public Observable<Void> deleteCard(final String personId, final Card card) {
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(new Func1<String, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(String AuthHeader) {
                                // The card's id, not a token, fills the cardToken path segment of
                                // the DELETE request.
                                return service
                                        .deleteCard(personId, card.getId(), AuthHeader)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io());
                            }
                        })
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.<Void>errorMapper()));
    }

    @Override
    public Observable<List<Card>> getCards(final String personId) {
        // Parsing happens in a flatMap placed after retry and onErrorResumeNext, so a malformed
        // reply is not retried and is not passed through errorMapper.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String AuthHeader) {
                                return service.getCards(personId, AuthHeader)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io());
                            }
                        })
                        .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.<String>errorMapper())
                        .flatMap(new Func1<String, Observable<List<Card>>>() {
                            @Override
                            public Observable<List<Card>> call(String response) {
                                List<Card> cards = new ArrayList<>();
                                try {
                                    // Every key is read with a throwing getter, so one card
                                    // missing a field, such as cardholder.identification, fails
                                    // the whole list.
                                    JSONArray cardArray = new JSONArray(response);
                                    for(int i = 0; i < cardArray.length(); i++) {
                                        JSONObject cardData = cardArray.getJSONObject(i);
                                        Card cardObject = new Card();
                                        cardObject.setId(cardData.getString("id"));
                                        cardObject.setExpirationMonth(cardData.getInt("expiration_month"));
                                        cardObject.setExpirationYear(cardData.getInt("expiration_year"));
                                        cardObject.setCustomerId(cardData.getString("customer_id"));
                                        cardObject.setFirstSixDigits(cardData.getString("first_six_digits"));
                                        cardObject.setLastFourDigits(cardData.getString("last_four_digits"));
                                        Cardholder cardholder = new Cardholder();
                                        // The cardholder name and the identification number and
                                        // type come from the nested cardholder and identification
                                        // objects.
                                        cardholder.setName(cardData.getJSONObject("cardholder").getString("name"));
                                        cardholder.setIdentification(new Identification());
                                        cardholder.getIdentification().setNumber(cardData.getJSONObject("cardholder").getJSONObject("identification").getString("number"));
                                        cardholder.getIdentification().setType(cardData.getJSONObject("cardholder").getJSONObject("identification").getString("type"));
                                        cardObject.setCardHolder(cardholder);
                                        PaymentMethod paymentMethod = new PaymentMethod();
                                        // Only the payment method's id, name and payment_type_id
                                        // are copied; other fields of that object are dropped.
                                        paymentMethod.setId(cardData.getJSONObject("payment_method").getString("id"));
                                        paymentMethod.setName(cardData.getJSONObject("payment_method").getString("name"));
                                        paymentMethod.setPaymentTypeId(cardData.getJSONObject("payment_method").getString("payment_type_id"));
                                        cardObject.setPaymentMethod(paymentMethod);
                                        cards.add(cardObject);
                                    }
                                } catch (Throwable throwable) {
                                    // Any parse failure, including a reply that is not a JSON
                                    // array, is reported as UnexpectedException, and the original
                                    // cause is discarded.
                                    return Observable.error(UnexpectedException.create());
                                }
                                // A reply of "[]" produces an EmptyResponseException error rather
                                // than an empty list, so callers must handle "no cards" as an
                                // error.
                                return cards.size() > 0 ? Observable.just(cards) : Observable.<List<Card>>error(EmptyResponseException.create());
                            }
                        }));
    }

    /**
     * Paths are resolved against the base URL passed to CommonAPI, and each call takes the
     * Authorization header as a parameter instead of an interceptor.
     */
    private interface MercadoPagoWebSerivce {
        @GET("passengers/{userId}/mercadopago/cards")
        Observable<String> getCards(@Path("userId") String userId,
                                              @Header("Authorization") String authorization);

        @POST("passengers/{userId}/mercadopago/card/{cardToken}")
        Observable<Void> addCard(@Path("userId") String userId,
                                       @Path("cardToken") String cardToken,
                                       @Header("Authorization") String authorization);

        @DELETE("passengers/{userId}/mercadopago/card/{cardToken}")
        Observable<Void> deleteCard(@Path("userId") String userId,
                                     @Path("cardToken") String cardToken,
                                     @Header("Authorization") String authorization);
    }
}
