/*
 * Map-ready callback for a ride with two dropoffs. It places pickup, first-dropoff and
 * second-dropoff markers on the ready map, stores them in the owning NewRideDetailMapFragment's
 * fields, then fits a camera update around all three. The pickup is read from the fragment's
 * pickupLocation when the callback runs, so that field must be set before mapReady emits. Padding
 * differs from the two-marker path: the cap check uses four times the padding, and the final value
 * is doubled only when passed to the camera update.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.util.Log;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.g;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;

import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public final class SecondDropoffMapReadyAction implements Action1 {
    final NewRideDetailMapFragment fragment;
    final Geolocation secondDropoffLocation;
    final Geolocation firstDropoffLocation;

    /**
     * The second argument is stored as the first dropoff and the third as the second dropoff.
     */
    public SecondDropoffMapReadyAction(NewRideDetailMapFragment newRideDetailMapFragment, Geolocation geolocation, Geolocation dropoffLocation) {
        this.fragment = newRideDetailMapFragment;
        this.firstDropoffLocation = geolocation;
        this.secondDropoffLocation = dropoffLocation;
    }

    @Override
    public final void call(Object googleMap2) {
        // The cast assumes the emitted item is the map that mapReady delivers.
        c_2 googleMap = (c_2) googleMap2;
        Log.i(NewRideDetailMapFragment.LOG_TAG2, "FUNCTION : setPickupDropOffSecondDes => onMapReady => onNext");
        Geolocation geolocation = this.fragment.pickupLocation;
        int pickupId = R.drawable.ic_pickup_medium;
        NewRideDetailMapFragment newRideDetailMapFragment = this.fragment;
        g markerOptions = new g();
        markerOptions.a = com.google.android.gms.maps.model.b_2.a(pickupId);
        newRideDetailMapFragment.pickupMarker = Functions.addMarker(googleMap, geolocation, markerOptions, false);
        int dropoffId = R.drawable.ic_1st_dropoff_medium;
        NewRideDetailMapFragment newRideDetailMapFragment2 = this.fragment;
        Geolocation geolocation2 = this.firstDropoffLocation;
        g markerOptions2 = new g();
        markerOptions2.a = com.google.android.gms.maps.model.b_2.a(dropoffId);
        newRideDetailMapFragment2.dropoffMarker = Functions.addMarker(googleMap, geolocation2, markerOptions2, false);
        int destinationId = R.drawable.ic_2nd_dropoff_medium;
        NewRideDetailMapFragment newRideDetailMapFragment3 = this.fragment;
        Geolocation geolocation3 = this.secondDropoffLocation;
        g markerOptions3 = new g();
        markerOptions3.a = com.google.android.gms.maps.model.b_2.a(destinationId);
        newRideDetailMapFragment3.secondDropoffMarker = Functions.addMarker(googleMap, geolocation3, markerOptions3, false);
        NewRideDetailMapFragment newRideDetailMapFragment4 = this.fragment;
        // If addMarker ever returned null, the loop below would throw when it reads that marker.
        List<f> asList = Arrays.asList(new f[]{this.fragment.pickupMarker, this.fragment.dropoffMarker, this.fragment.secondDropoffMarker});
        Log.i(NewRideDetailMapFragment.LOG_TAG2, "FUNCTION : fixMarkersToMap");
        LatLngBounds.a_2 boundaries = new LatLngBounds.a_2();
        for (f mar : asList) {
            boundaries.a(mar.b());
        }
        LatLngBounds bounds = boundaries.a();
        int width = newRideDetailMapFragment4.l().getDisplayMetrics().widthPixels;
        int height = newRideDetailMapFragment4.l().getDisplayMetrics().heightPixels;
        double d = (double) width;
        Double.isNaN(d);
        // Same base padding as the two-marker path. Example: width 1080 gives 128.
        int padding = ((int) (0.10 * d) + 20);
        Log.e(newRideDetailMapFragment4.getClass().getName(), "width = " + width + "  height = " + height + "   padding = " + padding);
        // For 1080x1920, 128 * 4 = 512 < 960, so padding stays 128 and 256 is sent. For 600x600,
        // 80 * 4 = 320 >= 300, so padding becomes 300 / 8 = 37 and 74 is sent.
        if (padding * 4 >= Math.min(width, height / 2)) {
            padding = Math.min(width, height / 2) / 8;
        }
// padding controls the margin around the edge of the screen that markers should be visible in
        com.google.android.gms.maps.a_2 cu = com.google.android.gms.maps.b_2.a(bounds, width / 1, height / 2, padding * 2);
        // Uses the fragment's googleMap field, not the argument; initMap stores that field before
        // emitting, so both hold the same map.
        this.fragment.googleMap.b(cu);
    }
}
