/*
 * Map screen that tracks markers for drivers, pickups, dropoffs and passengers, each in a map
 * keyed by ActorLocation. Nearby-driver markers go into a flat list that DriverNearMeSubscriber
 * fills. Two Rx subscription groups are cancelled together by unsubscribe, which both lifecycle
 * overrides call before delegating to the superclass. setupMap prepares the shared map, with one
 * extra call made only when the host activity reports location permission.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.f;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.fragments.MapFragment;
import com.tornevo.cytevia.models.ActorLocation;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.subscriptions.CompositeSubscription;

public class NewMainMapFragment extends MapFragment {


    /**
     * Concurrent maps let clearMarkers remove entries while it iterates the key set, without
     * ConcurrentModificationException.
     */
    public final Map<ActorLocation, f> driverMarkers = new ConcurrentHashMap<>();
    public final Map<ActorLocation, f> pickupMarkers = new ConcurrentHashMap<>();
    public final Map<ActorLocation, f> dropoffMarkers = new ConcurrentHashMap<>();
    public final Map<ActorLocation, f> passengerMarkers = new ConcurrentHashMap<>();
    /**
     * Plain ArrayList with no synchronization; DriverNearMeSubscriber appends to it from onNext.
     */
    public final List<f> driverNearMeMarkers = new ArrayList<>();
    private CompositeSubscription rideSubscription;
    private CompositeSubscription nearMeSubscription;

    @Override
    public final void q() {
        Log.i(LOG_TAG, "FUNCTION : onPause");
        // Cancelling first stops further emissions from reaching this fragment while the
        // superclass handler runs.
        unsubscribe();
        super.q();
    }

    @Override
    public final void r() {
        Log.i(LOG_TAG, "FUNCTION : onDestroy");
        unsubscribe();
        super.r();
    }

    @Override
    public final void c(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "FUNCTION : onActivityCreated");
        super.c(savedInstanceState);

    }


    @Override
    public final void setupMap() {
        Log.i(LOG_TAG, "FUNCTION : setupMap");

        // Any exception is logged and setupMap returns normally. This includes a
        // ClassCastException when the host activity is not a DefaultActivity.
        try {

            map.b();


            if (((DefaultActivity) k()).hasLocationPermission()) {
                map.b(true);
            }


        } catch (Exception e) {
            Log.e(LOG_TAG, "FUNCTION : setupMap => ERROR => " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Synchronized so both fields are cancelled and nulled as one step. Because the fields are
     * nulled, a repeated call from the other lifecycle override passes null to
     * RxHelper.unsubscribeIfNotNull.
     */
    public final synchronized void unsubscribe() {
        Log.i(LOG_TAG, "FUNCTION : unsubscribe");

        RxHelper.unsubscribeIfNotNull(rideSubscription);
        rideSubscription = null;
        RxHelper.unsubscribeIfNotNull(nearMeSubscription);
        nearMeSubscription = null;

    }


    /**
     * Removes every key and passes each removed marker to Functions.removeMarker. For example, a
     * map with three entries gives three removals and three removeMarker calls, and the map ends
     * empty unless entries are added during the loop.
     */
    public static void clearMarkers(Map<ActorLocation, f> map) {
        Log.i(LOG_TAG, "FUNCTION : clearMarker");
        for (ActorLocation actorLocation : map.keySet()) {
            synchronized (map) {
                Functions.removeMarker(map.remove(actorLocation));
            }
        }
    }

}
