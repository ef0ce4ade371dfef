/*
 * Receives a drivers-near-me response from an Rx stream and puts one marker per driver on the
 * owning NewMainMapFragment's map, with the icon chosen by driver category. Each new marker is
 * appended to the fragment's driverNearMeMarkers list, so the fragment can reach them later.
 * Completion and errors are only logged.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.util.Log;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.b_2;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.g;
import com.tornevo.cytevia.fragments.MapFragment;
import com.tornevo.cytevia.models.DriverNearMe;
import com.tornevo.cytevia.models.DriversNearMeResponse;
import com.tornevo.cytevia.passenger.R;

import rx.Subscriber;

public final class DriverNearMeSubscriber extends Subscriber {
    /**
     * Owning fragment. Its map field must be set before onNext runs, and its driverNearMeMarkers
     * list collects every marker created here.
     */
    final NewMainMapFragment fragment;

    public DriverNearMeSubscriber(NewMainMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object response) {
        // The cast assumes the stream emits DriversNearMeResponse; any other item type throws
        // ClassCastException.
        DriversNearMeResponse response2 = (DriversNearMeResponse) response;
        Log.e(MapFragment.LOG_TAG, "FUNCTION : showAndClearDriverNearMe => driver around me => onNext");
        for (DriverNearMe driver : response2.getData().getDrivers()) {
            c_2 googleMap = this.fragment.map;
            LatLng latLng = new LatLng(driver.getGeolocation().getLatitude(), driver.getGeolocation().getLongitude());
            g g2 = new g().a(latLng);
            // NORMAL, VIP and VAN each get their own drawable. Any other category string falls
            // through to the women marker. A null category throws before any icon is chosen.
            g2.a = b_2.a(driver.getCategory().equals("NORMAL") ? R.drawable.marker_driver_normal : driver.getCategory().equals("VIP") ? R.drawable.marker_driver_vip : driver.getCategory().equals("VAN") ? R.drawable.marker_driver_van : R.drawable.marker_driver_women);
            g2.e = -1.0f;
            f marker = googleMap.a(g2);
            // Markers are only appended here, so each new response adds to the list instead of
            // replacing it.
            this.fragment.driverNearMeMarkers.add(marker);
        }
    }

    @Override
    public final void onCompleted() {
        Log.e(MapFragment.LOG_TAG, "FUNCTION : showAndClearDriverNearMe => driver around me => onComplete");
    }

    @Override
    public final void onError(Throwable e) {
        Log.e(MapFragment.LOG_TAG, "FUNCTION : showAndClearDriverNearMe => driver around me => onError: " + e.toString());
        // The error is logged and printed, then dropped; nothing is retried here.
        e.printStackTrace();
    }
}
