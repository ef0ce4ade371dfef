/*
 * Shows a pickup and a dropoff point on a lite-mode map with the my-location layer off.
 * setPickupDropoff waits for the map to be ready, fits the camera around both points, then adds
 * one marker for each point on the main thread. The subscription and both markers are kept in
 * fields so onDestroy can release them.
 */
package com.tornevo.cytevia.fragments;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornevo.cytevia.R;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PickupDropoffMapFragment extends MapFragment {


    /**
     * Holds the chain started by setPickupDropoff, so onDestroy can stop it.
     */
    private Subscription mSubscription;

    /**
     * Both markers stay null until the map chain emits, and onDestroy passes them to removeMarker
     * in either state.
     */
    private Marker mMarkerPickup;
    private Marker mMarkerDropoff;

    @Override
    protected void setupMap() {
        try {
            // An exception from either call is caught and ignored, so setupMap returns normally.
            mMap.setMyLocationEnabled(false);

            setLiteMapEnabled(true);

        } catch (Exception e) {
        }

    }



    @Override
    public void onDestroy() {

        // Unsubscribing before removing markers keeps a late emission from adding markers after
        // cleanup.
        RxHelper.unsubscribeIfNotNull(mSubscription);

        Functions.removeMarker(mMarkerPickup);
        Functions.removeMarker(mMarkerDropoff);

        super.onDestroy();
    }

    public void setPickupDropoff(Address pickupAddress, Address dropoffAddress) {

        // Both addresses are read right away, before subscribing, so a null address fails here
        // rather than inside the chain.
        LatLng pickup = Functions.geolocationTo(pickupAddress.getGeolocation());
        LatLng dropoff = Functions.geolocationTo(dropoffAddress.getGeolocation());




        // Fit the camera around both points, then place the markers
        mSubscription = super.onMapReady()

                .flatMap((googleMap) -> moveCamera(Functions.getMapCameraZoom(new LatLngBounds.Builder()
                        .include(pickup)
                        .include(dropoff)
                        .build(), pickup, dropoff, getActivity())).map(o -> googleMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(googleMap -> {


                            // Runs only after moveCamera emits. map(o -> googleMap) puts the map
                            // back as the value, and observeOn moves marker creation to the main
                            // thread.
                            mMarkerPickup = Functions.addMarker(googleMap, pickupAddress.getGeolocation(),
                                    new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pickup))
                                    , false);

                            // Uses the same options as the pickup marker, with only the drawable
                            // changed.
                            mMarkerDropoff = Functions.addMarker(googleMap, dropoffAddress.getGeolocation(),
                                    new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dropoff))
                                    , false);


                        }


                        , RxHelper.onFail(PickupDropoffMapFragment.this));

    }

}
