/*
 * Supplies RxJava observables for reverse geocoding and for device location. getAddress with a map
 * type first checks a one-entry cache keyed by the tile quadkey. On a miss it runs the platform
 * geocoder, then a web lookup through CedarMap or the app's address service, and stores the result
 * back in the cache. The location methods wrap last-known or streaming fixes and map them to
 * Geolocation. setDefaultGeolocation chains a wait dialog, a city download and a selector dialog,
 * and keeps the chosen city's location in static state that getDefaultGeoLocation reads.
 */
package com.tornevo.cytevia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.tornevo.cytevia.RestClient.Services.CedarMap;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.Geolocation_Cities;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.views.InputMapType;

import lib.location.reactive.provider.ReactiveLocationProvider;
import lib.location.reactive.provider.observables.geocode.ReverseGeocodeObservable;
import lib.location.reactive.provider.observables.location.LastKnownLocationObservable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Helper class is responsible for performing geocoding calculations, providing reactive observables
 * for detecting the address and implementing the caching mechanism.
 */
public final class GeocodingHelper {

    /**
     * Static, so shared by every instance; only getUpdatedLocation uses it, for its stream of
     * fixes.
     */
    private static final LocationRequest SETTINGS_LOCATION_REQUEST;

    static {
        LocationRequest request = new LocationRequest();
        // high accuracy priority
        request.a = 100;
        SETTINGS_LOCATION_REQUEST = request.a(3000L).b(100L);
    }

    private ReactiveLocationProvider mLocationProvider = null;

    /**
     * Holds one cached address from the last successful web lookup, tagged with its quadkey. It is
     * an AtomicReference because doOnNext writes it from the emitting thread of the io chain,
     * while getAddress reads it from the caller's thread.
     */
    private AtomicReference<Address> mAddress = new AtomicReference<>();
    /**
     * Static, so shared by all instances; it stays null until a city is picked in
     * setDefaultGeolocation.
     */
    private static Geolocation defaultGeoLocation = null;
    private static Geolocation_Cities defaultGeoLocation1 = null;

    public GeocodingHelper(Context context) {
        mLocationProvider = new ReactiveLocationProvider(context);
    }
    private String TAG = GeocodingHelper.class.getName();

    public final Observable<Address> getAddress(Geolocation geolocation, int zoomLevel) {

        return getAddress(geolocation.getLatitude(), geolocation.getLongitude(), zoomLevel);
    }

    public final Observable<Address> getAddress(LatLng position, int zoomLevel) {

        return getAddress(position.latitude, position.longitude, zoomLevel);
    }

    public final Observable<Address> getAddress(LatLng position, int zoomLevel, InputMapType type) {

        return getAddress(position.latitude, position.longitude, zoomLevel, type);
    }

    public final Observable<Address> getAddress(double latitude, double longitude, int zoomLevel) {
        Log.i(TAG, "FUNCTION : getAddress");

        return null;
    }

    public final Observable<Address> getOnlyAddress(double latitude, double longitude, int zoomLevel) {
        Log.i(TAG, "FUNCTION : getOnlyAddress");

        return null;
    }

    public final Observable<Address> getAddress(double latitude, double longitude, int zoomLevel, InputMapType type) {
        // The quadkey is the cache key: a hit requires the cached address's quadkey to equal it,
        // ignoring case.
        String quadkey = TileHelper.getQuadkey(latitude, longitude, zoomLevel);

        Address result = new Address();

        if (mAddress.get() != null && quadkey.equalsIgnoreCase(mAddress.get().getQuadKey())) {
            // On a cache hit, the cached address is copied with the requested coordinates put on
            // it, so the caller gets its own point with the cached text and no geocoder or network
            // call is made.
            return Observable.just(new Address.Builder(mAddress.get()).setLatitude(latitude).setLongitude(longitude).build());
        }

        // On a miss, the device geocoder runs on the io scheduler with 5 s and one retry, and both
        // its output and any error become an empty Address, so a geocoder failure still lets the
        // web lookup run. Errors from the web lookup come after onErrorReturn and reach the
        // subscriber. Results with empty address text are filtered out, so the observable can
        // complete without emitting.
        return ReverseGeocodeObservable.createObservable(mLocationProvider.context, Locale.getDefault(), latitude, longitude)
                .subscribeOn(Schedulers.io())  // this whole chain is subscribed on a new thread so it doesn't block the main thread
                .unsubscribeOn(Schedulers.io())
                .timeout(5L, TimeUnit.SECONDS) // if it doesn't finish the data fetching within 5s, abort the task
                .retry(1) // if the timeout happened, retry fetching the data 1 time only
                .flatMap(addresses -> Observable.just(new Address.Builder().build())) // the geocoder result is replaced by an empty address
                .onErrorReturn(throwable -> new Address.Builder().build())
                .flatMap(address -> {
                    // CedarMap answers whenever it reports being available; otherwise the app's
                    // address service is called with the same coordinates and zoom.
                    if (CedarMap.isCedarOk()) {
                        return new CedarMap().getGeoreverse(latitude, longitude, zoomLevel);
                    } else {
                        return ServiceLocator.ApiClient.getAddressService().getAddress(latitude, longitude, zoomLevel);
                    }
                }).filter(address -> !address.getAddress().equals(""))
                .map(address -> { // cache the result for later purpose
                    address.setGeolocation(new Geolocation(latitude, longitude));
                    // Tagging the result with the quadkey lets the cache check at the start of
                    // this method match it on the next call; doOnNext then replaces the single
                    // cached entry.
                    address.setQuadKey(quadkey);
                    return address;
                })
                .doOnNext(mAddress::set);
    }


    /**
     * Emits the platform's last known fix mapped to a Geolocation; because of the lint
     * suppression, callers must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    public final Observable<Geolocation> getLastCurrentLocation() {

        return LastKnownLocationObservable.createObservable(mLocationProvider.context)
                .doOnNext(new Action1<Location>() {
                    @Override
                    public void call(Location location) {

                        Log.e(TAG, "on next called");

                    }
                })
                .doOnCompleted(() -> Log.e(TAG, "on compelete called"))
                .map(RxHelper.applyLocationToGeolocation());
    }

    public final Observable<Geolocation> getMyLastCurrentLocationObservable1() {

        Observable<Location> observable = LastKnownLocationObservable.createObservable(mLocationProvider.context);
        observable.subscribe(new Subscriber<Location>() {
            @Override
            public void onCompleted() {
                Log.e(TAG, "--- on compelete ---");

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "--- on Error ---");

            }

            @Override
            public void onNext(Location location) {
                Log.e(TAG, "--- on Next ---");

            }
        });

        return observable
                .map(RxHelper.applyLocationToGeolocation());

    }

    /**
     * Runs synchronously on subscription: it emits the fix from getMyLastKnownLocation, which is
     * null when no enabled provider has one, then completes.
     */
    public final Observable<Geolocation> getMyLastCurrentLocationObservable(Context context) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(Subscriber<? super Location> subscriber) {
                subscriber.onNext(getMyLastKnownLocation(context));
                subscriber.onCompleted();
            }
        }).map(RxHelper.applyLocationToGeolocation());
    }

    /**
     * Scans only enabled providers and keeps the fix with the smallest accuracy radius; for
     * example, gps at 12 m beats network at 40 m. Providers with no cached fix are skipped.
     */
    private Location getMyLastKnownLocation(Context context) {
        LocationManager mLocationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            Log.e(this.getClass().getName(), String.valueOf(l));
            if (l != null && (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy())) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Streams location updates requested with SETTINGS_LOCATION_REQUEST, each mapped to a
     * Geolocation.
     */
    @SuppressLint("MissingPermission")
    public final Observable<Geolocation> getUpdatedLocation() {

        return mLocationProvider.getUpdatedLocation(SETTINGS_LOCATION_REQUEST)
                .map(RxHelper.applyLocationToGeolocation());
    }

    /**
     * Copies only latitude, longitude and the feature name into the app's Address; no other
     * platform field is carried over.
     */
    public static com.tornevo.cytevia.models.Address parse(android.location.Address address, int zoomLevel) {
        Address parsedAddress = new Address.Builder()
                .setLatitude(address.getLatitude())
                .setLongitude(address.getLongitude())
                .setAddress(address.getFeatureName())
                .build();


        return parsedAddress;


    }


    /**
     * Shows a wait dialog on the main thread, downloads the city list while it is shown, and
     * releases the dialog when that inner stream unsubscribes. It then offers the city names in a
     * selector, maps the picked index back to that city's Geolocation, stores it in the static
     * default and emits it.
     */
    public static Observable<Geolocation> setDefaultGeolocation(DefaultActivity mDefaultActivity) {
        Log.e("Cities :: ", "Step1");
        return DialogHelper
                .showWaitDialog(mDefaultActivity, R.string.dlg_msg_wait).subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(dialog -> ServiceLocator.ApiClient.getCityService().getCities()
                        .doOnNext(geolocations_citieses -> Log.e("Cities :: ", geolocations_citieses.toString()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnUnsubscribe(() -> RxHelper.unsubscribeIfNotNull(dialog)))
                .flatMap(geolocations_citieses -> {

                    // Names are copied in list order so that the selector's index points straight
                    // back into geolocations_citieses; picking index 1 of two cities selects the
                    // second city's location.
                    String[] items = new String[geolocations_citieses.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = geolocations_citieses.get(i).getName();
                    }
                    return DialogHelper
                            .showSelectorDialog(mDefaultActivity, R.string.dlg_title_choose_city, false, items)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(index -> defaultGeoLocation = (geolocations_citieses.get(index).getGeolocation()));
                });

    }

    /**
     * Returns null until a city has been selected through setDefaultGeolocation.
     */
    public static Geolocation getDefaultGeoLocation() {
        return defaultGeoLocation;
    }

    /**
     * @return mapper for {@link Address} and {@link android.location.Address}
     */
    private Func1<android.location.Address, Address> mapper() {
        return index -> new Address.Builder()
                .build();
    }
}
