/*
 * Holds a precomputed LatLngBounds and the map it was built for. When a() is called, it turns the
 * bounds into a CameraUpdate through CameraUpdateFactory and passes that to the map's b.
 * MoveCameraSubscriber creates it once the bounds are ready.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

final class MoveCameraMapCallback implements GoogleMap.g {
    final MoveCameraSubscriber parent;
    final LatLngBounds bounds;
    final GoogleMap map;

    MoveCameraMapCallback(MoveCameraSubscriber moveCameraSubscriber, LatLngBounds latLngBounds, GoogleMap googleMap) {
        this.parent = moveCameraSubscriber;
        this.bounds = latLngBounds;
        this.map = googleMap;
    }

    @Override
    public final void a() {
        GoogleMap googleMap = this.map;
        CameraUpdate cameraUpdate = CameraUpdateFactory.a(this.bounds);
        googleMap.b(cameraUpdate);
    }
}
