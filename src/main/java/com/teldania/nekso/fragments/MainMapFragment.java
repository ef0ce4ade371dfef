/*
 * Shows nearby actors as map markers, fed by MQTT location updates for the map tile around the
 * current address; the driver flavor instead tracks only the device's own position.
 * setupSubscriptions wires everything. In the passenger path it combines the activity's address
 * stream with an MQTT connection and calls subscribe whenever the zoom-14 quadkey changes, while a
 * 15-second timer expires stale markers and a logout stream clears them. showActorLocation
 * maintains the marker map mCounterparts, which it shares with the expiry timer under a lock on
 * the map itself, and caches controller details in mControllers for the inner info-window adapter.
 * unsubscribe tears down both subscription groups on pause, destroy and logout, so
 * setupSubscriptions must run again to resume.
 */
package com.teldania.nekso.fragments;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.MainMapActivity;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.schedulers.Timestamped;
import rx.subscriptions.CompositeSubscription;

public class MainMapFragment extends MapFragment {
    private MainMapActivity mActivity;
    private CompositeSubscription mSubscriptions;
    private CompositeSubscription mTopicsSubscription;
    /**
     * Quadkey of the tile the live topic subscription covers; null when none is live, which makes
     * the next address resubscribe.
     */
    private AtomicReference<String> mLastQuadkey = new AtomicReference<>(null);
    /**
     * One marker per actor location. It also serves as the lock for compound updates from the
     * display and expiry paths.
     */
    private final Map<ActorLocation, Marker> mCounterparts = new ConcurrentHashMap<>();
    /**
     * When non-null, this replaces every address arriving from the activity in the combineLatest
     * step.
     */
    private AtomicReference<Address> mCustomAddress = new AtomicReference<>(null);
    /**
     * Controller details keyed by actor-info id, filled when a controller marker is first added
     * and read by the info window.
     */
    private Map<String, ControllerInfo> mControllers = new ConcurrentHashMap<>();
    private MqttManager mMqttManager;
    private ControllerInfoWindowAdapter mCustomInfoWindowAdapter;
    /**
     * Icon for the own-position marker, kept so that a marker created later still uses the last
     * icon set.
     */
    private int mCurrentIconMarker = R.drawable.marker_dropoff;
    private Marker mCurrentPositionMarker;

    @Override
    public void onPause() {
        // Both subscription groups are dropped here, so no updates reach the map after onPause
        // until setup runs again.
        unsubscribe();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter constructor and setupSubscriptions both read mActivity, so it must be set
        // before either runs.
        mActivity = (MainMapActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setupMap() {
        try {
            // Removes every existing marker from the map, then turns on the built-in my-location
            // layer.
            mMap.clear();
            mMap.setMyLocationEnabled(true);
        } catch (Exception ex) {
        }
    }

    public Set<ActorLocation> getCounterparts() {
        // Returns a copy of the keys, so callers can iterate while updates and expiry keep
        // changing the map.
        return new HashSet<>(mCounterparts.keySet());
    }

    public void setCustomAddress(Address address) {
        mCustomAddress.set(address);
    }

    private synchronized void subscribe(Address address, int zoom) {
        // Only one topic subscription exists at a time: while one is live this call does nothing,
        // which is why the caller ends it first.
        if (mTopicsSubscription == null || mTopicsSubscription.isUnsubscribed()) {
            // Recorded when the subscription is built; doOnUnsubscribe below resets it to null.
            mLastQuadkey.set(address.getGeolocation().getQuadkey(zoom));
            mTopicsSubscription = new CompositeSubscription();
            // Buffers at most 10 updates under backpressure and debounces each actor's updates for
            // 100 ms. Updates are dropped once more than 100 markers exist. Each update is stamped
            // with its arrival time, which the 45-second expiry check reads later.
            mTopicsSubscription.add(
                    mMqttManager.subscribe(
                            Constants.BUSINESS_DELEGATE.getTopicsBI().getSubsLocationTopics(address,
                                    ActorStatus.AVAILABLE, zoom, "NORMAL"), ActorLocation.class)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .onBackpressureBuffer(10)
                            .groupBy(ActorLocation::getId)
                            .flatMap(actorUpdates -> actorUpdates.debounce(100, TimeUnit.MILLISECONDS))
                            .filter(actorLocation -> mCounterparts.size() <= 100)
                            .timestamp()
                            .map(timestamped -> timestamped.getValue().putTimestamp(timestamped.getTimestampMillis()))
                            .doOnUnsubscribe(() -> mLastQuadkey.set(null))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showActorLocation, RxHelper.onFail(mActivity)));

            if (Functions.isPassengerFlavor()) {
            }

        }
    }

    /**
     * Synchronized with subscribe, so a teardown cannot interleave with building the topic
     * subscription. The fields are nulled so the next setup creates fresh groups.
     */
    public synchronized void unsubscribe() {
        RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
        mTopicsSubscription = null;
        RxHelper.unsubscribeIfNotNull(mSubscriptions);
        mSubscriptions = null;
    }

    final void showActorLocation(@NonNull ActorLocation actorLocation) {
        try {
            synchronized (mCounterparts) {
                // Remove and put again rather than a plain put. A put on an existing equal key
                // keeps the old key object, so the new ActorLocation and its fresh timestamp would
                // never reach the expiry check.
                if (mCounterparts.containsKey(actorLocation)) {
                    Marker marker = mCounterparts.remove(actorLocation);
                    Functions.updateMarker(mMap, marker, actorLocation.getGeolocation());
                    mCounterparts.put(actorLocation, marker);
                } else {
                    // Controller details are cached only when the marker is first created; later
                    // updates under the same key do not refresh them.
                    if (actorLocation.getActorInfo() instanceof ControllerInfo) {
                        mControllers.put(actorLocation.getActorInfo().getId(), (ControllerInfo) actorLocation.getActorInfo());
                    }
                    // The driver flavor always gets the blue bubble; otherwise controllers get
                    // marker_driver and everyone else gets marker_dropoff. Only controllers get a
                    // title, which the info window checks before rendering; the snippet carries
                    // the location id used for the lookup.
                    mCounterparts.put(actorLocation,
                            Functions.addMarker(mMap, actorLocation.getGeolocation(),
                                    new MarkerOptions()
                                            .position(new LatLng(actorLocation.getGeolocation().getLatitude(), actorLocation.getGeolocation().getLongitude()))
                                            .icon(BitmapDescriptorFactory.fromResource(Functions.isDriverFlavor() ? R.drawable.messenger_bubble_large_blue : (actorLocation.getActorInfo() instanceof ControllerInfo ? R.drawable.marker_driver : R.drawable.marker_dropoff)))
                                            .title(actorLocation.getActorInfo() instanceof ControllerInfo ? ControllerInfo.class.getSimpleName() : null)
                                            .snippet(actorLocation.getId()), true));
                }
            }
        } catch (Exception ex) {
        }
    }

    public void setupSubscriptions() {
        try {
            // Drops any earlier group, so repeated calls do not stack duplicate listeners.
            RxHelper.unsubscribeIfNotNull(mSubscriptions);
            mSubscriptions = new CompositeSubscription();
            // The driver flavor only follows the device's own location; none of the MQTT, expiry,
            // logout or info-window wiring below is set up.
            if (Functions.isDriverFlavor()) {
                mSubscriptions.add(
                        onMyLocationChange()
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(location -> {
                                    // The marker is created on the first fix with the current icon
                                    // and is only moved afterwards.
                                    if (mCurrentPositionMarker == null) {
                                        mCurrentPositionMarker = Functions
                                                .addMarker(mMap, new Geolocation(location.getLatitude(), location.getLongitude()), mCurrentIconMarker, 1.1f);
                                    } else {
                                        mCurrentPositionMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                                    }
                                }, RxHelper.onFail(mActivity)));
            } else {
                // Without a token session no MQTT topics are subscribed, though the expiry, logout
                // and info-window wiring below still run.
                if (SessionManager.hasTokenSession(mActivity)) {
                    // combineLatest emits only after both an address and a usable connection have
                    // arrived, then again on each new value of either. A connection passes only if
                    // it is non-null and the session status is OK. doOnNext stores it in
                    // mMqttManager before the combiner runs, and subscribe relies on that.
                    mSubscriptions.add(
                            Observable.combineLatest(
                                    mActivity.onAddressChanged()
                                            .distinctUntilChanged(),
                                    MqttManager.connect(getActivity(), NeksoApplication.getDeviceID())
                                            .subscribeOn(Schedulers.io())
                                            .unsubscribeOn(Schedulers.io())
                                            .throttleFirst(100, TimeUnit.MILLISECONDS)
                                            .onErrorResumeNext(RxHelper.errorNever())
                                            .filter(mqtt -> mqtt != null && UserStatus.OK.equals(SessionManager.getStatus(mActivity)))
                                            .doOnNext(mqtt -> {
                                                // This flag is cleared again when the MQTT chain is
                                                // unsubscribed.
                                                mActivity.setMqttNeeded(true);
                                                mMqttManager = mqtt;
                                            })
                                            .doOnUnsubscribe(() -> {
                                                mActivity.setMqttNeeded(false);
                                            }),
                                    (address, mqtt) -> mCustomAddress.get() != null ? mCustomAddress.get() : address)
                                    .subscribe(address -> {
                                        // Resubscribes only when the zoom-14 quadkey differs,
                                        // ignoring case. On the first address mLastQuadkey is
                                        // null, so the comparison fails and topics are subscribed;
                                        // moves within the same tile change nothing.
                                        if (!address.getGeolocation().getQuadkey(14)
                                                .equalsIgnoreCase(mLastQuadkey.get())) {
                                            // Ending the live subscription lets the guard in
                                            // subscribe build a new one; its doOnUnsubscribe also
                                            // clears mLastQuadkey before subscribe sets the new
                                            // value.
                                            RxHelper.unsubscribeIfNotNull(mTopicsSubscription);
                                            subscribe(address, 14);
                                        }
                                    }, RxHelper.onFail(mActivity)));
                }
                // Drop non-controller markers that have not been updated for 45 seconds
                mSubscriptions.add(Observable.interval(15, TimeUnit.SECONDS)
                        .filter(tick -> getActivity() != null && !getActivity().isFinishing())
                        .flatMap(interval -> Observable.from(mCounterparts.keySet()))
                        .timestamp()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(timestamped -> {
                            try {
                                // Ticks are skipped while the activity is missing or finishing.
                                // Otherwise every current key is stamped with the tick time and
                                // compared with its arrival stamp. Example: an update stamped at
                                // 10,000 ms and checked at 60,000 ms is 50,000 ms old, over
                                // 45,000, so it is removed; checked at 50,000 ms it is 40,000 ms
                                // old and kept. Controllers are never expired here.
                                if (!(timestamped.getValue().getActorInfo() instanceof ControllerInfo)
                                        && (timestamped.getTimestampMillis() - ((ActorLocation) timestamped.getValue()).getTimestamp()) > 45 * DateUtils.SECOND_IN_MILLIS) {
                                    synchronized (mCounterparts) {
                                        // Taken under the same lock as showActorLocation, so this
                                        // remove cannot land in the middle of that method's
                                        // remove, move and put sequence.
                                        Functions.removeMarker(mCounterparts.remove(timestamped.getValue()));
                                    }
                                }
                            } catch (Throwable err) {

                            }
                        }, RxHelper.onFail(mActivity)));
                mSubscriptions.add(
                        mActivity.onLogout()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(loggedOut -> {
                                    // Every marker is taken off the map, then unsubscribe ends
                                    // both groups, this logout listener included.
                                    for (Marker m : mCounterparts.values()) {
                                        Functions.removeMarker(m);
                                    }
                                    unsubscribe();
                                }, RxHelper.onFail(mActivity)));
                // One adapter is kept across setup calls, because its constructor inflates and
                // binds the info-window view.
                if (mCustomInfoWindowAdapter == null) {
                    mCustomInfoWindowAdapter = new ControllerInfoWindowAdapter();
                }
                mSubscriptions.add(onMapReady()
                        .subscribe(googleMap -> {
                            // The same adapter both supplies the info window and handles taps on
                            // it.
                            googleMap.setInfoWindowAdapter(mCustomInfoWindowAdapter);
                            googleMap.setOnInfoWindowClickListener(mCustomInfoWindowAdapter);
                        }, RxHelper.onFail(this)));
            }
        } catch (Exception ex) {
        }
    }

    public void setCurrentPositionMarkerIcon(int icon) {
        mCurrentIconMarker = icon;
        // With no marker yet, one is created only if the map already knows the device location;
        // otherwise the icon is just stored for the first fix. An existing marker receives the new
        // icon.
        if(mCurrentPositionMarker == null && mMap != null
                && mMap.getMyLocation() != null) {
            mCurrentPositionMarker = Functions
                    .addMarker(mMap, new Geolocation(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), mCurrentIconMarker, 1.1f);
        } else if(mCurrentPositionMarker != null) {
            mCurrentPositionMarker
                    .setIcon(BitmapDescriptorFactory.fromResource(mCurrentIconMarker));
        }
    }

    /**
     * Renders one shared, pre-inflated view for controller markers and turns a tap on that window
     * into a phone call.
     */
    protected class ControllerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
        private final View mContents;

        @Bind(R.id.lblName)
        protected TextView lblName;
        
        @Bind(R.id.lblRidesCompleted)
        protected TextView lblRidesCompleted;

        @Bind(R.id.ratingBar)
        protected RatingBar ratingBar;

        @Bind(R.id.lblActiveDrivers)
        protected TextView lblActiveDrivers;

        /**
         * Needs mActivity to be set. The view is inflated once and its four fields are bound here,
         * so render only refills them.
         */
        ControllerInfoWindowAdapter() {
            mContents = mActivity.getLayoutInflater().inflate(R.layout.infoview_controller, null);
            ButterKnife.bind(this, mContents);
            mActivity.setRatingBarColor(ratingBar);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // A non-null view replaces the whole window. For other markers the null falls through
            // to getInfoContents, whose null gives the map's default window.
            return render(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        /**
         * Only markers titled as controllers and whose snippet id is cached get the custom view. A
         * rides count of zero clears the text, because the same view is reused.
         */
        private View render(Marker marker) {
            View view = null;
            if (ControllerInfo.class.getSimpleName().equalsIgnoreCase(marker.getTitle())
                    && mControllers.containsKey(marker.getSnippet())) {
                ControllerInfo controllerInfo = mControllers.get(marker.getSnippet());
                lblName.setText(controllerInfo.getName());
                if(controllerInfo.getRatingInfo().getRidesCompleted() > 0) {
                	lblRidesCompleted.setText(mActivity.getString(R.string.haveCoupon, controllerInfo.getRatingInfo().getRidesCompleted()));
                } else {
                    lblRidesCompleted.setText("");
                }
                // The rating and driver count are set on every render, so no values carry over
                // from the previous controller shown.
                ratingBar.setRating(controllerInfo.getRatingInfo().getRate());
                lblActiveDrivers.setText(mActivity.getString(R.string.format_time, controllerInfo.getNumberOfDrivers()));
                view = mContents;
            }
            return view;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            // Same title and cache check as render, so only a custom-rendered controller window
            // leads to a call.
            if (ControllerInfo.class.getSimpleName().equalsIgnoreCase(marker.getTitle())
                    && mControllers.containsKey(marker.getSnippet())) {
                ControllerInfo controllerInfo = mControllers.get(marker.getSnippet());
                mActivity.sendGAEvent(R.string.ga_category_ongoing_notifications, R.string.ga_label_cash, controllerInfo.getName());
                // The call is placed only when the CALL_PHONE permission check emits; the
                // subscription is registered with the activity, not with this adapter.
                mActivity.addSubscription(
                        mActivity.checkPermission(R.string.rdb_preferences_driver_choose, true, Manifest.permission.CALL_PHONE)
                                .subscribe(v -> Functions.launchCall(mActivity, controllerInfo.getPhone()), RxHelper.onFail(mActivity)));
            }
        }
    }
}
