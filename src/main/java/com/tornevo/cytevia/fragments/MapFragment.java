/*
 * Hosts a MapView, forwards the fragment lifecycle to it and, once getMapAsync delivers the
 * GoogleMap, styles the map, runs the subclass hook, publishes the map through a replaying subject
 * and then installs the camera and my-location listeners. Location lookups flow from
 * observeLastKnownLocation into fetchLastKnownLocation, which asks a reactive provider first and
 * then scans the platform LocationManager providers for the fix with the smallest accuracy radius.
 * moveToCurrentLocationWithZoom consumes that stream on the main thread and animates the camera,
 * falling back to the map's own fix. When the camera goes idle, two markers are added or removed
 * depending on the zoom level. Most methods use the map field directly, so they need the map to be
 * ready.
 */
package com.tornevo.cytevia.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.interfaces.FailureListener;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

/**
 * Subclasses supply setupMapDependentViews.
 */
public abstract class MapFragment extends Fragment implements View.OnClickListener, GoogleMap.OnCameraIdleListener, FailureListener {

    public final static String LOG_TAG = MapFragment.class.getName();

    @BindView(R.id.mapView)
    protected MapView mMapView;

    @BindView(R.id.viewMapScanner)
    protected View viewMapScanner;

    @BindView(R.id.lineHorizontal)
    protected View lineHorizontal;

    @BindView(R.id.lineVertical)
    protected View lineVertical;

    @BindView(R.id.ivTraffic)
    public ImageView ivTraffic;

    /**
     * A ReplaySubject, so a subscriber that arrives after the map is ready still receives it and
     * the completion.
     */
    private final ReplaySubject<GoogleMap> mapReadySubject = ReplaySubject.create();
    /**
     * PublishSubjects fed by the map listeners; a value that arrives while nothing is subscribed
     * is dropped, not buffered.
     */
    private final PublishSubject<CameraPosition> cameraSubject = PublishSubject.create();
    private final PublishSubject<Location> locationSubject = PublishSubject.create();
    /**
     * Null until the getMapAsync callback runs; FirstTimeLocationSubscriber and the methods here
     * dereference it directly.
     */
    public GoogleMap map;


    protected NeksoApplication app;

    private AtomicReference<Location> lastLocation = new AtomicReference<>(null);

    private Subscription subscription;
    /**
     * Holds the reactive-provider subscription made in fetchLastKnownLocation; each fetch replaces
     * it, and onPause cancels it.
     */
    private Subscription locationSubscription;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        Log.i(LOG_TAG, "FUNCTION : onCreateView");

        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);

        // The MapView must receive onCreate before getMapAsync, and the other lifecycle callbacks
        // are forwarded below for the same reason.
        mMapView.onCreate(savedInstanceState);

        setupMap();

        return view;
    }

    private void setupMap() {

        // The callback runs later on the main thread, once per getMapAsync call, so everything
        // inside happens after onCreateView has returned.
        mMapView.getMapAsync(googleMap -> {
            this.map = googleMap;

            map.getUiSettings().a();
            map.getUiSettings().c(false);
            map.b();

            // The map style is loaded from a raw JSON resource.
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.without_sea_label));

            // The subclass hook runs with the map already assigned but before any observeMapReady
            // subscriber is notified, so those subscribers can rely on the views it prepares.
            setupMapDependentViews();

            // onNext followed by onCompleted makes observeMapReady emit exactly one map and then
            // finish, for early and late subscribers alike.
            mapReadySubject.onNext(map);
            mapReadySubject.onCompleted();

            // The listeners are registered only after the map is published, so camera and location
            // events start after that point.
            setupListeners();

        });
    }

    private void setupListeners() {
        Log.i(LOG_TAG, "FUNCTION : setupListeners");

        map.setOnCameraChangeListener(this::emitCameraPosition);
        map.setOnMyLocationChangeListener(this::emitLocation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "FUNCTION : onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Initialises the Maps API so that factory classes such as BitmapDescriptorFactory can be
        // used.
        MapsInitializer.initialize(getActivity());

        app = (NeksoApplication) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        Log.i(LOG_TAG, "FUNCTION : onResume");
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        Log.i(LOG_TAG, "FUNCTION : onPause");
        super.onPause();
        // Ends any location lookup still running when the fragment leaves the foreground; null
        // subscriptions are skipped.
        RxHelper.unsubscribeIfNotNull(subscription);
        RxHelper.unsubscribeIfNotNull(locationSubscription);

        mMapView.onPause();
    }

    @OnClick(R.id.ivTraffic)
    @Override
    public void onClick(View v) {
        Log.i(LOG_TAG, "FUNCTION : onClick => View: " + v.getId());
        // A click that arrives before the map is ready is ignored.
        if (map == null) return;

        // Toggles the traffic layer, and the icon is set to match the new state.
        if (map.isTrafficEnabled()) {
            map.setTrafficEnabled(false);
            ivTraffic.setImageResource(R.drawable.traffic_off);
        } else {
            map.setTrafficEnabled(true);
            ivTraffic.setImageResource(R.drawable.traffic);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "FUNCTION : onDestroy");
        super.onDestroy();

        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.i(LOG_TAG, "FUNCTION : onLowMemory");
        super.onLowMemory();

        mMapView.onLowMemory();
    }

    private void emitCameraPosition(CameraPosition cameraPosition) {
        // Uses the hasObservers check to skip the emission when no one is listening.
        if (cameraSubject.hasObservers()) cameraSubject.onNext(cameraPosition);
    }

    private void emitLocation(Location location) {
        if (locationSubject.hasObservers()) locationSubject.onNext(location);
    }

    /**
     * Called once from the map-ready callback, after map is assigned.
     */
    protected abstract void setupMapDependentViews();

    public final Observable<GoogleMap> observeMapReady() {
        Log.i(LOG_TAG, "FUNCTION : onMapReady");

        // Returns the replaying subject itself, so every subscriber gets the single map and then
        // completion.
        return mapReadySubject;
    }

    public final Observable<Boolean> animateCamera(CameraUpdate cameraUpdate) {
        Log.i(LOG_TAG, "FUNCTION : animateCamera");

        // Cold: nothing happens until subscription, and each subscriber starts its own animation,
        // which needs map to be non-null at that moment.
        return Observable.create(subscriber -> runAnimateCamera(cameraUpdate, subscriber));
    }

    private void runAnimateCamera(CameraUpdate cameraUpdate, Subscriber subscriber) {
        map.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
            @Override
            public final void onFinish() {
                // A subscriber that has already unsubscribed gets nothing, not even completion.
                if (subscriber.isUnsubscribed()) return;

                subscriber.onNext(true);
                subscriber.onCompleted();
            }

            @Override
            public final void onCancel() {
                if (subscriber.isUnsubscribed()) return;

                // Emits false when the animation is stopped before it ends, for example by another
                // camera move, and then completes.
                subscriber.onNext(false);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public void onFail(Throwable t) {
        Log.i(LOG_TAG, "FUNCTION : onFail: " + t.getMessage());
        t.printStackTrace();
    }

    public final void moveToCurrentLocation2() throws IllegalAccessException {
        Log.i(LOG_TAG, "FUNCTION : moveToCurrentLocation");

        DefaultActivity activity = (DefaultActivity) getActivity();
        if (activity == null) {
            Log.e(LOG_TAG, "FUNCTION : moveToCurrentLocation => activity is dead and object is null");
            return;
        }

        // A null activity makes the method return silently, while a missing permission raises a
        // checked exception for the caller to handle.
        if (activity.hasLocationPermission() == false) {
            throw new IllegalAccessException("No Location Permission");
        }

        // Passes the current zoom, so the camera recentres without zooming; a zoom of 14 stays 14.
        moveToCurrentLocationWithZoom(map.getCameraPosition().zoom);
    }

    public final void moveToCurrentLocationWithZoom(final float zoom) {
        Log.i(LOG_TAG, "FUNCTION : moveToCurrentLocation(float zoom)");

        // The lookup runs on the io scheduler, and the results come back on the main thread
        // because the map calls below must run there.
        observeLastKnownLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Location>() {
                    @Override
                    public final void onCompleted() {
                    }

                    @Override
                    public final void onError(Throwable e) {
                        Log.e(LOG_TAG, "FUNCTION : moveToCurrentLocation(float zoom) => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public final void onNext(Location location) {
                        // Can run several times per lookup, because the error path of
                        // fetchLastKnownLocation emits its running best once per provider that has
                        // a fix; each call starts a new animation.
                        if (location != null) {
                            Log.i(LOG_TAG, "moveToCurrentLocation(float zoom) => location is not null");
                            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                                    new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(zoom).build()
                            ));
                        } else {
                            Log.e(LOG_TAG, "moveToCurrentLocation(float zoom) => location is null");

                            Location myLocation = null;
                            try {
                                Log.i(LOG_TAG, "FUNCTION : moveToCurrentLocation(float zoom) => getMyLocation");
                                // Any exception here is caught so that the method can still go on
                                // to the settings check.
                                myLocation = map.getMyLocation();
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "FUNCTION : moveToCurrentLocation(float zoom) => getMyLocation => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            if (myLocation != null) {
                                Log.i(LOG_TAG, "moveToCurrentLocation(float zoom) => location is null => myLocation is not null");
                                map.animateCamera(CameraUpdateFactory.newCameraPosition(
                                        new CameraPosition.Builder().target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).zoom(zoom).build()
                                ));
                            } else {
                                Log.e(LOG_TAG, "moveToCurrentLocation(float zoom) => location is null => my location is null");

                                DefaultActivity activity = (DefaultActivity) getActivity();
                                if (activity != null && activity.hasLocationPermission()) {

                                    // Only with permission granted and a location mode other than
                                    // high accuracy does the branch below run and return early;
                                    // otherwise the step just logs, and in both cases the camera
                                    // does not move.
                                    if (Functions.getLocationMode(getActivity()) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                                        Log.e(LOG_TAG, "FUNCTION : moveToCurrentLocation(float zoom) => location mode is NOT on HIGH ACCURACY");
                                        a.a.a.b_2.c(getActivity(), "\u0627\u0637\u0644\u0627\u0639\u0627\u062a GPS \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f. \u0628\u0647\u062a\u0631 \u0627\u0633\u062a GPS \u0631\u0627 \u0631\u0648\u06cc \u062f\u0642\u062a \u0628\u0627\u0644\u0627 \u0628\u06af\u0630\u0627\u0631\u06cc\u062f").show();
                                        return;
                                    } else {
                                        Log.i(LOG_TAG, "FUNCTION : moveToCurrentLocation(float zoom) => location mode is on HIGH ACCURACY");
                                    }
                                }

                            }
                        }
                    }
                });
    }

    public final Observable<Location> observeLastKnownLocation() {
        Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation");

        // Cold: each subscription runs a new fetch and overwrites locationSubscription.
        return Observable.create(subscriber -> fetchLastKnownLocation(subscriber));
    }

    private void fetchLastKnownLocation(Subscriber subscriber) {
        // One-element arrays let the anonymous subscriber assign these values, because captured
        // locals must be effectively final.
        LocationManager[] locationManager = new LocationManager[1];

        Location[] bestAdmissibleLocation = new Location[1];
        bestAdmissibleLocation[0] = null;

        // timeout turns a source that stays silent for a second into a single null item, and
        // singleOrDefault(null) turns an empty source into null, so onNext normally gets exactly
        // one value. A second item makes singleOrDefault signal an error, which lands in onError
        // like any provider failure.
        d.a.a.a.a_2 reactiveProvider = new d.a.a.a.a_2(getActivity());

        // Gives the reactive provider one second; the platform providers are the fallback
        locationSubscription = d.a.a.a.a.b.a_2.a(reactiveProvider.a)

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .timeout(1, TimeUnit.SECONDS, Observable.just(null))
                .singleOrDefault(null)

                .subscribe(new Subscriber<Location>() {

                    @Override
                    public final void onCompleted() {
                        Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => reactiveProvider => onComplete");
                    }

                    @Override
                    public final void onError(Throwable e) {
                        Log.e(LOG_TAG, "FUNCTION : getLastKnownLocation => reactiveProvider => ERROR => " + e.toString());
                        e.printStackTrace();

                        Log.e(LOG_TAG, "FUNCTION : getLastKnownLocation => reactive provider => ERROR =>  going to get location manager provider ");

                        locationManager[0] = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        // Only enabled providers are listed; with none, or with none holding a
                        // fix, nothing is emitted on this path.
                        List<String> matchingProviders = locationManager[0].getProviders(true);
                        for (String provider : matchingProviders) {

                            Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => reactive provider => ERROR => location manager providers => " + provider);
                            Location location = locationManager[0].getLastKnownLocation(provider);
                            if (location != null) {

                                Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => reactive provider => ERROR => location manager providers => " + provider + "  location accuracy  => " + location.getAccuracy());
                                // A smaller getAccuracy value is a tighter radius in metres; with
                                // gps at 12 and network at 40, gps is kept.
                                if (bestAdmissibleLocation[0] == null || location.getAccuracy() < bestAdmissibleLocation[0].getAccuracy()) {

                                    Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => reactive provider => ERROR => best location manager providers => " + provider);
                                    bestAdmissibleLocation[0] = location;
                                }
                                // Emits inside the loop, so each provider with a fix sends the
                                // current best; in the example above gps is emitted twice.
                                subscriber.onNext(bestAdmissibleLocation[0]);
                            }
                        }
                    }

                    @Override
                    public final void onNext(Location location) {
                        Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => reactiveProvider => onNext");

                        // A non-null reactive value is taken as it is, without comparing it
                        // against the platform providers.
                        bestAdmissibleLocation[0] = location;

                        if (location != null) {
                            Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => reactiveProvider => onNext => location => " + bestAdmissibleLocation[0].toString());
                        } else {
                            Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => reactiveProvider => onNext => location => null");
                        }

                        // The platform providers are scanned only when the reactive value is null.
                        if (bestAdmissibleLocation[0] == null) {
                            Log.e(LOG_TAG, "FUNCTION : getLastKnownLocation => reactive provider => going to get location manager provider ");

                            locationManager[0] = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                            List<String> matchingProviders = locationManager[0].getProviders(true);
                            for (String provider : matchingProviders) {

                                Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => providers => " + provider);
                                Location temp = locationManager[0].getLastKnownLocation(provider);
                                if (temp != null) {

                                    Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => providers => " + provider + "  location accuracy  => " + temp.getAccuracy());
                                    if (bestAdmissibleLocation[0] == null || temp.getAccuracy() < bestAdmissibleLocation[0].getAccuracy()) {

                                        Log.i(LOG_TAG, "FUNCTION : getLastKnownLocation => best location => providers => " + provider);
                                        bestAdmissibleLocation[0] = temp;
                                    }
                                }
                            }
                        }
                        // A single emission on this path, which is null when no provider had a
                        // fix; the subscriber in moveToCurrentLocationWithZoom handles null with
                        // its own fallbacks.
                        subscriber.onNext(bestAdmissibleLocation[0]);
                    }
                });

    }


    @Override
    public void onCameraIdle() {
        Log.i(LOG_TAG, "FUNCTION : onCameraIdle");

        // Both markers follow the same zoom rule each time the camera settles.
        removeArabianGulfFromWorld();
        addKhazarFromWorld();
    }

    //Arabian Gulf
    Marker arabianGulfMarker = null;

    private void removeArabianGulfFromWorld() {
        Log.i(LOG_TAG, "FUNCTION : removeArabianGulfFromWorld");

        GoogleMap googleMap = map;
        CameraPosition position = googleMap.getCameraPosition();

        // The cast truncates the zoom: 4.9 becomes 4 and removes the marker, while 5.0 adds it.
        if (((int) position.zoom) >= 5) {

            Log.i(LOG_TAG, "FUNCTION : removeArabianGulfFromWorld -> Zoom is larger than 5");

            // The null check stops repeated idle events at zoom 5 or more from stacking duplicate
            // markers.
            if (arabianGulfMarker == null) {
                Log.i(LOG_TAG, "FUNCTION : removeArabianGulfFromWorld -> marker is null and we should add it");

                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(26.667823857310868, 51.24177698045969)).icon(BitmapDescriptorFactory.fromResource(R.drawable.khalij_fars)).rotation(45);
                arabianGulfMarker = googleMap.addMarker(markerOptions);
            }
        } else {

            Log.i(LOG_TAG, "FUNCTION : removeArabianGulfFromWorld -> Zoom is smaller than 5");

            if (arabianGulfMarker != null) {
                Log.i(LOG_TAG, "FUNCTION : removeArabianGulfFromWorld -> marker is NOT null and we should remove it");
                arabianGulfMarker.remove();
                // Cleared after removal so that the next zoom-in adds the marker again.
                arabianGulfMarker = null;
            }
        }
    }

    Marker spareMarker = null;

    Marker khazarMarker = null;

    /**
     * Applies the same zoom rule and null-field invariant as above to a second marker with its own
     * position and icon.
     */
    private void addKhazarFromWorld() {
        GoogleMap googleMap = map;
        CameraPosition position = googleMap.getCameraPosition();

        if (((int) position.zoom) >= 5) {
            if (khazarMarker == null) {

                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(38.327694527985514, 51.46596807986498)).icon(BitmapDescriptorFactory.fromResource(R.drawable.khazar));

                khazarMarker = googleMap.addMarker(markerOptions);
            }
        } else {
            if (khazarMarker != null) {
                khazarMarker.remove();
                khazarMarker = null;
            }
        }
    }
}
