/*
 * Runs once the Google map is ready. It places a drop-off pin and a pick-up pin from the host's
 * ride info, passes the map a zoom-15 camera update built from the pick-up marker and draws the
 * driver's location. It then stores the map on the host's map fragment before calling setupMap.
 * When rideInfo is null, nothing is added and only an error is logged.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;

import rx.Subscriber;

final class RidePinsMapReadySubscriber extends Subscriber {
  final NewOngoingActivity host;

  RidePinsMapReadySubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    Log.e(NewOngoingActivity.TAG, (new StringBuilder())
        .append("FUNCTION : connectToOngoingServiceForShowingDriverLocationOnMap => onMapReady => ERROR => ")
        .append(throwable.toString()).toString());
    throwable.printStackTrace();
  }

  @Override
  public final void onNext(Object obj) {
    GoogleMap googlemap = (GoogleMap)obj;
    Log.i(NewOngoingActivity.TAG, "FUNCTION : connectToOngoingServiceForShowingDriverLocationOnMap => onMapReady => onNext");
    MarkerOptions markeroptionsPickUp = new MarkerOptions();
    MarkerOptions markeroptionsDropOff = new MarkerOptions();
    // Every step below needs ride info, so a null rideInfo leaves the map with no pins and skips
    // setupMap.
    if (host.rideInfo != null) {
      markeroptionsDropOff.position(Functions.toLatLng(host.rideInfo.getDropoff().getGeolocation()));
    markeroptionsDropOff.a = BitmapDescriptorFactory.fromResource(R.drawable.icdropoffpin);
      host.originMarker = googlemap.addMarker(markeroptionsDropOff);
      markeroptionsPickUp.position(Functions.toLatLng(host.rideInfo.getPickup().getGeolocation()));
      markeroptionsPickUp.a = BitmapDescriptorFactory.fromResource(R.drawable.icpickuppin);
      host.pickUpMarker = googlemap.addMarker(markeroptionsPickUp);
      // CameraUpdateFactory.newLatLngZoom takes the value read from the pick-up marker together
      // with zoom level 15, so pickUpMarker must already be assigned just above.
      googlemap.b(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(host.pickUpMarker.b(), 15F));
      host.updateDriverLocationOnMap();
      // The map reaches mapFragment only after the markers and driver location are drawn, and
      // setupMap runs last.
      host.mapFragment.map = googlemap;
      host.setupMap();
    } else {
      Log.e(NewOngoingActivity.TAG, "FUNCTION : connectToOngoingServiceForShowingDriverLocationOnMap => RIDE INFO NULL");
    }
  }
}
