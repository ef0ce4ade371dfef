/*
 * Shows the drivers a passenger can pick for a pending ride request, or hands the request to
 * RideMatchingService and waits for it to match any driver. The static entry points use the
 * profile, any running image upload and the service status to decide whether to open this screen
 * and in which MatchingMode. On each resume, setupSubscriptions validates or reuses the request,
 * then either starts the service or connects to MQTT and feeds live driver locations into the
 * adapter. A STOP_SERVICE broadcast or a search timeout becomes a TimeoutException, which onFail
 * answers with the no-driver dialog, whose buttons come back through onClick.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.MQTTException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotAcceptableException;
import com.teldania.nekso.exceptions.ServerUnavailableException;
import com.teldania.nekso.exceptions.UnauthorizedException;
import com.teldania.nekso.exceptions.UnexpectedException;
import com.teldania.nekso.fragments.PickupDropoffMapFragment;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.services.RideMatchingService;
import com.teldania.nekso.services.UploadImageService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.utils.TileHelper;
import com.teldania.nekso.utils.TopicHelper;
import com.teldania.nekso.views.MatchingMode;
import com.teldania.nekso.views.adapters.DriverAdapter;
import com.teldania.rx.android.content.ContentObservable;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import ir.smartlab.persindatepicker.util.Helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the drivers available around the pickup of a {@link RideRequest} and lets the passenger choose one,
 * or waits for the ride matching service to find one. The chosen driver is shown in {@link DriverDetailsActivity}.
 *
 * @see RideRequest
 */
public class AvailableDriversActivity extends DefaultActivity implements View.OnClickListener {

    /**
     * Extra key for the MatchingMode. show and showAndFinish write it, and setupReferences reads
     * it into mMode.
     */
    private static final String DATA_INTENT_SEARCH_MODE = "com.teldania.nekso.intent.data.SEARCH_MODE";

    //region - Bind Views
    @Bind (R.id.driversInfoPlace)
    protected RelativeLayout driverInfoPlace;

    /**
     * Filled with the dropoff's full address in setupReferences.
     */
    @Bind (R.id.referralPlace)
    protected TextView txtDropoffAddress;

    @Bind (R.id.btnDropoffEdit)
    protected View viewDropoff;

    @Bind (R.id.btnPickupEdit)
    protected View viewPickup;

    @Bind (R.id.txtNationalCode)
    protected View viewLineSeparator;

    @Bind (R.id.rvControllers)
    protected RecyclerView rvControllers;

    /**
     * Rewritten with the adapter's item count after every add in subscribe and every removal by
     * the stale-driver sweep.
     */
    @Bind (R.id.taxiCount)
    protected TextView txtTaxiCount;

    /**
     * Filled with the pickup's full address in setupReferences.
     */
    @Bind (R.id.txtLastName)
    protected TextView txtPickupAddress;
    //endregion

    //region - Private Fields

    private MatchingMode    mMode;
    /**
     * Looked up in setupReferences. It provides the scanner animation, the pickup and dropoff
     * markers, the route polyline and the view whose visibility the searching state toggles.
     */
    private PickupDropoffMapFragment mMapFragment;
    private RideRequest     mRideRequest;
    private DriverAdapter   mAdapter;
    /**
     * Cache of driver info keyed by driver id, filled from getDriverInfo responses so a driver
     * whose location arrives again is not fetched twice. It is synchronized because the merged
     * location stream is subscribed on io threads, so puts can come from there. It is never
     * cleared during the life of the activity.
     */
    private Map<String, DriverInfo> mDrivers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Holds the matching setup chain, the service broadcast listener and, in preferred mode, the
     * MQTT connection. setupSubscriptions and setChooseDriverMode unsubscribe it and replace it
     * with a new one, so each restart begins from nothing. onPause stops it too.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Holds the two streams started by subscribe: the driver feed and the periodic stale-driver
     * sweep. It is cleared when MQTT connects and in onPause, and subscribe builds a new one when
     * it finds it unsubscribed.
     */
    private CompositeSubscription mRequestSubscription;
    /**
     * The dialog currently tracked by this screen: the cancel wait dialog, the no-driver dialog or
     * the API failure dialog. Each new one unsubscribes the previous first. onPause leaves it
     * alone, so a dialog outlives a pause.
     */
    private Subscription          mDialogSubscription;
    /**
     * Timer that, once the list is shown, waits getMatchSelectionTime ms and then asks the
     * passenger a confirm question. showSearching(true) cancels it.
     */
    private Subscription          mSubscription;
    /**
     * Supplies the tile zoom, the showed, searching and selection times. It comes from the stored
     * CONFIG or from session validation in setupSubscriptions.
     */
    private Config mConfig;
    //endregion

    //region - Show Activity
    public static void show(@NonNull final DefaultActivity activity, @NonNull final RideRequest rideRequest, final MatchingMode defaultMode) {
        // With ASK_MODE, the match-mode dialog is shown first, and the activity is started from
        // the subscription each time one of its two buttons emits a mode. Any other mode, null
        // included, is put straight into the intent. CLEAR_TOP with SINGLE_TOP makes Android reuse
        // an existing instance of this activity and drop those above it, instead of stacking a
        // second one.
        if (MatchingMode.ASK_MODE.equals(defaultMode))
            activity.addSubscription(DialogHelper
                    .showCustomDialog(activity, R.layout.dialog_match_mode, true)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMap(dialog -> Observable.create((Subscriber<? super MatchingMode> subscriber) -> {
                        // The button with id imgFigure emits ANY_DRIVER, which makes
                        // setupSubscriptions start RideMatchingService rather than show a list.
                        Button btnAnyDriver = (Button) dialog.findViewById(R.id.imgFigure);
                        btnAnyDriver.setOnClickListener(v -> {
                            activity.sendGAEvent(R.string.ga_label_call_counterpart, R.string.ga_label_confirm, R.string.ga_label_confirm_pick_up);
                            subscriber.onNext(MatchingMode.ANY_DRIVER);
                        });
                        Functions.setDrawableLeft(activity, R.drawable.ic_tutorial, R.color.Button_Primary, btnAnyDriver);

                        // The button with id coordinatorLayout emits PREFERRED, which makes
                        // setupSubscriptions call setChooseDriverMode so the passenger picks from
                        // the live list.
                        Button btnChooseDriver = (Button) dialog.findViewById(R.id.coordinatorLayout);
                        Functions.setDrawableLeft(activity, R.drawable.ic_done, R.color.Button_Primary, btnChooseDriver);
                        btnChooseDriver.setOnClickListener(v -> {
                            activity.sendGAEvent(R.string.ga_label_call_counterpart, R.string.ga_label_confirm, R.string.ga_label_finish);
                            subscriber.onNext(MatchingMode.PREFERRED);
                        });
                    }))
                    .subscribe(mode -> activity.startActivity(new Intent(activity, AvailableDriversActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", rideRequest)
                                    .putExtra(DATA_INTENT_SEARCH_MODE, mode)
                    ), RxHelper.onFail(activity))
            );
        else
            activity.startActivity(new Intent(activity, AvailableDriversActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", rideRequest)
                    .putExtra(DATA_INTENT_SEARCH_MODE, defaultMode));
    }

    /**
     * Same flow as show. In the direct branch it also finishes the caller. In the ASK_MODE branch
     * the caller stays open, because the start happens later in the dialog subscription and
     * nothing here finishes it.
     */
    public static void showAndFinish(@NonNull final DefaultActivity activity, @NonNull final RideRequest rideRequest, final MatchingMode defaultMode) {
        if (MatchingMode.ASK_MODE.equals(defaultMode))
            activity.addSubscription(DialogHelper
                    .showCustomDialog(activity, R.layout.dialog_match_mode, true)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMap(dialog -> Observable.create((Subscriber<? super MatchingMode> subscriber) -> {
                        Button btnAnyDriver = (Button) dialog.findViewById(R.id.imgFigure);
                        btnAnyDriver.setOnClickListener(v -> {
                            activity.sendGAEvent(R.string.ga_label_call_counterpart, R.string.ga_label_confirm, R.string.ga_label_confirm_pick_up);
                            subscriber.onNext(MatchingMode.ANY_DRIVER);
                        });
                        Functions.setDrawableLeft(activity, R.drawable.ic_tutorial, R.color.Button_Primary, btnAnyDriver);

                        Button btnChooseDriver = (Button) dialog.findViewById(R.id.coordinatorLayout);
                        Functions.setDrawableLeft(activity, R.drawable.ic_done, R.color.Button_Primary, btnChooseDriver);
                        btnChooseDriver.setOnClickListener(v -> {
                            activity.sendGAEvent(R.string.ga_label_call_counterpart, R.string.ga_label_confirm, R.string.ga_label_finish);
                            subscriber.onNext(MatchingMode.PREFERRED);
                        });
                    }))
                    .subscribe(mode -> activity.startActivity(new Intent(activity, AvailableDriversActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", rideRequest)
                                    .putExtra(DATA_INTENT_SEARCH_MODE, mode)
                    ), RxHelper.onFail(activity))
            );
        else {
            activity.startActivity(new Intent(activity, AvailableDriversActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", rideRequest)
                    .putExtra(DATA_INTENT_SEARCH_MODE, defaultMode));

            // Finishing after startActivity takes the caller off the back stack, so back from this
            // screen does not return to it.
            activity.finish();
        }
    }

    /**
     * Entry point for submitting a request. A dialog is shown and nothing starts when the profile
     * is present but incomplete, or when an image upload runs; a running upload takes precedence
     * and gets only an OK dialog. Otherwise, and only when a stored CONFIG exists, the service
     * status string decides. Any value other than the two cases below does nothing.
     */
    public static void postRequest(final DefaultActivity activity, final UserProfile userProfile, final RideRequest rideRequest, final Set<ActorLocation> actorLocations,
                                   final MatchingMode defaultMode) {
        // Since && binds tighter than ||, this reads (profile present and incomplete) or
        // uploading. Example: a null profile and no upload gives false, so the code goes on to the
        // CONFIG check.
        if (userProfile != null && !userProfile.isComplete() || UploadImageService.isStarted())
            if (UploadImageService.isStarted())
                activity.addSubscription(DialogHelper.showOkDialog(activity, R.string.dlg_title_cancel_request, R.string.dlg_title_accept_logout)
                                                     .subscribeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(RxHelper.emptyResult(), RxHelper.onFail(activity)));
            else
                activity.addSubscription(DialogHelper.showConfirmDialog(activity, R.string.dlg_msg_onboard_ongoing_problem, R.string.accept,
                                                                        R.string.dlg_title_ongoing_reminder)
                                                     .subscribeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(response -> {
                                                         // True is the accept answer of the confirm dialog.
                                                         // Only then is the profile editor opened; a false
                                                         // answer just closes.
                                                         if (response)
                                                             EditProfileActivity.show(activity, userProfile);
                                                     }, RxHelper.onFail(activity)));
        else if (SharedPreferencesHelper.has(activity, SharedPreferencesHelper.Property.CONFIG))
            switch (RideMatchingService.getStatus()) {
                // Service idle: a fresh request is prepared only while connected, and offline
                // nothing happens. Passenger info and the current time are stamped on the request,
                // and the counterparts are saved in the app context for setChooseDriverMode and
                // subscribe to read.
                case "com.teldania.nekso.passenger.intent.action.STOP_SERVICE":
                    if (activity.isConnected()) {
                        rideRequest.setActorInfo(new PassengerInfo.Builder(userProfile).build());
                        rideRequest.setTimestamp(System.currentTimeMillis());
                        activity.getAppContext().setCounterparts(actorLocations);
                        // Removing REQUEST matters because setupReferences prefers a stored
                        // request over the intent extra. Without this, the new screen would load
                        // the old request.
                        SharedPreferencesHelper.remove(activity, SharedPreferencesHelper.Property.REQUEST);
                        showAndFinish(activity, rideRequest, defaultMode);
                    }
                    break;
                // The service is already matching, so the screen reopens in the mode the service
                // runs in, and defaultMode is ignored. The caller is not finished here.
                case "com.teldania.nekso.passenger.intent.action.START_SERVICE":
                    show(activity, rideRequest, RideMatchingService.isDriverPreferredMode() ? MatchingMode.PREFERRED : MatchingMode.ANY_DRIVER);
                    break;
            }
    }
    //endregion

    //region - Activity
    //region - Activity Cycle
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_drivers);

        // With the service already running in preferred mode, a driver has already been chosen.
        // The screen binds the service, wraps that driver and its id in an ActorLocation, and goes
        // straight to DriverDetailsActivity with the service's request. It passes false where
        // chooseDriver passes true.
        if (RideMatchingService.isStarted() && RideMatchingService.isDriverPreferredMode())
            addSubscription(RideMatchingService.bindService(this)
                                               .subscribeOn(Schedulers.io())
                                               .unsubscribeOn(Schedulers.io())
                                               .map(rms -> new ActorLocation.Builder().setId(rms.getDriverPreferred().getId())
                                                                                      .setActorInfo(rms.getDriverPreferred())
                                                                                      .build())
                                               .subscribe(selected -> DriverDetailsActivity.show(this, selected, RideMatchingService.getRideRequest(), false),
                                                          RxHelper.onFail(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An ongoing ride makes this search obsolete. The stored request is dropped so a later
        // launch reads its request from the intent, and the screen closes. Otherwise the search is
        // rebuilt on every resume, because onPause tears it down.
        if (OngoingService.isStarted()) {
            SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.REQUEST);
            finish();
        } else
            setupSubscriptions();
    }

    @Override
    protected void onPause() {
        // Only the search streams stop here. mDialogSubscription is kept, so a dialog that is open
        // survives the pause, and onDestroy releases it.
        RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
        RxHelper.unsubscribeIfNotNull(mSubscription);
        RxHelper.unsubscribeIfNotNull(mRequestSubscription);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
        RxHelper.unsubscribeIfNotNull(mSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        RxHelper.unsubscribeIfNotNull(mRequestSubscription);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only a service matching any driver needs a server-side cancel. A wait dialog is shown,
        // the service is bound, cancelRequest runs and ends the wait dialog when it terminates. On
        // success the service stops, the stored request is removed and the default back runs. With
        // no request id, nothing else happens and the back press has no effect.
        if (RideMatchingService.isStarted() && !RideMatchingService.isDriverPreferredMode()) {
            // The previous dialog is released first, so two tracked dialogs never stack.
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            if (RideMatchingService.getRideRequest() != null && RideMatchingService.getRideRequest().getId() != null)
                mDialogSubscription = DialogHelper
                        .showWaitDialog(this, R.string.dlg_title_cancel_request)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(subscription -> RideMatchingService.bindService(this)
                                                                    .subscribeOn(Schedulers.io())
                                                                    .unsubscribeOn(Schedulers.io())
                                                                    .flatMap(rm -> rm.cancelRequest()
                                                                                     .doOnTerminate(() -> RxHelper
                                                                                             .unsubscribeIfNotNull(
                                                                                                     subscription))))
                        .observeOn(Schedulers.immediate())
                        .subscribe(response -> {
                            // Reached only after cancelRequest emits. Schedulers.immediate keeps
                            // this on the emitting thread. A failed cancel goes to onFail instead,
                            // and the service and the screen stay.
                            RideMatchingService.stopService(this);
                            SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.REQUEST);
                            super.onBackPressed();
                        }, RxHelper.onFail(this));
        } else {
            // In preferred mode, or with no service, back needs no server call: it just drops the
            // stored request and leaves.
            sendGAEvent(R.string.ga_category_need_login, R.string.ga_label_confirm, R.string.ga_label_recover);
            SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.REQUEST);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through onBackPressed, so it takes the same cancel
                // path as the back key.
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    //endregion

    @Override
    protected void setupReferences() {
        setSessionNeeded();
        try {
            // A request saved in preferences wins over the intent extra. setupSubscriptions writes
            // it after session validation, so a recreated screen resumes with the valid flag and
            // creation time already set.
            mRideRequest = SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.REQUEST) ?
                    SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.REQUEST, RideRequest.class) :
                    (RideRequest) getIntent().getSerializableExtra("com.teldania.nekso.intent.data.RIDE_REQUEST");
            mMode = (MatchingMode) getIntent().getSerializableExtra(DATA_INTENT_SEARCH_MODE);
            setDisplayHomeAsUpEnabled(true);
            rvControllers.setLayoutManager(new LinearLayoutManager(this));
            // The adapter is created once here. Later steps only add items to it and remove them,
            // and showSearching reads its count.
            mAdapter = new DriverAdapter(this, mRideRequest.getPickup().getGeolocation());
            rvControllers.setAdapter(mAdapter);
            rvControllers.setItemAnimator(new DefaultItemAnimator());
            viewPickup.setVisibility(View.VISIBLE);
            txtPickupAddress.setText(mRideRequest.getPickup().getFullAddress());
            viewDropoff.setVisibility(View.VISIBLE);
            txtDropoffAddress.setText(mRideRequest.getDropoff().getFullAddress());
            viewLineSeparator.setVisibility(View.VISIBLE);
            // The fragment must be in the layout and be of this type. A missing fragment or a
            // failed cast lands in the catch below and closes the screen.
            mMapFragment = (PickupDropoffMapFragment) super.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
            ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) mMapFragment.ivTraffic.getLayoutParams();
            // Sets the top margin of the fragment's ivTraffic view to 16 dp converted to pixels,
            // keeping its other three margins.
            clp.setMargins(clp.leftMargin, Helper.dpToPx(this, 16), clp.rightMargin, clp.bottomMargin);

            // combineLatest waits for both the route polyline and the map. The route's encoded
            // overview polyline is decoded by PolyUtil into points and styled 5 px wide and
            // geodesic. The combiner then sets the markers and adds the line, and runs again if
            // either source emits again.
            addSubscription(Observable
                    .combineLatest(Constants.BUSINESS_DELEGATE.getMapsBI()
                                                              .getRoute(mRideRequest.getPickup().getGeolocation(), mRideRequest.getDropoff().getGeolocation())
                                                              .onErrorResumeNext(RxHelper.errorEmpty())
                                                              .observeOn(AndroidSchedulers.mainThread())
                                                              .map(route -> route.getOverviewPolyline())
                                                              .map(PolyUtil::decode)
                                                              .map(list -> new PolylineOptions()
                                                                      .width(5)
                                                                      .color(getColorResource(R.color.Blue_Dark))
                                                                      .geodesic(true)
                                                                      .addAll(list)),
                                   mMapFragment.onMapReady(),
                                   (polyline, googleMap) -> {
                                       // Markers are set inside the combiner, so they appear only
                                       // once both the map is ready and a route polyline exists.
                                       mMapFragment.setPickupDropoff(mRideRequest.getPickup(), mRideRequest.getDropoff());
                                       return googleMap.addPolyline(polyline);
                                   })
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
        } catch (final Throwable ignored) {
            // Any failure while wiring the screen closes it instead of leaving it half built.
            // Example: a request neither stored nor in the intent leaves mRideRequest null, so
            // getPickup throws and the screen finishes.
            finish();
        }
    }

    //region - Click Listener
    @Override
    public void onClick(View v) {
        // Ignores a second tap in quick succession, so a dialog button can't restart the search
        // twice.
        if (isDoubleClick())
            return;

        switch (v.getId()) {
            // Search again from the no-driver dialog wired in onFail: the dialog subscription is
            // released and the whole search is rebuilt.
            case R.id.lblServicesBased:
                RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                setupSubscriptions();
                break;
            // The other button of the no-driver dialog opens DirectoryActivity and closes this
            // screen.
            case R.id.lblEmail:
                DirectoryActivity.showAndFinish(this);
                break;
        }
    }
    //endregion

    //region - RxJava Subscriptions
    @SuppressWarnings ("unchecked")
    private void setupSubscriptions() {
        // A valid request expires two hours after its creation time: 1000 * 60 * 60 * 2 =
        // 7,200,000 ms. Example: resumed 7,200,001 ms after creation, the passenger goes back to
        // MainMapActivity. A request not yet valid skips this check and is validated below.
        if (mRideRequest.getValid() && System.currentTimeMillis() - mRideRequest.getTimeCreated() > 1000 * 60 * 60 * 2)
            MainMapActivity
                    .showAndFinish(this, true);
        else {
            // Posting to the map view's queue defers the searching state to a later main-thread
            // pass instead of changing the views during this call.
            mMapFragment.getView().post(() -> showSearching(true));

            // Unsubscribing the old composite first stops the previous setup chain and broadcast
            // listener, so repeated resumes don't run them twice.
            RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
            mCompositeSubscription = new CompositeSubscription();

            // The screen sets up the search itself only when no service runs. A valid request
            // reuses the stored CONFIG; a new one validates the session behind a wait dialog, then
            // stamps and stores the request. When the service is already running, mMode is just
            // synced to the service's mode.
            if (RideMatchingService.isStopped()) {
                mCompositeSubscription.add((mRideRequest.getValid() ? Observable.just(SharedPreferencesHelper.get(this, SharedPreferencesHelper
                        .Property.CONFIG,
                        Config.class)) : DialogHelper
                        .showWaitDialog(this, R.string.dlg_title_cancel_request)
                        .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getSessionBI()
                                                                            .validate(mRideRequest.getActorInfo().getId())
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .onErrorResumeNext(throwable -> {
                                                                                // NotAcceptableException from validate means the
                                                                                // passenger already has a ride, and its status
                                                                                // decides: ONGOING starts OngoingService and opens
                                                                                // OngoingActivity, anything else stores the ride and
                                                                                // opens RatingActivity. Either way empty() emits no
                                                                                // config, so the mode switch below never runs. Other
                                                                                // errors pass on to onFail.
                                                                                NeksoException e = (NeksoException) throwable;
                                                                                if (e instanceof NotAcceptableException)
                                                                                    return Constants.BUSINESS_DELEGATE.getRidesBI()
                                                                                                                      .isOngoing(mRideRequest.getActorInfo()
                                                                                                                                             .getId())
                                                                                                                      .flatMap(ridesResponse -> {
                                                                                                                          if (RideStatus.ONGOING.equals(ridesResponse.getStatus
                                                                                                                                  ())) {
                                                                                                                              OngoingService.startService(
                                                                                                                                      this,
                                                                                                                                      ridesResponse);
                                                                                                                              OngoingActivity.showAndFinish(
                                                                                                                                      this);
                                                                                                                          } else {
                                                                                                                              SharedPreferencesHelper.put(this,
                                                                                                                                      SharedPreferencesHelper
                                                                                                                                              .Property.RIDE,
                                                                                                                                      ridesResponse);
                                                                                                                              RatingActivity.showAndFinish(this,
                                                                                                                                      ridesResponse);
                                                                                                                          }
                                                                                                                          return Observable.empty();
                                                                                                                      });
                                                                                else
                                                                                    return Observable.error(throwable);
                                                                            })
                                                                            .doOnNext(config -> {
                                                                                // The wait dialog is released first. Then the
                                                                                // request gets a creation time of now and is marked
                                                                                // valid, and both CONFIG and REQUEST are persisted.
                                                                                // The next setupSubscriptions therefore takes the
                                                                                // stored-config branch, and the two-hour limit
                                                                                // counts from this moment.
                                                                                RxHelper.unsubscribeIfNotNull(subscription);
                                                                                mConfig = config;
                                                                                mRideRequest.setCreatedTime(System.currentTimeMillis());
                                                                                mRideRequest.setValid(true);
                                                                                SharedPreferencesHelper.put(this,
                                                                                        SharedPreferencesHelper.Property.CONFIG, config);
                                                                                SharedPreferencesHelper.put(this,
                                                                                        SharedPreferencesHelper.Property.REQUEST, mRideRequest);
                                                                            })
                        ))
                                          .subscribe(config -> {
                                              mConfig = config;
                                              // PREFERRED fills the list through MQTT. ANY_DRIVER
                                              // hands the request to the service, whose outcome
                                              // comes back only through the broadcasts below.
                                              // Other values, such as ASK_MODE, do nothing.
                                              switch (mMode) {
                                                  case PREFERRED:
                                                      setChooseDriverMode();
                                                      break;
                                                  case ANY_DRIVER:
                                                      RideMatchingService.startService(this, mRideRequest);
                                                      break;
                                              }
                                          }, RxHelper.onFail(this)));
            } else
                mMode = RideMatchingService.isDriverPreferredMode() ? MatchingMode.PREFERRED : MatchingMode.ANY_DRIVER;

            // Listens for the service's broadcasts. STOP_SERVICE becomes a TimeoutException, so it
            // reaches onFail the same way a search timeout does. RIDE_ACCEPTED is passed on as the
            // action string to RxHelper.finishActivity on the main thread.
            mCompositeSubscription.add(ContentObservable
                    .fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.STOP_SERVICE",
                            "com.teldania.nekso.passenger.intent.action.RIDE_ACCEPTED"))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .flatMap(intent -> "com.teldania.nekso.passenger.intent.action.STOP_SERVICE".equalsIgnoreCase(intent.getAction()) ? Observable.error(new
                            TimeoutException()) : Observable.just(intent.getAction()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this)));
        }
    }

    private void setChooseDriverMode() {
        // A new composite replaces the one holding the setup chain that called this method.
        // Counterparts last recorded as UNAVAILABLE are then taken out of the adapter before live
        // data arrives.
        RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
        mCompositeSubscription = new CompositeSubscription();
        if (getAppContext().getCounterparts() != null && !getAppContext().getCounterparts().isEmpty())
            for (ActorLocation counterpart : getAppContext().getCounterparts())//check the last status
                if (counterpart.getStatus() == ActorStatus.UNAVAILABLE)
                    mAdapter.remove(counterpart);

        // Connects to MQTT under the device id. The MQTT-needed flag is set when a connection
        // emits and cleared when this composite is unsubscribed, which happens in onPause or on
        // the next restart.
        mCompositeSubscription.add(MqttManager
                .connect(this, NeksoApplication.getDeviceID())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(RxHelper.errorNever())
                .doOnNext(mqttManager -> {
                    // Stops the feeds of any earlier connection. subscribe then finds the
                    // composite unsubscribed and builds a new one, so each connection gets its own
                    // feeds.
                    RxHelper.unsubscribeIfNotNull(mRequestSubscription);
                    setMqttNeeded(true);
                })
                .doOnUnsubscribe(() -> setMqttNeeded(false))
                .subscribe(this::subscribe, RxHelper.onFail(this)));
    }

    @SuppressWarnings ("unchecked")
    final void subscribe(MqttManager mqttManager) {
        // Tile topics around the pickup at the configured zoom. A cached counterpart is kept only
        // if its own quadkey topic at the same zoom is in this list.
        List<String> tiles = TopicHelper.getTopicsFromLocation(mRideRequest.getPickup().getGeolocation().getLatitude(),
                                                               mRideRequest.getPickup().getGeolocation().getLongitude(), mConfig.getTileZoom());
        // Reuses the composite while it is live; if it has been unsubscribed, a new one is built.
        mRequestSubscription = RxHelper.getNewCompositeSubIfUnsubscribed(mRequestSubscription);
        // Makes sure the counterpart set exists, because the cached source and the UNAVAILABLE
        // filter below both read it. In the cached source, each counterpart is stamped with the
        // current time and kept only if its own timestamp is newer than getDriversShowedTime.
        // Example: with 60000 ms, one reported 45000 ms ago stays and one reported 70000 ms ago is
        // dropped. The merged stream fails with TimeoutException when no item arrives within
        // getMatchSearchingTime ms, counted from subscription and again after every item.
        if (getAppContext().getCounterparts() == null)
            getAppContext().setCounterparts(new HashSet<>());
        // Known counterparts that are still fresh and inside the pickup tiles, merged with live driver locations
        mRequestSubscription
                .add(Observable
                        .merge(Observable.from(getAppContext().getCounterparts())
                                         .timestamp()
                                         .filter(m -> m.getTimestampMillis() - m.getValue().getTimestamp() < mConfig.getDriversShowedTime())
                                         .map(m -> m.getValue().putTimestamp(m.getTimestampMillis()))
                                         .filter(m -> tiles.contains(TopicHelper.getQuadkeyAsTopic(TileHelper.getQuadkey(m.getGeolocation().getLatitude
                                                 (), m.getGeolocation().getLongitude(), mConfig.getTileZoom())))),
                                mqttManager.subscribe(Constants.BUSINESS_DELEGATE.getTopicsBI()
                                                                                 .getSubsLocationTopics(mRideRequest.getPickup(),
                                                                                         ActorStatus.AVAILABLE, mConfig.getTileZoom(),
                                                                                         mRideRequest.getSelectedCarCategory()), ActorLocation.class)
                                            .subscribeOn(Schedulers.io())
                                            .delay(10, TimeUnit.MILLISECONDS)
                                            .onBackpressureBuffer())
                        .timeout(mConfig.getMatchSearchingTime(), TimeUnit.MILLISECONDS)
                        .filter(mLocation -> !getAppContext().getCounterparts().contains(mLocation) ||
                                getAppContext().getCounterPartState(mLocation) != ActorStatus.UNAVAILABLE)
                        .flatMap(mLocation -> {
                            // Items reaching here passed the filter that drops counterparts the
                            // app context records as UNAVAILABLE. Every remaining one is shown as
                            // AVAILABLE.
                            mLocation.setStatus(ActorStatus.AVAILABLE);
                            Observable<ActorLocation> observer;
                            // Driver info already in mDrivers is reused at once. Otherwise it is
                            // fetched by the location id and cached under that id, so later
                            // updates for the same driver make no request.
                            if (mDrivers.containsKey(mLocation.getId()))
                            {
                                mLocation.setActorInfo(mDrivers.get(mLocation.getId()));
                                observer = Observable.just(mLocation);
                            }
                            else
                                observer = Constants.BUSINESS_DELEGATE.getPassengersBI().getDriverInfo(mLocation.getId())
                                              .onErrorResumeNext(RxHelper.errorNever())
                                              .map(passengerInfo -> {
                                                  mLocation.setActorInfo(passengerInfo);
                                                  mDrivers.put(mLocation.getId(), passengerInfo);
                                                  return mLocation;
                                              });
                            return observer;
                        })
                                           .timestamp()
                                           .map(m -> m.getValue().putTimestamp(m.getTimestampMillis()))
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .doOnNext(m -> showSearching(false))
                                           .subscribe(m -> {
                                               m.getActorInfo().getPicture();
                                               // Each item is stamped with the current time before
                                               // reaching here. showSearching(false) runs for every
                                               // item, but its timer guard starts the selection
                                               // timer only once per list phase.
                                               mAdapter.add(m);
                                               txtTaxiCount.setText(getString(R.string.green, mAdapter.getItemCount()));
                                           }, RxHelper.onFail(this)));

        // Sweep ticks immediately, then every getDriversShowedTime ms, re-emitting every adapter
        // item and removing those stamped more than that long ago. Example: with 30000 ms and an
        // item last stamped at 0, the tick at 30000 keeps it (age not greater) and the tick at
        // 60000 removes it. An item therefore leaves one to two periods after its last stamp.
        mRequestSubscription.add(Observable.interval(0, mConfig.getDriversShowedTime(), TimeUnit.MILLISECONDS)
                                           .flatMap(tick -> Observable.from(mAdapter.getAll()))
                                           .timestamp()
                                           .filter(m -> m.getTimestampMillis() - m.getValue().getTimestamp() > mConfig.getDriversShowedTime())
                                           .map(m -> m.getValue().putTimestamp(m.getTimestampMillis()))
                                           .subscribeOn(Schedulers.computation())
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(m -> {
                                               // Removal and the count update run on the main
                                               // thread, because the adapter backs the
                                               // RecyclerView.
                                               mAdapter.remove(m);
                                               txtTaxiCount.setText(getString(R.string.green, mAdapter.getItemCount()));
                                           }, RxHelper.onFail(this)));
    }
    //endregion

    //region - Helpers

    private void showSearching(boolean isSearching) {
        // The searching state is shown only while the list is empty. A true argument with items
        // present falls to the else branch. Example: noDriverAvailable while three drivers are
        // listed keeps the list visible. Entering the searching state also cancels the selection
        // timer.
        if (isSearching && mAdapter.getItemCount() == 0) {
            setTitle(R.string.lbl_edit_profile_saved);
            mMapFragment.getView().setVisibility(View.VISIBLE);
            driverInfoPlace.setVisibility(View.INVISIBLE);
            rvControllers.setVisibility(View.INVISIBLE);
            mMapFragment.showScanner(true);
            RxHelper.unsubscribeIfNotNull(mSubscription);
        } else {
            // The analytics event is sent only when the list is shown with no items yet.
            if (mAdapter.getItemCount() == 0)
                sendGAEvent(R.string.ga_category_need_login, R.string.ga_label_change_password, R.string.ga_label_later);

            setTitle(R.string.activity_title_available_drivers);
            mMapFragment.showScanner(false);
            driverInfoPlace.setVisibility(View.VISIBLE);
            rvControllers.setVisibility(View.VISIBLE);
            // Started once per list phase. After getMatchSelectionTime ms a confirm dialog opens,
            // releasing any tracked dialog when it subscribes. A true answer keeps the screen;
            // false drops the stored request and closes it.
            if (mSubscription == null || mSubscription.isUnsubscribed())
                mSubscription = Observable.timer(mConfig.getMatchSelectionTime(), TimeUnit.MILLISECONDS)
                                          .flatMap(t -> DialogHelper.showConfirmDialog(this,
                                                  R.string.dlg_msg_favorites_delete_ride, R.string.dlg_btn_no,
                                                  R.string.dlg_btn_later, R.string.dlg_title_mail_exists)
                                                                    .doOnSubscribe(() -> RxHelper.unsubscribeIfNotNull(mDialogSubscription))
                                                                    .subscribeOn(AndroidSchedulers.mainThread()))
                                          .subscribe(response -> {
                                              sendGAEvent(R.string.ga_category_need_login, R.string.ga_label_confirm, response ?
                                                      R.string.ga_label_history :
                                                      R.string.ga_label_edit_dropoff);
                                              if (!response) {
                                                  SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.REQUEST);
                                                  finish();
                                              }
                                          }, RxHelper.onFail(this));
        }
    }

    //endregion

    //region - Receiver Updater

    /**
     * Called when the passenger selected the driver. so we must change the flow.
     *
     * @param selected selected driver
     */
    public void chooseDriver(ActorLocation selected) {
        // Only a request that passed session validation in setupSubscriptions can move on to the
        // driver details. Otherwise the tap is ignored.
        if (mRideRequest.getValid()) {
            sendGAEvent(R.string.ga_category_need_login, R.string.ga_label_confirm, R.string.ga_label_swap_address);
            DriverDetailsActivity.show(this, selected, mRideRequest, true);
        }
    }

    /**
     * Called when no driver is available; shows the searching state again.
     */
    public void noDriverAvailable() {
        // Has effect only when the adapter is empty, as showSearching(true) checks.
        showSearching(true);
    }
    //endregion
    //endregion

    //region - Error Handler
    @Override
    public void onFail(final Throwable ex) {
        // A TimeoutException comes from either the feed's timeout or the service's STOP_SERVICE
        // broadcast. The tracked dialog and the selection timer are cleared before the no-driver
        // dialog opens. The Observable given to showCustomDialog, once subscribed, finishes the
        // screen, completes and drops the stored request.
        if (ex instanceof TimeoutException) {
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            RxHelper.unsubscribeIfNotNull(mSubscription);
            mDialogSubscription = DialogHelper
                    .showCustomDialog(this, R.layout.dialog_no_driver_available, false,
                            Observable.create(subscriber -> {
                                finish();
                                subscriber.onCompleted();
                                SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.REQUEST);
                            }))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(dialog -> {
                        // Both buttons use this activity as their listener, so onClick handles
                        // them with its double-click guard.
                        Button btnSearchAgain = (Button) dialog.findViewById(R.id.lblServicesBased);
                        btnSearchAgain.setOnClickListener(this);
                        Functions.setDrawableLeft(this, R.drawable.ic_search2, R.color.Button_Primary, btnSearchAgain);

                        Button btnLinesDirectory = (Button) dialog.findViewById(R.id.lblEmail);
                        Functions.setDrawableLeft(this, R.drawable.ic_drop_down, R.color.Button_Primary, btnLinesDirectory);
                        btnLinesDirectory.setOnClickListener(this);
                    }, RxHelper.onFail(this));
        } else
            super.onFail(ex);
    }

    @Override
    protected void onApiFailed(final NeksoException ex) {
        // Unauthorized, Unexpected and ServerUnavailable failures return here without action
        // unless the exception is an MQTTException. Any other API failure stops the search
        // composite and shows an OK dialog, and the screen finishes after it.
        if (!(ex instanceof MQTTException)
                && (ex instanceof UnauthorizedException || ex instanceof UnexpectedException || ex instanceof ServerUnavailableException))
            return;

        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
        mDialogSubscription = DialogHelper
                .showOkDialog(this, R.string.dlg_title_low_credit, R.string.dlg_msg_service_cancelled_no_show)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this));
    }
    //endregion
}
