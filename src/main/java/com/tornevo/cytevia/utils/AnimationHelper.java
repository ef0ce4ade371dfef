/*
 * Animates a Google Maps marker by posting a Runnable to a Handler, which recomputes the position
 * from elapsed uptime through an Interpolator and posts itself again every 16 ms until the
 * fraction reaches 1. Each method creates its own Handler, which binds to the calling thread's
 * Looper, so both methods must be called on a thread that has a Looper, such as the main thread.
 */
package com.tornevo.cytevia.utils;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class AnimationHelper {

    /**
     * Moves the marker along a straight lat/lng blend from its current spot to target over 5500
     * ms; at 2750 ms elapsed, t is 0.5 and the marker sits halfway.
     */
    public static void interpolationMarker(final GoogleMap googleMap, final Marker marker, final LatLng target) {

        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        final Projection projection = googleMap.getProjection();
        // Converting to screen pixels and back snaps the start to the coordinate of the pixel
        // where the marker is drawn.
        final LatLng startLatLng = projection.fromScreenLocation(projection.toScreenLocation(marker.getPosition()));
        final long duration = 5500;
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * target.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * target.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }


    /**
     * Lifts the marker 50 pixels up the screen (negative y) and lets a BounceInterpolator drop it
     * back onto its original position over 1500 ms.
     */
    public static void bouncingMarker(final GoogleMap googleMap, final Marker marker) {

        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        final Projection projection = googleMap.getProjection();
        final LatLng markerLatLng = marker.getPosition();
        Point startPoint = projection.toScreenLocation(markerLatLng);
        startPoint.offset(0, -50);
        final LatLng startLatLng = projection.fromScreenLocation(startPoint);
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * markerLatLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
