/*
 * Builds map bounds that frame the ride's markers once the map is emitted. Pickup and drop-off are
 * always included. The second drop-off is added only for SECOND_DESTINATION rides, and the driver
 * only when its marker and position exist. Each included marker adds its own position plus two
 * opposite corners offset from it. The finished bounds are not applied here; they are passed, with
 * the map, to a MoveCameraMapCallback given to the map's a.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.tornevo.cytevia.models.RideType;

import rx.Subscriber;

final class MoveCameraSubscriber extends Subscriber<GoogleMap> {
    final NewPaymentActivity activity;

    MoveCameraSubscriber(final NewPaymentActivity newPaymentActivity) {
        this.activity = newPaymentActivity;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(final Throwable e) {
        Log.e(NewPaymentActivity.TAG10, "FUNCTION : moveCameraToPickUpDropOffsFixState => onMapReady => ERROR => " + e.toString());
        e.printStackTrace();
    }

    @Override
    public final void onNext(GoogleMap map) {
        Log.i(NewPaymentActivity.TAG10, "FUNCTION : moveCameraToPickUpDropOffsFixState => onMapReady => onNext");
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Every marker position is widened by a small offset so the bounds leave room around the markers
        LatLng latLng3 = null;
        LatLng latLng4 = null;
        // secondDropOffMarker must be non-null for this ride type, or getPosition throws a
        // NullPointerException. The corners are only computed here and are added to the builder
        // further down.
        if (this.activity.rideInfo.getRideType().equals(RideType.SECOND_DESTINATION)) {
            // The offsets are 0.012 degrees of latitude and 0.0015 of longitude, so a marker at
            // 35.7, 51.4 gives corners 35.712, 51.4015 and 35.688, 51.3985.
            latLng3 = new LatLng(0.012000000104308128D + this.activity.secondDropOffMarker.getPosition().latitude, 0.001500000013038516D + this.activity.secondDropOffMarker.getPosition().longitude);
            latLng4 = new LatLng(this.activity.secondDropOffMarker.getPosition().latitude - 0.012000000104308128D, this.activity.secondDropOffMarker.getPosition().longitude - 0.001500000013038516D);
        }
        // The driver is optional: a missing marker or position skips it, and the bounds then cover
        // only the ride points.
        if ((this.activity.driverMarker != null) && (this.activity.driverMarker.getPosition() != null)) {
            LatLng latLng5 = new LatLng(0.012000000104308128D + this.activity.driverMarker.getPosition().latitude, 0.001500000013038516D + this.activity.driverMarker.getPosition().longitude);
            LatLng latLng6 = new LatLng(this.activity.driverMarker.getPosition().latitude - 0.012000000104308128D, this.activity.driverMarker.getPosition().longitude - 0.001500000013038516D);
            builder.include(latLng6);
            builder.include(latLng5);
            builder.include(this.activity.driverMarker.getPosition());
        }
        // pickUpMarker and dropOffMarker are read without null checks, so both must be set before
        // a map is emitted.
        LatLng latLng1 = new LatLng(0.012000000104308128D + this.activity.dropOffMarker.getPosition().latitude, 0.001500000013038516D + this.activity.dropOffMarker.getPosition().longitude);
        LatLng latLng2 = new LatLng(this.activity.dropOffMarker.getPosition().latitude - 0.012000000104308128D, this.activity.dropOffMarker.getPosition().longitude - 0.001500000013038516D);
        LatLng latLng7 = new LatLng(0.012000000104308128D + this.activity.pickUpMarker.getPosition().latitude, 0.001500000013038516D + this.activity.pickUpMarker.getPosition().longitude);
        LatLng latLng8 = new LatLng(this.activity.pickUpMarker.getPosition().latitude - 0.012000000104308128D, this.activity.pickUpMarker.getPosition().longitude - 0.001500000013038516D);
        if (this.activity.rideInfo.getRideType().equals(RideType.SECOND_DESTINATION)) {
            builder.include(this.activity.secondDropOffMarker.getPosition());
            builder.include(latLng3);
            builder.include(latLng4);
        }
        builder.include(latLng2);
        builder.include(latLng1);
        builder.include(latLng8);
        builder.include(latLng7);
        builder.include(this.activity.dropOffMarker.getPosition());
        builder.include(this.activity.pickUpMarker.getPosition());
        // Pickup and drop-off are always included, so the builder never builds from an empty set
        // of points.
        LatLngBounds latLngBounds = builder.build();
        int width = this.activity.getResources().getDisplayMetrics().widthPixels;
        int height = this.activity.getResources().getDisplayMetrics().heightPixels;
        // The same map instance goes to the callback, which later passes it the update made from
        // these bounds.
        map.a(new MoveCameraMapCallback(this, latLngBounds, map));
    }
}
