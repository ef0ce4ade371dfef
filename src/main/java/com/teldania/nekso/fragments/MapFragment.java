/*
 * Base fragment that hosts a MapView, forwards the fragment lifecycle to it, and exposes the
 * asynchronously obtained GoogleMap and its camera and my-location events as Rx observables. When
 * getMapAsync delivers the map, the subclass configures it in setupMap, the map is replayed to
 * onMapReady subscribers, and listeners feeding the event subjects are installed. Camera helpers
 * wrap moves and animations as one-shot Boolean observables, and an optional subscription keeps
 * the camera on the user's location until pause. It also toggles traffic, a non-interactive mode
 * and a sweeping scanner overlay, and a nested tile provider labels each tile with its
 * coordinates.
 */
package com.teldania.nekso.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.TileHelper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

public abstract class MapFragment extends Fragment implements OnObserverFailure, View.OnClickListener {

    /**
     * Divided by 2^zoom when labelling tiles; at zoom 3 the label reads 20037580 / 8 = 2504697
     * mts.
     */
    public static final int MIDDLE_EARTH_CIRCUMFERENCE = 20037580; //in meters
    @SuppressWarnings({"WeakerAccess", "unused"})
    @Bind(R.id.crdItem)
    protected MapView mMapView;

    @SuppressWarnings({"WeakerAccess", "unused"})
    @Bind(R.id.lblError)
    protected View viewMapScanner;

    @SuppressWarnings({"WeakerAccess", "unused"})
    @Bind(R.id.fabSaveUserProfile)
    protected View lineHorizontal;

    @SuppressWarnings({"WeakerAccess", "unused"})
    @Bind(R.id.lblTermsAndConditions)
    protected View lineVertical;

    @SuppressWarnings({"WeakerAccess", "unused"})
    @Bind(R.id.lblName)
    public ImageView ivTraffic;

    /**
     * Assigned in onActivityCreated, so it is null before then.
     */
    protected NeksoApplication mAppContext;

    /**
     * Null until the getMapAsync callback runs; onClick, hasLocation and setLiteMapEnabled check
     * for this, but the camera and location helpers do not.
     */
    public GoogleMap mMap;

    /**
     * A replay subject, so a caller that subscribes after the map arrived still receives it and
     * then completion.
     */
    private final ReplaySubject<GoogleMap> mMapReplaySubject = ReplaySubject.create();
    /**
     * Publish subjects deliver only to current subscribers; events fired while nobody listens are
     * lost.
     */
    private final PublishSubject<CameraPosition> mSubjectCameraPosition = PublishSubject.create();
    private final PublishSubject<Location> mSubjectOnMyLocationChange = PublishSubject.create();

    /**
     * The location-following pipeline from setMoveToCurrentLocation; replaced there and cancelled
     * in onPause.
     */
    private Subscription mSubscription;
    /**
     * Set once, to the first location seen, and used as the reference point for the 25 m
     * threshold.
     */
    private AtomicReference<Location> mLastLocation = new AtomicReference<>(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);
        // MapView needs onCreate with the saved state before it can deliver the map.
        mMapView.onCreate(savedInstanceState);

        mMapView.getMapAsync(googleMap -> {
            mMap = googleMap;

            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);

            mMap.clear();

            // setupMap runs before the map is emitted, so onMapReady subscribers see an already
            // configured map.
            setupMap();

            mMapReplaySubject.onNext(googleMap);
            mMapReplaySubject.onCompleted();

            // Listeners go in only after the map exists; until then the camera and location
            // subjects never fire.
            setupListeners();
        });

        return view;
    }

    protected abstract void setupMap();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initializes the Maps SDK so factory classes such as CameraUpdateFactory can be used.
        MapsInitializer.initialize(getActivity());
        mAppContext = (NeksoApplication) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The follow subscription is cancelled here and not restored in onResume; callers must
        // enable it again.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        mMapView.onPause();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.lblName)
    @Override
    public void onClick(View view) {
        // Taps before the map is ready are ignored; otherwise the traffic layer flips and the icon
        // is swapped to match.
        if (mMap != null) {
            if (mMap.isTrafficEnabled()) {
                mMap.setTrafficEnabled(false);
                ivTraffic.setImageResource(R.drawable.tutorial_bullet_page_1);
            } else {
                mMap.setTrafficEnabled(true);
                ivTraffic.setImageResource(R.drawable.triangle_tooltip_bottom);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    public void setupListeners() {
        mMap.setOnCameraChangeListener(cameraPosition -> {
            // Skips the emission when nobody is subscribed.
            if (mSubjectCameraPosition.hasObservers()) {
                mSubjectCameraPosition.onNext(cameraPosition);
            }
        });
        mMap.setOnMyLocationChangeListener(location ->{
            if (mSubjectOnMyLocationChange.hasObservers()) {
                mSubjectOnMyLocationChange.onNext(location);
            }
        });
    }

    public boolean hasLocation() {
        // False before the map is ready and also while the map has no location fix.
        return mMap != null && mMap.getMyLocation() != null;
    }

    public Observable<GoogleMap> onMapReady() {
        return mMapReplaySubject;
    }

    public Observable<CameraPosition> onCameraChange() {
        // Keeps only the newest position when the consumer is slow, and drops positions whose
        // latitude or longitude is exactly 0, such as an unset camera at (0, 0).
        return mSubjectCameraPosition.asObservable().onBackpressureLatest().filter(cp -> cp.target.latitude != 0
                && cp.target.longitude != 0);
    }

    public Observable<Location> onMyLocationChange() {
        return mSubjectOnMyLocationChange.asObservable().filter(location -> location != null);
    }

    public Observable<Boolean> moveCamera(CameraUpdate cameraUpdate) {
        // Subscribes to camera changes before moving, so the change the move causes is not missed;
        // the first change that passes the filter emits true and completes. Adding the inner
        // subscription to the subscriber releases it on unsubscribe. Requires mMap to be set.
        return Observable.create(subscriber -> {
            subscriber.add(onCameraChange().subscribe(cameraPosition -> {
                subscriber.onNext(true);
                subscriber.onCompleted();
            }));

            mMap.moveCamera(cameraUpdate);
        });
    }

    public Observable<Boolean> animateCamera(CameraUpdate cameraUpdate) {
        return Observable.create(subscriber -> {
            // Emits true when the animation finishes and false when it is cancelled, then
            // completes in both cases; nothing is sent once the subscriber has unsubscribed.
            mMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }

                @Override
                public void onCancel() {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                }
            });
        });
    }

    /**
     * Errors routed here, for example from the follow pipeline, are ignored.
     */
    @Override
    public void onFail(Throwable ex) {

    }

    /**
     * When enabled, scroll and zoom are disabled, marker taps are consumed by returning true, and
     * the MapView stops taking clicks; disabling restores all of these and removes the marker
     * listener.
     */
    public void setLiteMapEnabled(boolean enabled) {
        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(!enabled);
            mMap.getUiSettings().setZoomGesturesEnabled(!enabled);
            mMap.setOnMarkerClickListener(enabled ? marker -> true : null);
            mMapView.setClickable(!enabled);
        }
    }

    public void moveToCurrentLocation() {
        // Keeps the current zoom; requires mMap to be set.
        moveToCurrentLocation(mMap.getCameraPosition().zoom);
    }

    public void moveToCurrentLocation(float zoom) {
        Location location = mMap.getMyLocation();

        // With no fix the camera stays where it is.
        if (location != null) {
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .zoom(zoom)
                    .build()
            ));
        }
    }

    public void setMoveToCurrentLocation(boolean enabled) {
        if (enabled) {
            // Cancels any earlier pipeline, so at most one follow subscription runs.
            RxHelper.unsubscribeIfNotNull(mSubscription);
            mSubscription = onMyLocationChange()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .map(location -> {
                        // Only the first location is stored; later ones leave the reference
                        // unchanged.
                        mLastLocation.compareAndSet(null, location);
                        return location;
                    })
                    .filter(location -> mLastLocation.get().distanceTo(location) > 25)
                    .flatMap(location -> animateCamera(CameraUpdateFactory
                            .newCameraPosition(new CameraPosition.Builder()
                                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                                    .zoom(mMap.getCameraPosition().zoom)
                                    .build()
                            )))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
        } else {
            RxHelper.unsubscribeIfNotNull(mSubscription);
        }
    }

    public void showScanner(boolean show) {
        viewMapScanner.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            // The vertical line sweeps across the full width and back forever, at 7.3 ms per
            // pixel; a 1080 px wide map gives 1080 * 7.3 = 7884 ms per pass. If the map has not
            // been laid out, width is 0 and the line does not move.
            TranslateAnimation leftRightAnimation = new TranslateAnimation(
                    0, mMapView.getWidth(),
                    0,0);
            leftRightAnimation.setDuration((long) (mMapView.getWidth() * 7.3f));
            leftRightAnimation.setRepeatCount(Animation.INFINITE);
            leftRightAnimation.setRepeatMode(Animation.REVERSE);
            leftRightAnimation.setFillAfter(true);
            lineVertical.startAnimation(leftRightAnimation);

            // The horizontal line sweeps down to 95% of the map height, with a duration scaled
            // from the height the same way.
            TranslateAnimation upDownAnimation = new TranslateAnimation(0, 0, 0, mMapView.getHeight() * 0.95f);
            upDownAnimation.setDuration((long) (mMapView.getHeight() * 7.3f));
            upDownAnimation.setRepeatCount(Animation.INFINITE);
            upDownAnimation.setRepeatMode(Animation.REVERSE);
            upDownAnimation.setFillAfter(true);
            lineHorizontal.startAnimation(upDownAnimation);
        } else {
            // Clearing the animations stops the sweep; the scanner view itself was already hidden
            // above.
            lineHorizontal.clearAnimation();
            lineVertical.clearAnimation();
        }
    }

    /**
     * Renders tiles showing each tile's quadkey, x/y indices, ground span and zoom over a bordered
     * square.
     */
    public static class CoordTileProvider implements TileProvider {

        /**
         * Tile edge in dp before scaling by mScaleFactor.
         */
        private static final int TILE_SIZE_DP = 256;

        private Bitmap mBorderTile;
        private Paint mBorderPaint;
        private float mScaleFactor;

        public CoordTileProvider(DefaultActivity activity) {
            // Density times 0.6; at density 3 the factor is 1.8, so a tile is (int) (256 * 1.8) =
            // 460 px square.
            mScaleFactor = activity.getResources().getDisplayMetrics().density * 0.6f;

            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setStyle(Paint.Style.STROKE);

            // The bordered base tile is drawn once here and reused for every tile.
            mBorderTile = Bitmap.createBitmap(
                    (int) (mScaleFactor * TILE_SIZE_DP),
                    (int) (mScaleFactor * TILE_SIZE_DP),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBorderTile);
            canvas.drawRect(0, 0, TILE_SIZE_DP * mScaleFactor, TILE_SIZE_DP * mScaleFactor, mBorderPaint);
        }

        @Override
        public Tile getTile(int x, int y, int zoom) {
            // Each request draws a fresh bitmap and encodes it as PNG; the reported size matches
            // the bitmap size.
            Bitmap coordTile = drawTileCoords(x, y, zoom);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            coordTile.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);
            byte[] bitmapData = stream.toByteArray();
            return new Tile((int) (mScaleFactor * TILE_SIZE_DP), (int) (mScaleFactor * TILE_SIZE_DP), bitmapData);
        }

        private Bitmap drawTileCoords(int x, int y, int zoom) {
            // Copies as mutable so the text is drawn on the copy and the shared border tile stays
            // blank.
            Bitmap copy = mBorderTile.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(copy);
            Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(18 * mScaleFactor);

            // Four centred text lines at 1/3, 1/2, 2/3 and 4/5 of the tile height, with text size
            // scaled like the tile.
            canvas.drawText(TileHelper.getQuadkey(x, y, zoom), TILE_SIZE_DP * mScaleFactor / 2, TILE_SIZE_DP * mScaleFactor / 3, mTextPaint);
            canvas.drawText("(" + x + ", " + y + ")", TILE_SIZE_DP * mScaleFactor / 2, TILE_SIZE_DP * mScaleFactor / 2, mTextPaint);
            // The span halves with each zoom level: zoom 0 shows 20037580 mts and zoom 1 shows
            // 10018790 mts.
            canvas.drawText((int) (MIDDLE_EARTH_CIRCUMFERENCE / Math.pow(2, zoom)) + " mts", TILE_SIZE_DP * mScaleFactor / 2, TILE_SIZE_DP * mScaleFactor * 2 / 3, mTextPaint);
            canvas.drawText("zoom = " + zoom, TILE_SIZE_DP * mScaleFactor / 2, TILE_SIZE_DP * mScaleFactor * 4 / 5, mTextPaint);
            return copy;
        }
    }

}
