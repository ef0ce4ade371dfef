/*
 * Abstract base for ride-detail screens. It hosts a MapView, forwards fragment lifecycle calls to
 * it, and publishes the map through Rx once the map is available. onCreateView inflates the
 * layout, binds views and requests the map asynchronously. initMap then stores the map, runs the
 * subclass's setupMap, emits the map to mapReady subscribers and registers camera and location
 * listeners. Those listeners republish events through publish subjects only while the subjects
 * have observers.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.g;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.h;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.l;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.listeners.FailureListener;
import com.tornevo.cytevia.passenger.R;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

public abstract class NewRideDetailBaseMapFragment extends g implements FailureListener {

    public static final String LOG_TAG = NewRideDetailBaseMapFragment.class.getName();
    protected NeksoApplication app;
    public com.google.android.gms.maps.c_2 googleMap;
    /**
     * A ReplaySubject, so a subscriber that arrives after the map is ready still receives it,
     * followed by completion.
     */
    private final ReplaySubject<com.google.android.gms.maps.c_2> mapReadySubject = ReplaySubject.create();
    /**
     * A PublishSubject: positions emitted before any subscriber attaches are lost.
     */
    private final PublishSubject<CameraPosition> cameraPositionSubject = PublishSubject.create();
    private final PublishSubject<Location> locationSubject = PublishSubject.create();
    @BindView(R.id.mapView_new_ride_detail_fragment)
    protected MapView mMapView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        Log.i(LOG_TAG, "FUNCTION : onCreateView");
        View v = inflater.inflate(R.layout.ride_details_map_fragment, container, false);
        // Binding must happen before mMapView is used on the next line, or the field would still
        // be null.
        ButterKnife.a(this, v);
        // The MapView gets the saved state before the map is requested.
        mMapView.a(savedInstanceState);
        mMapView.a(NewRideDetailBaseMapFragment.this::initMap);

        return v;
    }

    private void initMap(com.google.android.gms.maps.c_2 googleMap) {
        this.googleMap = googleMap;
        this.googleMap.f().a();
        this.googleMap.f().c(false);
        this.googleMap.b();
        // setupMap runs before mapReady emits, so subclass map settings are already applied when
        // subscribers receive the map.
        setupMap();

        mapReadySubject.onNext(googleMap);
        // Completing right after one emission gives every subscriber exactly one map and then
        // onCompleted.
        mapReadySubject.onCompleted();

        Log.i(LOG_TAG, "FUNCTION : setupListeners");
        // The casts pick which listener overload each lambda is registered as.
        this.googleMap.a((com.google.android.gms.maps.c_2.c_3) position -> emitCameraPosition(position));

        this.googleMap.a((com.google.android.gms.maps.c_2.i) location -> emitLocation(location));

        this.googleMap.b(false);

        h uiSettings = this.googleMap.f();
        // The checked RemoteException is rethrown wrapped in an unchecked exception, since initMap
        // declares no throws clause.
        try {
            uiSettings.a.b();
        } catch (RemoteException e) {
            throw new l(e);
        }
    }


    @Override
    public final void c(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "FUNCTION : onActivityCreated");
        super.c(savedInstanceState);
        com.google.android.gms.maps.d_2.a(k());
        // The cast requires the host activity's application to be a NeksoApplication.
        app = (NeksoApplication) k().getApplication();

    }

    @Override
    public final void p() {
        Log.i(LOG_TAG, "FUNCTION : onResume");
        super.p();
        mMapView.a.a();
    }

    @Override
    public final void q() {
        Log.i(LOG_TAG, "FUNCTION : onPause");
        super.q();
        mMapView.a();
    }

    @Override
    public void r() {
        Log.i(LOG_TAG, "FUNCTION : onDestroy");
        super.r();
        mMapView.b();
    }

    @Override
    public void onLowMemory() {
        Log.i(LOG_TAG, "FUNCTION : onLowMemory");
        super.onLowMemory();
        mMapView.c();
    }

    private void emitCameraPosition(CameraPosition position) {
        // Without observers the position is discarded instead of emitted.
        if (cameraPositionSubject.hasObservers()) {
            cameraPositionSubject.onNext(position);
        }
    }

    private void emitLocation(Location location) {
        if (locationSubject.hasObservers()) {
            locationSubject.onNext(location);
        }
    }

    protected abstract void setupMap();

    /**
     * Returns the subject without waiting, so callers can subscribe at any time and receive the
     * map whenever initMap emits it.
     */
    public final Observable<com.google.android.gms.maps.c_2> mapReady() {
        Log.i(LOG_TAG, "FUNCTION : onMapReady");
        return mapReadySubject;
    }

    @Override
    public void onFail(Throwable throwable) {
        Log.e(LOG_TAG, "FUNCTION : onFail: " + throwable);
    }
}
