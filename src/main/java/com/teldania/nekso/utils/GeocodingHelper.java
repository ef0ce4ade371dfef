/*
 * Turns coordinates into Address objects and exposes the device's location streams through
 * ReactiveLocationProvider. Reverse lookups remember the last resolved address along with its
 * map-tile quadkey. A later lookup in the same tile skips the network and only swaps in the new
 * coordinates. A static default location is also kept, which the user chooses from a city list
 * shown in dialogs.
 */
package com.teldania.nekso.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.RestClient.Services.CedarMap;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.City;
import com.teldania.nekso.models.Geolocation;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class GeocodingHelper {

    private ReactiveLocationProvider mLocationProvider = null;
    /**
     * Holds the last address from a network lookup, tagged with its quadkey. It is written in
     * doOnNext and read at the start of the next call.
     */
    private AtomicReference<Address> mAddress = new AtomicReference<>();

    private static final LocationRequest SETTINGS_LOCATION_REQUEST = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    public GeocodingHelper(Context context) {
        mLocationProvider = new ReactiveLocationProvider(context);
    }

    public Observable<Address> getAddress(Geolocation location, int zoomLevel) {
        return getAddress(location.getLatitude(), location.getLongitude(), zoomLevel);
    }

    public Observable<Address> getAddress(LatLng latLng, int zoomLevel) {
        return getAddress(latLng.latitude, latLng.longitude, zoomLevel);
    }

    @SuppressWarnings("unchecked")
    public Observable<Address> getAddress(final double latitude, final double longitude, final int zoomLevel) {
        // The quadkey depends on zoomLevel as well, so the same point asked at another zoom level
        // misses the cache.
        final String newQuadkey = TileHelper.getQuadkey(latitude, longitude, zoomLevel);
        // Reuse the cached address while the location stays within the same tile
        if (mAddress.get() != null && newQuadkey.equalsIgnoreCase(mAddress.get().getQuadkey())) {
            // Cache hit: builds from the cached address with the caller's latitude and longitude,
            // with no network call.
            return Observable.just(new Address.Builder(mAddress.get())
                    .setLatitude(latitude)
                    .setLongitude(longitude)
                    .build());
        }

        // The geocoder call runs on the io scheduler with one retry and a 20-second timeout.
        // onErrorReturn turns any error into an emission, so the chain still reaches flatMap.
        return mLocationProvider.getReverseGeocodeObservable(latitude, longitude, 3)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(1)
                .timeout(20, TimeUnit.SECONDS)
                .onErrorReturn(RxHelper.errorNull())
                .flatMap(addresses -> {
                    // When CedarMap reports it is usable, its reverse-geocoding service supplies
                    // the address. Otherwise the maps business layer is asked, and the zoom level
                    // is passed along.
                    if (CedarMap.isCedarOk()) {
                        return new CedarMap()
                                .getGeoreverse(latitude, longitude);

                    } else {
                        return Constants.BUSINESS_DELEGATE.getMapsBI().getAddress(latitude, longitude, zoomLevel);
                    }
                })
                .map(address -> {
                    // Stamps the requested coordinates and the new quadkey on the result so the
                    // next call can compare tiles against it. doOnNext then caches it.
                    address.setGeolocation(new Geolocation(latitude, longitude));
                    address.setQuadkey(newQuadkey);
                    return address;
                })
                .doOnNext(mAddress::set);
    }

    @NonNull
    public Observable<Geolocation> getLastCurrentLocation() {
        return mLocationProvider
                .getLastKnownLocation()
                .map(RxHelper.applyLocationToGeolocation());
    }

    @NonNull
    public Observable<Geolocation> getUpdatedLocation() {
        // Uses the shared high-accuracy request and keeps emitting as the provider delivers
        // updates.
        return mLocationProvider
                .getUpdatedLocation(SETTINGS_LOCATION_REQUEST)
                .map(RxHelper.applyLocationToGeolocation());
    }


    /**
     * Stays null until the user picks a city in setDefaultGeolocation. getDefaultGeoLocation
     * returns it.
     */
    private static Geolocation defaultGeoLocation = null;

    /**
     * Maps Android geocoder fields onto Address. Feature name becomes the address name,
     * sub-locality the locality, admin area the province and locality the city.
     */
    @NonNull
    public static Address parse(android.location.Address geoCodeAddress, int androidZoomLevel) {
        return new Address
                .Builder()
                .setLatitude(geoCodeAddress.getLatitude())
                .setLongitude(geoCodeAddress.getLongitude())
                .setAddressName(geoCodeAddress.getFeatureName())
                .setLocalityName(geoCodeAddress.getSubLocality())
                .setCountryCode(geoCodeAddress.getCountryCode())
                .setProvinceName(geoCodeAddress.getAdminArea())
                .setCityName(geoCodeAddress.getLocality())
                .build();
    }


    /**
     * Shows a wait dialog, loads the cities, then shows a selector of their names. The chosen
     * city's geolocation is stored as the default and emitted. Unsubscribing from the city request
     * also unsubscribes the wait dialog's subscription.
     */
    public static Observable<Geolocation> setDefaultGeolocation(DefaultActivity defaultActivity) {
        return DialogHelper
                .showWaitDialog(defaultActivity, R.string.dlg_title_cancel_request)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getControllersBI().getCities()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnUnsubscribe(() -> RxHelper.unsubscribeIfNotNull(subscription))
                )
                .flatMap(cityList -> {
                    // Names are copied in list order, so the selected index maps straight back to
                    // cityList. For example, picking index 2 stores the third city's geolocation.
                    String[] objects = new String[cityList.size()];
                    for (int i = 0; i < objects.length; i++) {
                        objects[i] = cityList.get(i).getName();
                    }
                    return DialogHelper
                            .showSelectorDialog(defaultActivity,
                                    R.string.dlg_title_invalid_session, false, objects)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(index -> defaultGeoLocation = cityList.get(index).getGeolocation());
                });
    }

    public static Geolocation getDefaultGeoLocation() {
        return defaultGeoLocation;
    }
}
