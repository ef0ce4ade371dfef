/*
 * Ride-detail map that shows pickup and dropoff markers and fits a camera update around them.
 * setPickupDropOff stores the pickup and subscribes to mapReady. Once the map exists, the callback
 * adds both markers, builds bounds from their positions and applies a camera update sized from the
 * screen metrics. A transparent frame over the inflated view passes touches on unchanged. Teardown
 * removes the pickup and dropoff markers and cancels the map-ready subscription.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.g;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;

import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class NewRideDetailMapFragment extends NewRideDetailBaseMapFragment {

    public static final String LOG_TAG2 = NewRideDetailMapFragment.class.getName();
    public Subscription mapReadySubscription;
    /**
     * Package-private so SecondDropoffMapReadyAction can assign all three markers; only that class
     * sets secondDropoffMarker.
     */
    f pickupMarker, dropoffMarker, secondDropoffMarker;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG2, "FUNCTION : onCreateView");
        View v = super.a(inflater, container, savedInstanceState);
        // The -1 by -1 params are MATCH_PARENT, so the frame covers the whole inflated view. The
        // cast assumes the root view is a ViewGroup.
        TouchInterceptLayout frame = new TouchInterceptLayout(k());
        ((ViewGroup) v).addView(frame, new ViewGroup.LayoutParams(-1, -1));

        return v;
    }

    @Override
    public final void r() {
        Log.i(LOG_TAG2, "FUNCTION : onDestroy");
        // Markers are removed before super.r() reaches the MapView.
        Functions.removeMarker(pickupMarker);
        Functions.removeMarker(dropoffMarker);

        RxHelper.unsubscribeIfNotNull(mapReadySubscription);
        super.r();
    }

    @Override
    protected final void setupMap() {
        Log.i(LOG_TAG2, "FUNCTION : setupMap");

        try {
            this.googleMap.b(true);
            this.googleMap.f().c(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pickupLocation is set right away, but markers appear only when mapReady emits, which is
     * immediate if the map already exists. Each call overwrites mapReadySubscription with a new
     * subscription.
     */
    public final void setPickupDropOff(Geolocation pickup, Geolocation dropoff) {
        Log.i(LOG_TAG2, "FUNCTION : setPickupDropOff");
        pickupLocation = pickup;
        mapReadySubscription = mapReady().subscribe(new Action1() {
            @Override
            public final void call(Object googleMap2) {
                com.google.android.gms.maps.c_2 googleMap = (com.google.android.gms.maps.c_2) googleMap2;
                Log.i(NewRideDetailMapFragment.LOG_TAG2, "FUNCTION : setPickupDropOff => onMapReady => onNext");
                // Reads the field, not the pickup parameter. If setPickupDropOff is called again
                // before the map is ready, both pending callbacks use the latest pickup.
                Geolocation geolocation = NewRideDetailMapFragment.this.pickupLocation;
                int pickupId = R.drawable.ic_pickup_medium;
                NewRideDetailMapFragment newRideDetailMapFragment = NewRideDetailMapFragment.this;
                g markerOptions = new g();
                markerOptions.a = com.google.android.gms.maps.model.b_2.a(pickupId);
                newRideDetailMapFragment.pickupMarker = Functions.addMarker(googleMap, geolocation, markerOptions, false);
                NewRideDetailMapFragment newRideDetailMapFragment2 = NewRideDetailMapFragment.this;
                Geolocation geolocation2 = dropoff;
                int dropoffId = R.drawable.ic_dropoff_medium;
                g markerOptions2 = new g();
                markerOptions2.a = com.google.android.gms.maps.model.b_2.a(dropoffId);
                newRideDetailMapFragment2.dropoffMarker = Functions.addMarker(googleMap, geolocation2, markerOptions2, false);
                NewRideDetailMapFragment newRideDetailMapFragment4 = NewRideDetailMapFragment.this;
                List<f> asList = Arrays.asList(new f[]{NewRideDetailMapFragment.this.pickupMarker, NewRideDetailMapFragment.this.dropoffMarker});
                Log.i(NewRideDetailMapFragment.LOG_TAG2, "FUNCTION : fixMarkersToMap");
                // Bounds are extended with the LatLng of each marker in list order, so with two
                // markers they span pickup and dropoff.
                LatLngBounds.a_2 boundaries = new LatLngBounds.a_2();
                for (f mar : asList) {
                    boundaries.a(mar.b());
                }
                LatLngBounds bounds = boundaries.a();
                int width = newRideDetailMapFragment4.l().getDisplayMetrics().widthPixels;
                int height = newRideDetailMapFragment4.l().getDisplayMetrics().heightPixels;
                double d = (double) width;
                Double.isNaN(d);

                // Padding starts at a tenth of the screen width plus 20 px. Example: width 1080
                // gives 108 + 20 = 128.
                int padding = ((int) (0.10 * d) + 20);

                Log.e(newRideDetailMapFragment4.getClass().getName(), "width = " + width + "  height = " + height + "   padding = " + padding);
// padding controls the margin around the edge of the screen that markers should be visible in
                padding *= 2;
                // Padding is doubled above, then capped at a quarter of the smaller of width and
                // half-height when twice its value would reach that size. Example: 1080x1920 gives
                // 256, and 512 < 960, so 256 stays. A 600x600 screen gives 160, and 320 >= 300, so
                // padding becomes 75.
                if (padding * 2 >= Math.min(width, height / 2)) {
                    padding = Math.min(width, height / 2) / 4;
                }
                // width / 1 is just width. The camera update is built for a full-width,
                // half-height area with the capped padding.
                com.google.android.gms.maps.a_2 cu = com.google.android.gms.maps.b_2.a(bounds, width / 1, height / 2, padding);      // padding controls the margin around the edge of the screen that markers should be visible in
                newRideDetailMapFragment4.googleMap.b(cu);
            }
        });
    }


    /**
     * Layered over the map view. Its dispatchTouchEvent only delegates to the superclass, so touch
     * handling is unchanged.
     */
    public final class TouchInterceptLayout extends FrameLayout {
        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }
    }


    /**
     * Written by setPickupDropOff and read later in the map-ready callbacks of both this class and
     * SecondDropoffMapReadyAction.
     */
    public Geolocation pickupLocation;


}
