/*
 * Shows a trip in progress on a map with pickup, driver and drop-off markers, fitting the camera
 * to two points once onMapReady emits. setPickupAndDriverLocation frames pickup and driver and
 * redraws both markers. updateDriverLocation only moves a driver marker already drawn, so it does
 * nothing before that call has finished. setPickup and setDropOff act only on their first call,
 * each framing its point with the latest current location. Subscriptions and markers live in
 * fields so onDestroy can release them.
 */
package com.teldania.nekso.fragments;

import com.teldania.nekso.R;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OngoingMapFragment extends MapFragment {
	/**
	 * Assigned by both setPickupAndDriverLocation and setPickup, so it holds whichever
	 * subscription was stored last.
	 */
	private Subscription mSubscription;
	private Subscription mDropOffSubscription;
	/**
	 * setPickup acts only while this is null, and setPickupAndDriverLocation also sets it, so
	 * after that call setPickup does nothing.
	 */
	private Geolocation mPickup;
	private Geolocation mDropOff;
	private Marker mMarkerPickup;
	private Marker mMarkerDropOff;
	private Marker mMarkerDriver;

	@Override
	public void onDestroy() {
		Functions.removeMarker(mMarkerPickup);
		Functions.removeMarker(mMarkerDriver);
		Functions.removeMarker(mMarkerDropOff);
		RxHelper.unsubscribeIfNotNull(mSubscription);
		RxHelper.unsubscribeIfNotNull(mDropOffSubscription);
		super.onDestroy();
	}

	@Override
	protected void setupMap() {
		try {
			// Enabling the my-location layer throws SecurityException without location permission;
			// the catch lets setup finish.
			mMap.setMyLocationEnabled(true);
			mMap.getUiSettings().setMapToolbarEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPickupAndDriverLocation(Geolocation pickup, Geolocation driverLocation) {
		mPickup = pickup;
		LatLng start = Functions.geolocationTo(mPickup);
		LatLng end = Functions.geolocationTo(driverLocation);

		// Cancels the previous call's chain so an older camera move cannot add markers after a
		// newer call.
		RxHelper.unsubscribeIfNotNull(mSubscription);
		// The markers wait for the camera move: map(v -> googleMap) passes the map on only after
		// moveCamera emits, and they are then added on the main thread.
		mSubscription = onMapReady().flatMap(googleMap ->
				moveCamera(Functions.getMapCameraZoom(new LatLngBounds.Builder()
						.include(start).include(end).build(), start, end, getActivity())).map(v -> googleMap))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(googleMap -> {
					// Removing the markers from any earlier call first means repeated calls
					// leave one pickup and one driver marker.
					Functions.removeMarker(mMarkerPickup);
					Functions.removeMarker(mMarkerDriver);
					mMarkerPickup = Functions.addMarker(googleMap, mPickup,
							new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.messenger_bubble_large_white)), false);

					mMarkerDriver = Functions.addMarker(googleMap, driverLocation,
							new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_origin_icon)), false);
				}, RxHelper.onFail(this));
	}

	public void updateDriverLocation(Geolocation driverLocation) {
		// No driver marker exists until setPickupAndDriverLocation has drawn one, so earlier
		// updates are dropped.
		if (mMarkerDriver != null)
			Functions.updateMarker(mMap, mMarkerDriver, driverLocation);
	}

	public void setPickup(Geolocation pickup) {
		if (mPickup == null) {
			mPickup = pickup;
			// start is the pickup; the other corner of the bounds is each emitted current
			// location.
			LatLng start = Functions.geolocationTo(mPickup);
			// combineLatest re-runs the camera move and pickup marker removal on every new current
			// location once the map is ready, and the marker is added again per emission.
			mSubscription = Observable.combineLatest(mAppContext.getGeocodingHelper().getLastCurrentLocation(), onMapReady(),
					(end, googleMap) -> {
						Functions.removeMarker(mMarkerPickup);
						googleMap.moveCamera(
								CameraUpdateFactory.newLatLngBounds(Functions.computeLatLngBounds(start, Functions.toLatLng(end)),
										0));
						return googleMap;
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(googleMap -> {
						mMarkerPickup = Functions.addMarker(googleMap, mPickup,
								new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.messenger_bubble_large_white)), false);
					}, RxHelper.onFail(this));
		}
	}

	public void setDropOff(Geolocation dropOff) {
		if (mDropOff == null) {
			mDropOff = dropOff;
			// start is the drop-off point, framed against each current location; padding 0 puts
			// both points at the map edge.
			LatLng start = Functions.geolocationTo(mDropOff);
			// Shares the same remove-and-fit pattern as setPickup, removing only its own marker so
			// markers the other drew stay.
			mDropOffSubscription = Observable.combineLatest(mAppContext.getGeocodingHelper().getLastCurrentLocation(), onMapReady(),
					(end, googleMap) -> {
						Functions.removeMarker(mMarkerDropOff);
						googleMap.moveCamera(
								CameraUpdateFactory.newLatLngBounds(Functions.computeLatLngBounds(start, Functions.toLatLng(end)),
										0));
						return googleMap;
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(googleMap -> {
						mMarkerDropOff = Functions.addMarker(googleMap, mDropOff,
								new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_passenger)), false);
					}, RxHelper.onFail(this));
		}
	}
}
