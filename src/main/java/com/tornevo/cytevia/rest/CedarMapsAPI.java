/*
 * Calls a maps web service for reverse geocoding, driving routes, nearby and text place search,
 * autocomplete and place details, and returns each result as an RxJava observable of app models.
 * Each public request method formats coordinates as "lat,lng" strings and calls the Retrofit proxy
 * built in init. It moves the work to the IO scheduler and flatMaps the response through one of
 * the static parser functions below. The place calls retry once and pass errors through the base
 * class's error mapper before parsing, so a failure raised by a parser reaches the subscriber
 * unmapped. The API key given to the constructor goes out with every request.
 */
package com.tornevo.cytevia.rest;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tornevo.cytevia.providers.AddressProvider;
import com.tornevo.cytevia.exceptions.ApiStatusException;
import com.tornevo.cytevia.exceptions.ErrorFactory;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.Point;
import com.tornevo.cytevia.models.Prediction;
import com.tornevo.cytevia.models.Route;
import com.tornevo.cytevia.models.cedar.address.CedarAddressResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class CedarMapsAPI extends CommonAPI implements AddressProvider {
    private static String TAG = CedarMapsAPI.class.getName();

    // Place Key
    private static final String KEY_PLACE_ID = "place_id";
    private static final String KEY_PLACE_NAME = "name";
    private static final String KEY_TYPES = "types";
    private static final String KEY_PLACE_LOCATION = "location";
    private static final String KEY_PLACE_LATITUDE = "lat";
    private static final String KEY_PLACE_LONGITUDE = "lng";
    private static final String KEY_PLACE_ICON = "icon";
    private static final String KEY_PLACE_VICINITY = "vicinity";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_RESULT = "result";
    private static final String KEY_STATUS = "status";
    private static final String KEY_PREDICTIONS = "predictions";
    private static final String KEY_RESULTS = "results";
    private static final String KEY_PLACE_GEOMETRY = "geometry";
    /**
     * Route responses use the same "geometry" name as place results, but there it holds a
     * coordinates array instead of a location object.
     */
    private static final String KEY_PLACE_GEOMETRY_CEDAR = "geometry";
    private static final String KEY_COORDINATES_CEDAR = "coordinates";
    private static final String KEY_FORMATTED_ADDRESS = "formatted_address";
    private static final String KEY_ADDRESS_COMPONENTS = "address_components";

    // Route Key
    private static final String KEY_ROUTES = "routes";
    private static final String KEY_LEGS = "legs";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_VALUE = "value";
    /**
     * The direction endpoint names its route totals time and distance, and parseRouteCedar reads
     * both as plain ints.
     */
    private static final String KEY_DURATION_CEDAR = "time";
    private static final String KEY_DISTANCE_CEDAR = "distance";

    private static final String KEY_STEPS = "steps";
    private static final String KEY_POLYLINE = "polyline";
    private static final String KEY_POINTS = "points";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_ROUTE = "route";
    private static final String RESULT_STATUS_OK = "OK";

    // Address Keys
    private static final String KEY_NEIGHBORHOOD = "neighborhood";
    private static final String KEY_SUB_LOCALITY = "sublocality";
    private static final String KEY_DISTRICT = "administrative_area_level_2";
    private static final String KEY_CITY = "locality";
    private static final String KEY_PROVINCE = "administrative_area_level_1";
    private static final String KEY_SUBLOCALITY = "sublocality_level_1";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LONG_NAME = "long_name";
    private static final String KEY_SHORT_NAME = "short_name";
    private static final String KEY_STREET_NUMBER = "street_number";

    /**
     * Sent as the key query parameter to the place endpoints and as access_token to the geocode
     * and direction endpoints.
     */
    private final String mApiKey;

    /**
     * Location arguments are "lat,lng" strings built by the callers. The geocode and direction
     * calls put their coordinates into the URL path rather than the query string.
     */
    interface MapsWebService {

        @GET("place/textsearch/json")
        Observable<JSONObject> searchText(
                @Query("query") String text,
                @Query("location") String location,
                @Query("radius") int radius,
                @Query("language") String languageCode,
                @Query("key") String apiKey
        );


        @GET("place/autocomplete/json")
        Observable<JSONObject> autoComplete(
                @Query("input") String text,
                @Query("location") String location,
                @Query("radius") int radius,
                @Query("language") String languageCode,
                @Query("key") String apiKey

        );


        @GET("place/details/json")
        Observable<JSONObject> getPlaceByID(
                @Query("placeid") String placeId,
                @Query("language") String languageCode,
                @Query("key") String apiKey
        );

        @GET("place/nearbysearch/json")
        Observable<JSONObject> getNearBy(
                @Query("location") String location,
                @Query("radius") int radius,
                @Query("language") String locale,
                @Query("key") String apiKey
        );

        /**
         * Unlike the other calls, this one is declared to return the typed CedarAddressResult
         * instead of a raw JSONObject.
         */
        @GET("geocode/cedarmaps.streets/{latlon}")
        Observable<CedarAddressResult> getAddress(
                @Path("latlon") String latlon,
                @Query("access_token") String apiKey

        );

        /**
         * latlon carries both ends of the trip as "lat,lng;lat,lng", built by getRouteCedar.
         */
        @GET("direction/cedarmaps.driving/{latlon}")
        Observable<JSONObject> getRoute(
                @Path("latlon") String latlon,
                @Query("access_token") String apiKey
        );


    }

    /**
     * Null until init runs, and every request method dereferences it, so init has to come before
     * any call.
     */
    private MapsWebService service;

    public CedarMapsAPI(String baseUrl, String apiKey) {
        super(baseUrl);
        mApiKey = apiKey;
    }

    @Override
    protected final void init(Retrofit retrofit) {
        this.service = retrofit.create(MapsWebService.class);
    }


    public final Observable<Route> getRoute(Geolocation currentLocation, Geolocation destinationLocation) {
        Log.i(TAG, "FUNCTION : getRoute");
        return null;
    }

    @Override
    public final Observable<Address> getAddress(double latitude, double longitude, int radius) {
        Log.i(TAG, "FUNCTION : getAddress ");
        // The radius argument is not sent. Unlike the place searches, this call has no retry or
        // error mapping: doOnError logs the failure and prints its stack trace, and the error
        // still reaches the subscriber.
        return this.service.getAddress(latitude + "," + longitude, this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(CedarMapsAPI.parseCedarAddress())
                .doOnError((Throwable error) -> {
                    Log.e(TAG,"FUNCTION : getAddress => ERROR => " + error.toString());
                    error.printStackTrace();
                });
    }


    public final Observable<Route> getRouteCedar(Geolocation currentLocation, Geolocation destinationLocation) {
        Log.i(TAG, "FUNCTION : getRouteCedar");
        // Origin comes first. For example, (35.7, 51.4) to (35.8, 51.5) gives
        // "35.7,51.4;35.8,51.5". The doubles are appended by string concatenation, so no locale
        // formatting changes the decimal point.
        String locations = currentLocation.getLatitude() + "," + currentLocation.getLongitude() +
                ";" + destinationLocation.getLatitude() + "," + destinationLocation.getLongitude();
        // RxJava's count-based retry resubscribes up to the default count. The timeout comes after
        // the retries and the error mapping, so its 10 seconds cover every resubscription. A
        // timeout error skips errorMapper, and a parse error from the final flatMap does too.
        return this.service.getRoute(locations, this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(DEFAULT_HTTP_REQUEST_RETRY)
                .onErrorResumeNext(super.errorMapper())
                .timeout(10, TimeUnit.SECONDS)
                .flatMap(CedarMapsAPI.parseRouteCedar());

    }

    public final Observable<List<Address>> getNearBy(double latitude, double longitude, int radius, Locale locale) {
        Log.i(TAG, "FUNCTION : getNearBy");
        // Only the locale's language code is sent, e.g. "fa" for a Persian locale. Each result's
        // vicinity field becomes the address text.
        return this.service.getNearBy(latitude + "," + longitude, radius, locale.getLanguage(), mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(CedarMapsAPI.parsePlaceAddress(KEY_PLACE_VICINITY));
    }

    public final Observable<List<Address>> searchText(String text, double latitude, double longitude, int radius, Locale locale) {
        Log.i(TAG, "FUNCTION : searchText");
        // Same chain as getNearBy, plus the query text, but here each result's formatted_address
        // becomes the address text.
        return this.service.searchText(text, latitude + "," + longitude, radius, locale.getLanguage(), mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(CedarMapsAPI.parsePlaceAddress(KEY_FORMATTED_ADDRESS));
    }

    public final Observable<List<Prediction>> autoComplete(String text, double latitude, double longitude, int radius, Locale locale) {
        Log.i(TAG, "FUNCTION : autoComplete");
        // The raw predictions are turned into Prediction models by parsePrediction, which splits
        // each description into a title and an address line.
        return this.service.autoComplete(text, latitude + "," + longitude, radius, locale.getLanguage(), mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(CedarMapsAPI.parsePrediction());
    }


    public final Observable<Address> getPlaceByID(String placeID, Locale locale) {
        Log.i(TAG, "FUNCTION : getPlaceByID");
        // Place details yield one Address that carries only the place's coordinates.
        return this.service.getPlaceByID(placeID, locale.getLanguage(), mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(CedarMapsAPI.parsePlace());
    }

    @JsonIgnore
    private static Func1<CedarAddressResult, Observable<Address>> parseCedarAddress() {
        // This log line runs each time a request method builds its chain, not once per response;
        // the same holds for the other parser factories.
        Log.i(TAG, "FUNCTION : parseCedarAddress");
        // Only the status is checked. A status other than OK (ignoring case), or an exception
        // while reading it, such as a null status, is logged and becomes an ApiStatusException.
        return response -> {
            try {
                if (response.getStatus().equalsIgnoreCase(RESULT_STATUS_OK)) {
                    Address.Builder address = new Address.Builder();
                    Log.i(TAG, "FUNCTION : parseCedarAddress => address => " + address.build().toString());

                    return Observable.just(address.build());
                }
            } catch (Exception e) {
                Log.e(TAG, "FUNCTION : parseCedarAddress => ERROR => " + e.toString());
                e.printStackTrace();
            }
            return Observable.error(new ApiStatusException());
        };
    }

    private static Func1<JSONObject, Observable<Address>> parseAddress() {
        return response -> {
            try {
                if (RESULT_STATUS_OK.equalsIgnoreCase(response.getString(KEY_STATUS))) {
                    JSONArray results = response.getJSONArray(KEY_RESULTS);
                    Address.Builder address = new Address.Builder();

                    if (results.length() > 0) {
                        JSONArray addressComponents = results.getJSONObject(0).getJSONArray(KEY_ADDRESS_COMPONENTS);

                        if (addressComponents != null) {
                            String addressString = "";
                            for (int index = 0; index < addressComponents.length(); index++) {
                                JSONObject addressPart = addressComponents.getJSONObject(index);
                                JSONArray addressTypes = addressPart.getJSONArray(KEY_TYPES);

                                for (int subIndex = 0; subIndex < addressTypes.length(); subIndex++) {
                                    switch (addressTypes.getString(subIndex)) {
                                        case KEY_STREET_NUMBER:
                                            String streetNumber = null;
                                            addressString += streetNumber + " ,";
                                            break;
                                        case KEY_ROUTE:
                                            addressString += addressPart.getString(KEY_LONG_NAME);
                                            break;
                                        case KEY_NEIGHBORHOOD:
                                        case KEY_SUB_LOCALITY:
                                        case KEY_DISTRICT:
                                        case KEY_SUBLOCALITY:
                                            addressString += addressPart.getString(KEY_SHORT_NAME);
                                            break;
                                        case KEY_CITY:
                                            break;
                                        case KEY_PROVINCE:
                                            break;
                                        case KEY_COUNTRY:
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    return Observable.just(address.build());
                }
            } catch (Exception ignore) {
            }
            return Observable.error(new ApiStatusException());
        };
    }

    /**
     * key picks the place field that becomes the address text: vicinity from getNearBy,
     * formatted_address from searchText. optString yields an empty string when that field is
     * missing.
     */
    private static Func1<JSONObject, Observable<List<Address>>> parsePlaceAddress(String key) {
        Log.i(TAG, "FUNCTION : parsePlaceAddress");
        return response -> {
            try {
                List<Address> addresses = new ArrayList<>();
                // A non-OK status gives an empty list rather than an error, unlike parsePrediction
                // and parsePlace.
                if (RESULT_STATUS_OK.equalsIgnoreCase(response.getString(KEY_STATUS))) {
                    JSONArray results = response.getJSONArray(KEY_RESULTS);

                    // Results keep the server's order. A result lacking geometry.location or a
                    // numeric lat or lng throws, and the catch turns the whole response into an
                    // ErrorFactory error, dropping the places already parsed.
                    for (int index = 0; index < results.length(); index++) {
                        JSONObject place = results.getJSONObject(index);
                        JSONObject geometry = place.getJSONObject(KEY_PLACE_GEOMETRY);
                        JSONObject location = geometry.getJSONObject(KEY_PLACE_LOCATION);
                        addresses.add(new Address.Builder()
                                .setAddress(place.optString(key))
                                .setLatitude(location.getDouble(KEY_PLACE_LATITUDE))
                                .setLongitude(location.getDouble(KEY_PLACE_LONGITUDE))
                                .build());
                    }
                }
                return Observable.just(addresses);
            } catch (Exception e) {
                return Observable.error(new ErrorFactory());
            }
        };
    }

    private static Func1<JSONObject, Observable<List<Prediction>>> parsePrediction() {
        Log.i(TAG, "FUNCTION : parsePrediction");
        return response -> {
            try {
                List<Prediction> predictions = new ArrayList<>();
                // A non-OK status fails with ApiStatusException.create(), while a malformed body
                // fails with an ErrorFactory error from the catch.
                if (RESULT_STATUS_OK.equalsIgnoreCase(response.getString(KEY_STATUS))) {

                    JSONArray predictionsResponse = response.getJSONArray(KEY_PREDICTIONS);

                    for (int index = 0; index < predictionsResponse.length(); index++) {
                        // A missing description or place_id in any entry throws and fails the
                        // whole list, not just that entry.
                        String description = predictionsResponse.getJSONObject(index).getString(KEY_DESCRIPTION);
                        // The description is split on bare commas without trimming. "A, B, C, D"
                        // gives description "A" and address name " B,  C": leading spaces are kept
                        // and the fourth part onward is dropped. A plain "A" gives address name
                        // "".
                        String[] strings = description.split(",");
                        predictions.add(
                                new Prediction.Builder()
                                        .setPlaceId(predictionsResponse.getJSONObject(index).getString(KEY_PLACE_ID))
                                        .setDescription(strings[0])
                                        .setAddressName((strings.length > 1) ? (strings[1] + ((strings.length > 2) ? ", " + strings[2] : "")) : "")
                                        .build()
                        );
                    }

                    return Observable.just(predictions);
                } else return Observable.error(ApiStatusException.create());
            } catch (Exception e) {
                return Observable.error(new ErrorFactory());
            }
        };
    }

    /**
     * Only result.geometry.location is read, so the emitted Address gets latitude and longitude
     * and no address text.
     */
    private static Func1<JSONObject, Observable<Address>> parsePlace() {
        Log.i(TAG, "FUNCTION : parsePlace");
        return response -> {
            try {
                // A non-OK status fails with ApiStatusException, and any missing level of
                // result.geometry.location fails with ErrorFactory.
                if (RESULT_STATUS_OK.equalsIgnoreCase(response.getString(KEY_STATUS))) {
                    JSONObject position = response.getJSONObject(KEY_RESULT).
                            getJSONObject(KEY_PLACE_GEOMETRY).
                            getJSONObject(KEY_PLACE_LOCATION);

                    return Observable.just(new Address.Builder()
                            .setLatitude(position.getDouble(KEY_PLACE_LATITUDE))
                            .setLongitude(position.getDouble(KEY_PLACE_LONGITUDE))
                            .build());
                } else return Observable.error(ApiStatusException.create());
            } catch (Exception e) {
                return Observable.error(new ErrorFactory());
            }
        };
    }

    private static Func1<JSONObject, Observable<Route>> parseRoute() {
        return response -> {
            try {
                if (RESULT_STATUS_OK.equalsIgnoreCase(response.getString(KEY_STATUS))) {
                    Route.Builder route = new Route.Builder();

                    JSONObject leg = response.getJSONArray(KEY_ROUTES).getJSONObject(0).getJSONArray(KEY_LEGS).getJSONObject(0);

                    route.setDuration(leg.getJSONObject(KEY_DURATION).getLong(KEY_VALUE) * 1000L);
                    route.setDistance(leg.getJSONObject(KEY_DISTANCE).getLong(KEY_VALUE));

                    JSONArray steps = leg.getJSONArray(KEY_STEPS);

                    for (int index = 0; index < steps.length(); index++) {
                        route.addPath(steps.getJSONObject(index).getJSONObject(KEY_POLYLINE).getString(KEY_POINTS));
                    }
                    return Observable.just(route.build());
                }
            } catch (Exception ignore) {
            }
            return Observable.error(ErrorFactory.create());
        };
    }

    private static Func1<JSONObject, Observable<Route>> parseRouteCedar() {
        Log.i(TAG, "FUNCTION : parseRouteCedar");
        return response -> {
            try {
                // Only an OK status, compared without regard to case, is parsed. Any other status,
                // or any exception, ends in ErrorFactory.create() below.
                if ("OK".equalsIgnoreCase(response.getString(KEY_STATUS))) {
                    Route.Builder route = new Route.Builder();
                    JSONObject result = response.getJSONObject(KEY_RESULT);
                    // Only the first route is used, and an empty routes array throws into the
                    // catch.
                    JSONObject jsonObject = result.getJSONArray(KEY_ROUTES).getJSONObject(0);

                    // Both values are stored as the server sends them, with no unit conversion.
                    // getInt truncates a fractional value, e.g. 12.9 becomes 12.
                    route.setDuration(jsonObject.getInt(KEY_DURATION_CEDAR));
                    route.setDistance(jsonObject.getInt(KEY_DISTANCE_CEDAR));

                    JSONObject geometry = jsonObject.getJSONObject(KEY_PLACE_GEOMETRY_CEDAR);

                    JSONArray coordinates = geometry.getJSONArray(KEY_COORDINATES_CEDAR);

                    // Each coordinate is a two-element array read as [lat, lng] into a Point, in
                    // server order. The casts need values parsed as Double; a whole number parses
                    // as another Number type, the cast throws, and the catch turns the whole route
                    // into an error.
                    for (int i = 0; i < coordinates.length(); i++) {
                        Double lat = (Double) coordinates.getJSONArray(i).get(0);
                        Double lng = (Double) coordinates.getJSONArray(i).get(1);
                        route.addCedarPath(new Point(lat.doubleValue(), lng.doubleValue()));
                    }


                    return Observable.just(route.build());

                }
            } catch (Exception e) {
                // Parse failures are logged here before falling through to the error below, while
                // a non-OK status reaches that error without logging.
                Log.e("parseRouteCedar:  ", e.getMessage());
            }
            return Observable.error(ErrorFactory.create());
        };
    }


}
