/*
 * Runs each time the map is ready after a new driver location arrives. It rebuilds the driver
 * marker on the activity, then moves it to the latest actorLocation. It also sets up the map and
 * marker click listeners or clears them, depending on the ride status. On the first location only,
 * it makes the activity fit the map bounds and draw the route. Everything it touches is state
 * shared with the activity, reached through the parent DriverLocationSubscriber.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;

import rx.Subscriber;

final class DriverMapReadySubscriber extends Subscriber {
    final DriverLocationSubscriber parent;
    DriverMapReadySubscriber(DriverLocationSubscriber driverLocationSubscriber){
        this.parent = driverLocationSubscriber;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : updateDriverLocationOnMap => ERROR => onMapReady => " + e.toString());
        e.printStackTrace();
    }

    @Override
    public void onNext(Object o) {
        GoogleMap googleMap = (GoogleMap) o;

        Log.i(NewOngoingActivity.TAG, "FUNCTION : updateDriverLocationOnMap => onNext => updatingCarImageOnMap => DriverLocation = " + parent.activity.actorLocation.getGeolocation().toString());

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(Functions.toLatLng(parent.activity.actorLocation.getGeolocation()));
        markerOptions.a = BitmapDescriptorFactory.fromResource(R.drawable.marker_driver_normal);

        // The new marker is placed at the old marker's position when a previous marker exists. It
        // starts at the reported location only when there is no previous marker. The updateMarker
        // call below then moves it to the current location in either case.
        Geolocation geolocation = null;

        if (parent.activity.driverMarker != null) {
            geolocation = new Geolocation(parent.activity.driverMarker.getPosition().latitude, parent.activity.driverMarker.getPosition().longitude);
            parent.activity.driverMarker.a();
            // The field is cleared before the new marker is built, so it never refers to the old
            // marker in between.
            parent.activity.driverMarker = null;
        } else {
            geolocation = parent.activity.actorLocation.getGeolocation();
        }

        parent.activity.driverMarker = Functions.addMarker(googleMap, geolocation, markerOptions,false);

        // Without ride info, the click listeners are left as they were and ETA polling continues.
        if (parent.activity.rideInfo != null) {
            // While the ride is ONGOING, map and marker clicks go to the handlers below. In any
            // other status the listeners are removed and every subscription in etaSubscriptions is
            // passed to RxHelper.unsubscribeIfNotNull.
            if (parent.activity.rideInfo.getStatus().equals(RideStatus.ONGOING)) {
                if (parent.activity.driverMarker != null && parent.activity.isDurationValid())
                    parent.activity.driverMarker.d();

                // The casts to GoogleMap.f and GoogleMap.b_2 choose which overload of a receives
                // the argument. That includes the null on the lines below, which would otherwise
                // be ambiguous.
                googleMap.a((GoogleMap.f) this::onMapClick);

                googleMap.setOnMarkerClickListener(this::onMarkerClick);
            } else {
                googleMap.a((GoogleMap.b_2) null);
                googleMap.setOnMarkerClickListener(null);
                googleMap.a((GoogleMap.f) null);

                RxHelper.unsubscribeIfNotNull(parent.activity.etaSubscriptions);
            }
        }

        // This runs for every location, so the marker always ends at actorLocation's geolocation,
        // whichever position it was re-added at.
        Functions.updateMarker(googleMap, parent.activity.driverMarker, parent.activity.actorLocation.getGeolocation());
        parent.activity.driverMarker.c();

        // The flag is reset right after, so bounds fitting and route drawing happen once, on the
        // first location only.
        if (parent.activity.isFirstDriverLocation) {
            parent.activity.setLatLngBounds();
            parent.activity.showRouteOnMap(googleMap);
            parent.activity.isFirstDriverLocation = false;
        }

    }

    /**
     * Uses the same guard as the ONGOING branch: it does nothing unless a driver marker exists and
     * isDurationValid() returns true.
     */
    private void onMapClick(LatLng latLng) {
        if (parent.activity.driverMarker != null && parent.activity.isDurationValid())
            parent.activity.driverMarker.d();
    }

    /**
     * Returns true for every tap, which marks the event as handled so the map's default
     * marker-click behaviour does not run.
     */
    private boolean onMarkerClick(Marker marker) {
        if (parent.activity.driverMarker != null && parent.activity.isDurationValid()) {
            parent.activity.driverMarker.d();
            Marker pickUpMarker = parent.activity.pickUpMarker;
            // calls the pickup marker's map delegate directly
            try {
                // pickUpMarker is read from the activity here and is not checked for null.
                pickUpMarker.a.d();
            } catch (RemoteException e) {
                // RemoteException is checked, so it is rethrown wrapped in the maps library's
                // unchecked RuntimeRemoteException.
                throw new RuntimeRemoteException(e);
            }
        }

        return true;
    }
}
