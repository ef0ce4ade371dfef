/*
 * Wraps a geo HTTP backend for place search, routing, reverse geocoding, place-id lookup and
 * travel-duration queries, and returns each result as an RxJava Observable. The constructor keeps
 * the key and token that every request sends as headers. init must run before any query, because
 * it creates the NewMapsBI proxy that all of the query methods use. Each call is subscribed and
 * unsubscribed on the io scheduler. Route responses arrive as raw JSON and parseRoute turns them
 * into a Route, while parseAddress combines reverse results with the caller's own coordinates.
 */
package com.tornevo.cytevia.RestClient.Services;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.tornevo.cytevia.exceptions.ErrorFactory;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.EtaDuration;
import com.tornevo.cytevia.models.GeoReverseResult;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.PlaceId;
import com.tornevo.cytevia.models.Route;
import com.tornevo.cytevia.models.Search;
import com.tornevo.cytevia.rest.CommonAPI;
import com.tornevo.cytevia.utils.TileHelper;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@SuppressWarnings({"ClassNamingConvention", "WeakerAccess"})
public class GeoComponent extends CommonAPI {

    public static final String TAG = GeoComponent.class.getName();
    private static final String RESULT_STATUS_OK = "OK";
    private static final String KEY_STATUS = "status";
    private static final String KEY_ROUTES = "routes";
    private static final String KEY_LEGS = "legs";
    private static final String KEY_POLYLINE = "polyline";
    private static final String KEY_POINTS = "points";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_VALUE = "value";
    private static final String KEY_STEPS = "steps";
    // Sent as the api-token header on every request and fixed at construction.
    private final String apiToken;
    // Sent as the apikey header on every request and fixed at construction.
    private final String apiKey;
    // Null until init runs, and every query method dereferences it.
    private NewMapsBI service;

    public GeoComponent(String baseUrl, String apiKey, String apiToken) {
        super(baseUrl);
        this.apiToken = apiToken;
        this.apiKey = apiKey;
    }

    @Override
    public void init(Retrofit retrofit) {
        // Built from the caller's Retrofit, so its base URL resolves the relative paths of
        // NewMapsBI and its converters parse the response bodies.
        service = retrofit.create(NewMapsBI.class);
    }

    public Observable<Search> search(final String text, double latitude, double longitude, float distance) {
        Log.i(TAG, "FUNCTION : search");
        // Numbers are sent as their String.valueOf text, so 35.7 goes as "35.7". A failed request
        // is resubscribed once, and any error left after that is handed to CommonAPI's
        // errorMapper.
        return service.getAddresses(text, String.valueOf(latitude), String.valueOf(longitude), String.valueOf(distance), apiToken, apiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(1)
                .onErrorResumeNext(super.errorMapper());
    }

    public Observable<Route> getRoute(Geolocation source, Geolocation destination) {
        // Coordinates are joined as "lat,lng", so 35.7 and 51.4 give "35.7,51.4". The timeout sits
        // after the retry, so the 10 second limit bounds the wait across retries too. parseRoute
        // then turns the JSON into a Route or an error.
        return service.getRoute(
                source.getLatitude() + "," + source.getLongitude(),
                destination.getLatitude() + "," + destination.getLongitude(),
                apiToken, apiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .timeout(10, TimeUnit.SECONDS)
                .flatMap(parseRoute());
    }

    public Observable<Address> getGeoReverse(double latitude, double longitude, int geohashLength) {
        Log.i(TAG, "FUNCTION : getGeoReverse => GeoLoc:" + latitude + "," + longitude);
        // geohashLength is only passed on to parseAddress for the quadkey. doOnError logs the
        // failure and its stack trace but does not swallow it, so the subscriber still receives
        // the error.
        return service.getGeoReverse(String.valueOf(latitude), String.valueOf(longitude), apiToken, apiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(parseAddress(latitude, longitude, geohashLength))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : getAddress => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                    }
                });
    }

    public Observable<PlaceId> getGeolocationFromPlaceId(String placeId) {
        Log.i(TAG, "FUNCTION : getGeolocationFromPlaceId => placeId:" + placeId);
        // The PlaceId body is passed through as parsed, with no retry or timeout. Errors are
        // logged and still delivered.
        return service.getGeolocationFromPlaceId(placeId, apiToken, apiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : getGeolocationFromPlaceId => ERROR => " + throwable.toString());
                        throwable.printStackTrace();
                    }
                });
    }

    public Observable<EtaDuration> getEtaDuration(LatLng origin , LatLng destination){
        Log.i(TAG, "FUNCTION : getEtaDuration => origin: " + origin.latitude +","+origin.longitude +" destination: "+destination.latitude +","+destination.longitude);
        // Unlike getRoute there is no retry, so only the 10 second timeout ends a stalled call,
        // and the TimeoutException is logged and then delivered.
        return service.getEtaDuration( origin.latitude +","+origin.longitude  , destination.latitude +","+destination.longitude , apiToken, apiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .timeout( 10, TimeUnit.SECONDS)
                .doOnError(throwable -> {
                            Log.e(TAG, "FUNCTION : getEtaDuration => ERROR => " + throwable.toString());
                            throwable.printStackTrace();
                        }

                );
    }

    // The server's result supplies only the address text. The geolocation and the quadkey come
    // from the coordinates the caller asked about.
    private Func1<GeoReverseResult, Observable<Address>> parseAddress(final double latitude, final double longitude, final int geohashLength) {
        return new Func1<GeoReverseResult, Observable<Address>>() {
            @Override
            public Observable<Address> call(GeoReverseResult geoReverseResult) {
                return Observable.just(new Address.Builder()
                        .setAddress(geoReverseResult.getResult())
                        .setGeolocation(new Geolocation(latitude, longitude))
                        .setQuadKey(TileHelper.getQuadkey(latitude, longitude, geohashLength))
                        .build());
            }
        };
    }


    private static Func1<JSONObject, Observable<Route>> parseRoute() {
        return new Func1<JSONObject, Observable<Route>>() {
            @Override
            public Observable<Route> call(JSONObject result) {
                try {
                    // Only a status of "OK", in any letter case, yields a Route. Any other status,
                    // a missing key or a JSON exception ends at the default error below.
                    if (RESULT_STATUS_OK.equalsIgnoreCase(result.getString(KEY_STATUS))) {

                        Route.Builder route = new Route.Builder();
                        JSONArray jArrayRoutes = result.getJSONArray(KEY_ROUTES);
                        // Only the first route and its first leg are read, and further routes or
                        // legs are ignored.
                        JSONObject jLegObject = jArrayRoutes.getJSONObject(0).getJSONArray(KEY_LEGS).getJSONObject(0);
                        // The leg duration value is multiplied by 1000, so 125 becomes 125000,
                        // while the distance is stored unscaled.
                        route.setDuration(jLegObject.getJSONObject(KEY_DURATION).getLong(KEY_VALUE) * 1000);
                        route.setDistance(jLegObject.getJSONObject(KEY_DISTANCE).getLong(KEY_VALUE));
                        JSONArray jSteps = jLegObject.getJSONArray(KEY_STEPS);
                        // Each step's encoded polyline is added in the order the steps appear in
                        // the leg.
                        for (int i = 0; i < jSteps.length(); i++) {
                            String points = jSteps.getJSONObject(i).getJSONObject(KEY_POLYLINE).getString(KEY_POINTS);
                            route.addPath(points);
                        }
                        return Observable.just(route.build());
                    }

                } catch (Exception e) {
                }

                // Reached both for a non-OK status and for any exception in the try block, so
                // callers see one generic error for every failure.
                return Observable.error(ErrorFactory.createDefaultError());
            }
        };
    }

    // Each path is relative to the base URL, and every method takes the token and the key as
    // headers.
    public interface NewMapsBI {
        @GET("route")
        Observable<JSONObject> getRoute(@Query("origin") String sourceLatLng,
                                        @Query("destination") String destinationLatLng,
                                        @Header("api-token") String apiToken,
                                        @Header("apikey") String apiKey);

        @GET("search")
        Observable<Search> getAddresses(@Query("text") String text,
                                        @Query("lat") String lat,
                                        @Query("lng") String lng,
                                        @Query("distance") String distance,
                                        @Header("api-token") String apiToken,
                                        @Header("apikey") String apiKey

        );

        @GET("reverse")
        Observable<GeoReverseResult> getGeoReverse(@Query("lat") String lat,
                                                   @Query("lng") String lng,
                                                   @Header("api-token") String apiToken,
                                                   @Header("apikey") String apiKey
        );

        @GET("placeid")
        Observable<PlaceId> getGeolocationFromPlaceId(@Query("pid") String placeId,
                                                      @Header("api-token") String apiToken,
                                                      @Header("apikey") String apiKey
        );
        @GET("duration")
        Observable<EtaDuration> getEtaDuration(
                @Query("origin") String origin,
                @Query("destination") String destination,
                @Header("api-token") String apiToken,
                @Header("apikey") String apiKey);
    }
}
