/*
 * Moves the map camera once, without animation, to the first location an Rx stream delivers, and
 * falls back step by step when that location is null. onNext tries the delivered Location, then
 * the map's own my-location fix, then a Geolocation stored under LAST_LOCAL_DESTINATION in shared
 * preferences; each step that finds a target calls moveCamera on the fragment's public map field.
 * The first branch uses fragment.map outside any try, so the map must be ready before a non-null
 * location arrives. Stream errors and failures of the two fallback calls are only logged.
 */
package com.tornevo.cytevia.fragments;

import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import rx.Subscriber;

public final class FirstTimeLocationSubscriber extends Subscriber{

  /**
   * Source of both the map (through its public field) and the activity used for the preference
   * lookup and the permission check.
   */
  private final MapFragment fragment;
  /**
   * Used unchanged for the first two targets and lowered by 2 for the stored destination.
   */
  private final float zoom;

  public FirstTimeLocationSubscriber(MapFragment fragment, float zoom) {
    this.fragment = fragment;
    this.zoom = zoom;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable e) {
    Log.e(MapFragment.LOG_TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => ERROR => " + e.toString());
    e.printStackTrace();
  }

  @Override
  public final void onNext(Object object) {
    // The raw Subscriber type delivers items as Object, so they are cast here; a null item passes
    // the cast and selects the fallback chain below.
    Location location = (Location) object;
    if (location != null) {
      Log.i(MapFragment.LOG_TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location is not null");
      fragment.map.moveCamera(CameraUpdateFactory.newCameraPosition(
          new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(zoom).build()
      ));
    } else {
      Log.e(MapFragment.LOG_TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location is null");

      Location myLocation = null;
      try {
        Log.i(MapFragment.LOG_TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => getMyLocation");
        // Any exception from the map call is caught so that the chain can still go on to the
        // stored destination.
        myLocation = fragment.map.getMyLocation();
      } catch (Exception e) {
        Log.e(MapFragment.LOG_TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => getMyLocation => ERROR => " + e.toString());
        e.printStackTrace();
      }

      if (myLocation != null) {
        Log.i(MapFragment.LOG_TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location is null => myLocation is not null");
        fragment.map.moveCamera(CameraUpdateFactory.newCameraPosition(
            new CameraPosition.Builder().target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).zoom(zoom).build()
        ));
      } else {
        Log.e(MapFragment.LOG_TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location is null => my location is null");
        Log.e(MapFragment.LOG_TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location is null => my location is null => trying last local destination");
        // getActivity() is checked first because it returns null once the fragment is detached,
        // and the preference lookup needs a context.
        if (fragment.getActivity() != null && SharedPreferencesHelper
            .has(fragment.getActivity(), SharedPreferencesHelper.Property.LAST_LOCAL_DESTINATION)) {
          Log.i(MapFragment.LOG_TAG,
              "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location is null => my location is null => trying last local destination => has local destination");

          // The stored value is read back as a Geolocation and converted by Functions.toLatLng;
          // for example, a zoom of 16 places the camera at 14.
          Geolocation lastLocalDestination = SharedPreferencesHelper.get(fragment.getActivity(), SharedPreferencesHelper.Property.LAST_LOCAL_DESTINATION, Geolocation.class);
          try {

            // The last destination is shown a little further out than the current location
            fragment.map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(Functions.toLatLng(lastLocalDestination)).zoom(zoom - 2.0f).build()
            ));

          } catch (Exception e) {
            Log.e(MapFragment.LOG_TAG, "moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location is null => my location is null => trying last local destination => has local destination => ERROR => " + e.toString());
            e.printStackTrace();
          }

        } else {
          Log.e(MapFragment.LOG_TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location is null => my location is null => trying last local destination => has not local destination");
        }
        // Runs whatever the stored-destination step did: with permission granted and a location
        // mode other than high accuracy it logs and returns, otherwise it logs and falls through,
        // and in both cases the camera stays where the previous step left it.
        DefaultActivity activity = (DefaultActivity) fragment.getActivity();
        if (activity != null && activity.hasLocationPermission()) {

          if (Functions.getLocationMode(fragment.getActivity())
              != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            Log.e(MapFragment.LOG_TAG,
                "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location mode is NOT on HIGH ACCURACY");
            return;
          } else {
            Log.i(MapFragment.LOG_TAG,
                "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom) => location mode is on HIGH ACCURACY");
          }
        }
      }
    }
  }
}
