/*
 * Reads Google Maps web-service endpoints through a Retrofit interface and turns their raw JSON
 * replies into app models: one address for a coordinate, lists of nearby or text-matched places,
 * autocomplete predictions, place coordinates by id, and a driving route. The address, route,
 * place and prediction lookups share one RxJava chain. The Retrofit call runs and unsubscribes on
 * the io scheduler, transport errors go through CommonAPI's errorMapper, and a private static
 * parse function walks the JSON by the key constants and emits either a model or an error. The
 * service field is set only in init, so init must have run before any lookup is called.
 */
package com.tornevo.cytevia.rest;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.k;
import com.tornevo.cytevia.exceptions.ApiStatusException;
import com.tornevo.cytevia.exceptions.ErrorFactory;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.CedarGeocodeResponse;
import com.tornevo.cytevia.models.CedarReverseResponse;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.Prediction;
import com.tornevo.cytevia.models.Route;
import com.tornevo.cytevia.providers.AddressProvider;
import com.tornevo.cytevia.utils.TileHelper;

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

public final class GoogleMapsAPI extends CommonAPI implements AddressProvider {
    /**
     * Field names and type values as they appear in the geocoding, places and directions JSON. The
     * parsers mostly read them with getString, getJSONArray and getJSONObject, which throw when a
     * key is absent, so a mistyped constant turns into an error result rather than an empty value;
     * only the place address text is read with optString.
     */
    private static final String KEY_ADDRESS_COMPONENTS = "address_components";
    private static final String KEY_CITY = "locality";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_DISTRICT = "administrative_area_level_2";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_FORMATTED_ADDRESS = "formatted_address";
    private static final String KEY_LEGS = "legs";
    private static final String KEY_LONG_NAME = "long_name";
    private static final String KEY_NEIGHBORHOOD = "neighborhood";
    private static final String KEY_PLACE_GEOMETRY = "geometry";
    private static final String KEY_PLACE_ICON = "icon";
    private static final String KEY_PLACE_ID = "place_id";
    private static final String KEY_PLACE_LATITUDE = "lat";
    private static final String KEY_PLACE_LOCATION = "location";
    private static final String KEY_PLACE_LONGITUDE = "lng";
    private static final String KEY_PLACE_NAME = "name";
    private static final String KEY_PLACE_VICINITY = "vicinity";
    private static final String KEY_POINTS = "points";
    private static final String KEY_POLYLINE = "polyline";
    private static final String KEY_PREDICTIONS = "predictions";
    private static final String KEY_PROVINCE = "administrative_area_level_1";
    private static final String KEY_RESULT = "result";
    private static final String KEY_RESULTS = "results";
    private static final String KEY_ROUTE = "route";
    private static final String KEY_ROUTES = "routes";
    private static final String KEY_SHORT_NAME = "short_name";
    private static final String KEY_STATUS = "status";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_STREET_NUMBER = "street_number";
    private static final String KEY_SUBLOCALITY = "sublocality_level_1";
    private static final String KEY_SUB_LOCALITY = "sublocality";
    private static final String KEY_TYPES = "types";
    private static final String KEY_VALUE = "value";
    /**
     * Compared case-insensitively with the reply's status field; any other status, for example
     * ZERO_RESULTS, takes the parser's non-OK branch.
     */
    private static final String RESULT_STATUS_OK = "OK";
    /**
     * Sent as the key query parameter on each Google request built in this class.
     */
    private final String mApiKey;
    /**
     * Retrofit proxy for MapsWebService; null until init runs, so a lookup made before init fails
     * with a NullPointerException.
     */
    private MapsWebService service;

    /**
     * Only the API key is kept here; the base URL is handed to CommonAPI.
     */
    public GoogleMapsAPI(String baseUrl, String apiKey) {
        super(baseUrl);
        mApiKey = apiKey;
    }

    @Override
    protected final void init(Retrofit retrofit) {
        // Every lookup in this class goes through the proxy created here.
        service = retrofit.create(MapsWebService.class);
    }

    /**
     * Reverse-geocodes a coordinate into one Address. The latlng value is built by string
     * concatenation, e.g. 35.7 and 51.4 give "35.7,51.4"; Double.toString switches to scientific
     * notation below 0.001 in magnitude, so 0.0001 is sent as "1.0E-4". The language is the fixed
     * tag fa-IR, not a Locale argument. Unlike the other lookups there is no retry step, so one
     * failed request goes straight to the error mapper. parseAddress sets no coordinates, so the
     * final map rebuilds the result with the requested latitude and longitude and a TileHelper
     * quadkey at zoomLevel.
     */
    @Override
    public final Observable<Address> getAddress(double latitude, double longitude, int zoomLevel) {
        return service.getAddress(latitude + "," + longitude, mApiKey, "fa-IR")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parseAddress())
                .map(a -> new Address.Builder(a)
                        .setLatitude(latitude)
                        .setLongitude(longitude)
                        .setQuadKey(TileHelper.getQuadkey(latitude, longitude, zoomLevel))
                        .build());
    }

    /**
     * Requests a driving route between two points and keeps only what parseRoute extracts. The
     * retry step comes before onErrorResumeNext, so retries see the raw error and only the final
     * failure is mapped. The 10-second timeout comes after the mapper, so its TimeoutException
     * reaches subscribers unmapped; because it waits on everything upstream, the time spent
     * retrying counts toward the same 10 seconds.
     */
    public final Observable<Route> getRoute(Geolocation source, Geolocation destination) {
        return service.getRoute(source.getLatitude() + "," + source.getLongitude(), destination.getLatitude() + "," + destination.getLongitude(), "driving", this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .timeout(10, TimeUnit.SECONDS)
                .flatMap(parseRoute());
    }

    /**
     * Nearby search around a point within radius, which is sent unchanged as the radius query
     * value. Language is the locale's language code only, e.g. Locale("fa", "IR") gives "fa". Each
     * result becomes an Address whose text is the place's vicinity field.
     */
    public final Observable<List<Address>> getNearBy(double latitude, double longitude, int radius, Locale locale) {
        return service.getNearBy(latitude + "," + longitude, radius, locale.getLanguage(), this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePlaceAddress(KEY_PLACE_VICINITY));
    }

    /**
     * Same chain as getNearBy, but driven by a text query, and each Address takes its text from
     * formatted_address instead of vicinity.
     */
    public final Observable<List<Address>> searchText(String query, double latitude, double longitude, int radius, Locale locale) {
        return service.searchText(query, latitude + "," + longitude, radius, locale.getLanguage(), this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePlaceAddress(KEY_FORMATTED_ADDRESS));
    }

    /**
     * Autocomplete for partial input, biased toward a point and radius; parsePrediction splits
     * each suggestion into a title and an address line.
     */
    public final Observable<List<Prediction>> autoComplete(String query, double latitude, double longitude, int radius, Locale locale) {
        return service.autoComplete(query, latitude + "," + longitude, radius, locale.getLanguage(), this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePrediction());
    }

    /**
     * Resolves a place id, such as the place_id stored in a Prediction by parsePrediction, into an
     * Address that holds coordinates only.
     */
    public final Observable<Address> getPlaceByID(String predictionID, Locale locale) {
        return service.getPlaceByID(predictionID, locale.getLanguage(), this.mApiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(1))
                .onErrorResumeNext(super.errorMapper())
                .flatMap(parsePlace());
    }

    /**
     * Builds one Address from a geocode reply, using only the first result's address_components. A
     * non-OK status, or any exception while reading (a missing key included), ends in
     * ApiStatusException. An OK reply with an empty results array yields an Address with nothing
     * set.
     */
    private static Func1<JSONObject, Observable<Address>> parseAddress() {
        return response -> {
            try {
                if (RESULT_STATUS_OK.equalsIgnoreCase(response.getString(KEY_STATUS))) {
                    JSONArray jsonArray = response.getJSONArray(KEY_RESULTS);
                    Address.Builder addressBuilder = new Address.Builder();
                    if (jsonArray.length() > 0) {
                        jsonArray = jsonArray.getJSONObject(0).getJSONArray(KEY_ADDRESS_COMPONENTS);
                        if (jsonArray != null) {
                            // Holds the street number once one is seen, so a later route component
                            // can be prefixed with it.
                            String pelack = null;
                            String shortAnuani = "";
                            // Components are scanned in reply order, and a component is handled
                            // once for each type it lists. Only street_number and route call
                            // setAddress, and the last such call wins. E.g. street_number "12"
                            // followed by route short_name "Azadi" gives "12 Azadi"; with route
                            // first, the address is set to the route's long_name and then replaced
                            // by "12".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject comp = jsonArray.getJSONObject(i);
                                JSONArray type = comp.getJSONArray(KEY_TYPES);
                                for (int t = 0; t < type.length(); t++) {
                                    String sType = type.getString(t);
                                    switch (sType) {
                                        case KEY_CITY:
                                            break;
                                        case KEY_NEIGHBORHOOD:
                                            shortAnuani += comp.getString(KEY_SHORT_NAME);
                                            break;
                                        case KEY_STREET_NUMBER: {
                                            pelack = comp.getString(KEY_SHORT_NAME);
                                            addressBuilder.setAddress(pelack);
                                            shortAnuani = shortAnuani + pelack + " ,";
                                            break;
                                        }
                                        // With no street number yet, the route's long name is
                                        // used; otherwise the number and the route's short name
                                        // are joined by one space.
                                        case KEY_ROUTE: {
                                            shortAnuani += (pelack == null ? comp.getString(KEY_LONG_NAME) : pelack + " " + comp.getString(KEY_SHORT_NAME));
                                            addressBuilder.setAddress(pelack == null ? comp.getString(KEY_LONG_NAME) : pelack + " " + comp.getString(KEY_SHORT_NAME));
                                            break;
                                        }
                                        case KEY_SUBLOCALITY: {
                                            shortAnuani += comp.getString(KEY_SHORT_NAME);
                                            break;
                                        }
                                        case KEY_PROVINCE:
                                            break;
                                        case KEY_DISTRICT: {
                                            shortAnuani += comp.getString(KEY_SHORT_NAME);
                                            break;
                                        }
                                        case KEY_COUNTRY:
                                            break;
                                        case KEY_SUB_LOCALITY: {
                                            shortAnuani += comp.getString(KEY_SHORT_NAME);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached for any OK status, even when no component matched, so callers may
                    // receive an Address without address text.
                    Address address = addressBuilder.build();
                    return Observable.just(address);
                }
            } catch (Exception io) {
            }
            // A non-OK status and any exception caught above both end here with the same exception
            // type.
            return Observable.error(new ApiStatusException());
        };
    }

    /**
     * Turns a places search reply into Addresses, taking the display text from addressKey:
     * vicinity for nearby search, formatted_address for text search. A non-OK status emits an
     * empty list rather than an error. An exception on any single result, such as a missing
     * geometry or location, fails the whole list with ErrorFactory, so no partial list is emitted.
     */
    private static Func1<JSONObject, Observable<List<Address>>> parsePlaceAddress(final String addressKey) {
        return response -> {
            try {
                List<Address> addressList = new ArrayList<>();
                if (RESULT_STATUS_OK.equalsIgnoreCase(response.getString(KEY_STATUS))) {
                    JSONArray jsonArray = response.getJSONArray(KEY_RESULTS);
                    Address.Builder addressBuilder;
                    String address;
                    JSONObject geometry, location;
                    double latitude, longitude;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject addr = jsonArray.getJSONObject(i);
                        geometry = addr.getJSONObject(KEY_PLACE_GEOMETRY);
                        location = geometry.getJSONObject(KEY_PLACE_LOCATION);
                        latitude = location.getDouble(KEY_PLACE_LATITUDE);
                        longitude = location.getDouble(KEY_PLACE_LONGITUDE);
                        // optString does not throw when addressKey is absent, so unlike the
                        // coordinates the text is optional for each result.
                        address = addr.optString(addressKey);
                        addressBuilder = new Address.Builder()
                                .setAddress(address)
                                .setLatitude(latitude)
                                .setLongitude(longitude);

                        addressList.add(addressBuilder.build());
                    }
                }
                // Also reached for a non-OK status, in which case the list is still empty.
                return Observable.just(addressList);
            } catch (Exception io) {
                return Observable.error(new ErrorFactory());
            }
        };
    }

    /**
     * Maps autocomplete predictions to Prediction objects in reply order. A non-OK status emits
     * the error built by ApiStatusException.create(); a missing description or place_id, or any
     * other exception, emits ErrorFactory instead.
     */
    private static Func1<JSONObject, Observable<List<Prediction>>> parsePrediction() {
        return response -> {
            try {
                List<Prediction> predictions = new ArrayList<>();
                if (response.getString(KEY_STATUS).equalsIgnoreCase(RESULT_STATUS_OK)) {
                    JSONArray jsonArray = response.getJSONArray(KEY_PREDICTIONS);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Splits on bare commas, so the spaces after them are kept. E.g. "Azadi
                        // Sq, Tehran, Tehran Province, Iran" gives description "Azadi Sq" and
                        // address name " Tehran,  Tehran Province". Parts past the third are
                        // dropped, and a description without commas gets an empty address name.
                        String[] descriptions = jsonArray.getJSONObject(i).getString(KEY_DESCRIPTION).split(",");
                        Prediction prediction = new Prediction.Builder()
                                .setPlaceId(jsonArray.getJSONObject(i).getString(KEY_PLACE_ID))
                                .setDescription(descriptions[0])
                                .setAddressName(descriptions.length > 1 ? descriptions[1] + (descriptions.length > 2 ? ", " + descriptions[2] : "") : "")
                                .build();
                        predictions.add(prediction);
                    }
                } else {
                    return Observable.error(ApiStatusException.create());
                }
                return Observable.just(predictions);
            } catch (Exception io) {
                return Observable.error(new ErrorFactory());
            }
        };
    }

    /**
     * Reads only result.geometry.location from a place-details reply; the name and address fields
     * are not read, so the Address carries coordinates only.
     */
    private static Func1<JSONObject, Observable<Address>> parsePlace() {
        return response -> {
            try {
                if (response.getString(KEY_STATUS).equalsIgnoreCase(RESULT_STATUS_OK)) {
                    JSONObject result = response.getJSONObject(KEY_RESULT);
                    JSONObject geometry = result.getJSONObject(KEY_PLACE_GEOMETRY);
                    JSONObject location = geometry.getJSONObject(KEY_PLACE_LOCATION);
                    double lat = location.getDouble(KEY_PLACE_LATITUDE);
                    double lng = location.getDouble(KEY_PLACE_LONGITUDE);
                    Address address = new Address.Builder()
                            .setLatitude(lat)
                            .setLongitude(lng)
                            .build();
                    return Observable.just(address);
                } else {
                    return Observable.error(ApiStatusException.create());
                }
            } catch (Exception io) {
                return Observable.error(new ErrorFactory());
            }
        };
    }

    /**
     * Uses only the first route and its first leg, even when the reply offers alternatives. An OK
     * reply with an empty routes, legs or steps structure missing a key throws inside the try, so
     * it ends in the same error as a non-OK status.
     */
    private static Func1<JSONObject, Observable<Route>> parseRoute() {
        return response -> {
            try {
                if (RESULT_STATUS_OK.equalsIgnoreCase(response.getString(KEY_STATUS))) {
                    Route.Builder routeBuilder = new Route.Builder();
                    JSONObject firstRoute = response.getJSONArray(KEY_ROUTES).getJSONObject(0);
                    JSONObject firstLeg = firstRoute.getJSONArray(KEY_LEGS).getJSONObject(0);
                    long duration = firstLeg.getJSONObject(KEY_DURATION).getLong(KEY_VALUE);
                    // The reply's duration value is in seconds, and multiplying by 1000 stores
                    // milliseconds, e.g. 754 s becomes 754000. The distance value (metres) is
                    // passed on unchanged.
                    routeBuilder.setDuration(duration * 1000L);
                    routeBuilder.setDistance(firstLeg.getJSONObject(KEY_DISTANCE).getLong(KEY_VALUE));
                    JSONArray routeSteps = firstLeg.getJSONArray(KEY_STEPS);
                    // Each step contributes its encoded polyline string as one path, in step
                    // order, so the whole line is the steps drawn one after another.
                    for (int i = 0; i < routeSteps.length(); i++) {
                        String polylinePoints = routeSteps.getJSONObject(i).getJSONObject(KEY_POLYLINE).getString(KEY_POINTS);
                        routeBuilder.addPath(polylinePoints);
                    }

                    return Observable.just(routeBuilder.build());
                }
            } catch (Exception e) {
            }
            // Reached for a non-OK status or for any exception thrown above.
            return Observable.error(ErrorFactory.create());
        };
    }

    private static Func1<JSONObject, Observable<Route>> parseRouteCedar() {
        return response -> {
            try {
                Log.e("parseRouteCedaruuuuu: ", response.toString());

                if (RESULT_STATUS_OK.equalsIgnoreCase(response.getString(KEY_STATUS))) {
                    Log.e("parseRouteCedaruuuuu: ", response.toString());

                    Route.Builder routeBuilder = new Route.Builder();
                    JSONObject firstRoute = response.getJSONObject(KEY_RESULT).getJSONArray(KEY_ROUTES).getJSONObject(0);
                    long duration = firstRoute.getJSONObject(KEY_DURATION).getLong(KEY_VALUE);
                    routeBuilder.setDuration(duration * 1000L);
                    routeBuilder.setDistance(firstRoute.getJSONObject(KEY_DISTANCE).getLong(KEY_VALUE));
                    JSONArray routeSteps = firstRoute.getJSONArray(KEY_STEPS);
                    for (int i = 0; i < routeSteps.length(); i++) {
                        // Unfinished: the line options and the path are still null here,
                        // so any step ends in the error result below
                        k lineOptions = null;
                        lineOptions.a(new LatLng(routeSteps.getJSONArray(0).getJSONObject(0).getLong(KEY_VALUE), routeSteps.getJSONArray(1).getJSONObject(0).getLong(KEY_VALUE)));

                        Log.e("parseRouteCedar: " + i + "  " , response.toString());
                        Object polylinePoints = null;
                        routeBuilder.addPath(polylinePoints.toString());
                    }

                    return Observable.just(routeBuilder.build());
                }
            } catch (Exception e) {
            }
            return Observable.error(ErrorFactory.create());
        };
    }

    public final Observable<Route> getRouteCedar(Geolocation source, Geolocation destination) {
        return null;
    }

    /**
     * Retrofit endpoint declarations. The Google endpoints return the raw body as JSONObject for
     * the parse functions above, and coordinates travel as one "lat,lng" string.
     */
    interface MapsWebService {
        @GET("geocode/json")
        Observable<JSONObject> getAddress(@Query("latlng") String latlining,
                                          @Query("key") String apiKey,
                                          @Query("language") String langu);

        @GET("geocode/cedarmaps.streets/{latlon}")
        Observable<CedarReverseResponse> getAddressCedar(@Path("latlon") String latlon,
                                          @Query("access_token") String accessToken);

        @GET("geocode/cedarmaps.streets/{word}.json")
        Observable<CedarGeocodeResponse> getAddressesCedar(@Path("word") String words,
                                                         @Query("access_token") String accessToken,
                                                         @Query("location") String latlon,
                                                         @Query("distance") String radius);

        @GET("direction/cedarmaps.driving/{latlon}")
        Observable<JSONObject> getRouteCedar(@Path("latlon") String latlon, @Query("access_token") String accessToken);

        /**
         * The only caller, getRoute, always passes "driving" as mode.
         */
        @GET("directions/json")
        Observable<JSONObject> getRoute(@Query("origin") String originloc,
                                        @Query("destination") String destinationloc,
                                        @Query("mode") String mode,
                                        @Query("key") String apiKey);

        /**
         * radius is an int query value; the parsers never check that the results fall inside it.
         */
        @GET("place/nearbysearch/json")
        Observable<JSONObject> getNearBy(@Query("location") String location,
                                         @Query("radius") int radius,
                                         @Query("language") String language,
                                         @Query("key") String key);

        @GET("place/textsearch/json")
        Observable<JSONObject> searchText(@Query("query") String query,
                                          @Query("location") String location,
                                          @Query("radius") int radius,
                                          @Query("language") String language,
                                          @Query("key") String key);

        @GET("place/autocomplete/json")
        Observable<JSONObject> autoComplete(@Query("input") String query,
                                            @Query("location") String location,
                                            @Query("radius") int radius,
                                            @Query("language") String language,
                                            @Query("key") String key);

        /**
         * Uses the placeid query name; the value normally comes from a Prediction's place_id.
         */
        @GET("place/details/json")
        Observable<JSONObject> getPlaceByID(@Query("placeid") String placeId,
                                            @Query("language") String language,
                                            @Query("key") String key);

    }
}
