/*
 * Displays a fixed pickup and drop-off pair on a lite map with the my-location layer off.
 * setPickupDropoff waits for the map, moves the camera to frame both points, then adds one marker
 * for each on the main thread. onDestroy cancels the chain and removes both markers.
 */
package com.teldania.nekso.fragments;

import com.teldania.nekso.R;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PickupDropoffMapFragment extends MapFragment {
	private Marker mMarkerPickup;
	private Marker mMarkerDropoff;
	private Subscription mSubscription;

	// CREATION METHODS
	//=================================================================================================================

	@Override
	protected void setupMap() {
		// Any exception from these two calls is caught and ignored, so setupMap returns normally.
		try {
			mMap.setMyLocationEnabled(false);
			setLiteMapEnabled(true);
		} catch (Exception e) {
		}
	}

	// ACTIVITY METHODS
	//=================================================================================================================

	@Override
	public void onDestroy() {
		RxHelper.unsubscribeIfNotNull(mSubscription);
		Functions.removeMarker(mMarkerPickup);
		Functions.removeMarker(mMarkerDropoff);
		super.onDestroy();
	}

	// PUBLIC METHODS
	//=================================================================================================================

	public void setPickupDropoff(Address pickup, Address dropoff) {
		// Both addresses and their geolocations must be non-null; the geolocations are read again
		// when the markers are added.
		LatLng start = Functions.geolocationTo(pickup.getGeolocation());
		LatLng end = Functions.geolocationTo(dropoff.getGeolocation());
		// map(r -> googleMap) hands the map on only after moveCamera emits, so the markers appear
		// after the camera has moved.
		mSubscription = PickupDropoffMapFragment.super.onMapReady().flatMap(googleMap ->
						moveCamera(Functions.getMapCameraZoom(new LatLngBounds.Builder().include(start).include(end).build(), start, end, getActivity())).map(r -> googleMap))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(googleMap -> {
					// Kept in fields so onDestroy can remove them.
					mMarkerPickup = Functions.addMarker(googleMap, pickup.getGeolocation(),
							new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.messenger_bubble_large_white)), false);

					mMarkerDropoff = Functions.addMarker(googleMap, dropoff.getGeolocation(),
							new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_passenger)), false);
				}, RxHelper.onFail(this));
	}

}
