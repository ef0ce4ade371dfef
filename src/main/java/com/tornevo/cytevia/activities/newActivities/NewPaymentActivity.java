/*
 * Runs the passenger screen for a ride in the payment stage. It loads the current RideInfo from
 * shared preferences, fills in the driver, car, price, coupon and ride-option views, and draws the
 * pickup, drop-off, second-destination and driver markers and their routes on the map fragment.
 * onCreate binds to OngoingService when that service is running and listens for driver-response
 * broadcasts. onResume reloads the ride, starts a 20-second ride poll and registers receivers for
 * cancellation, payment and driver-location broadcasts; onPause removes them. The extra options
 * (waiting time, round trip, second destination) fetch the ride, go on only while it is PAYING,
 * get a quote or an address, and send the request through the bound service; pullAllEvents then
 * shows whether each one is pending, accepted or rejected.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tornevo.common.rx.broadcast.RxBroadcastReceiver;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.NewMainMapActivity;
import com.tornevo.cytevia.activities.RatingActivity;
import com.tornevo.cytevia.api.ApiClient;
import com.tornevo.cytevia.data.image.ImageScale;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.ApiStatusException;
import com.tornevo.cytevia.exceptions.CancelRideException;
import com.tornevo.cytevia.exceptions.CouponRestrictedException;
import com.tornevo.cytevia.exceptions.InvalidCouponException;
import com.tornevo.cytevia.exceptions.NetworkException;
import com.tornevo.cytevia.fragments.newFragments.NewOngoingPaymentMapFragment;
import com.tornevo.cytevia.fragments.newFragments.SelectPaymentTypeBottomSheet;
import com.tornevo.cytevia.models.ActorLocation;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.CancellationReason;
import com.tornevo.cytevia.models.Coupon;
import com.tornevo.cytevia.models.CouponDetail;
import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.EventMessage;
import com.tornevo.cytevia.models.ExtraDestination;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.OrgnizationInfo;
import com.tornevo.cytevia.models.PriceResponse;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.models.RideType;
import com.tornevo.cytevia.models.Route;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.models.ongoing_manager.AllOngoingEvents;
import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS;
import com.tornevo.cytevia.models.ongoing_manager.RoundTrip;
import com.tornevo.cytevia.models.ongoing_manager.SecondDestination;
import com.tornevo.cytevia.models.ongoing_manager.Waiting;
import com.tornevo.cytevia.notifications.NotificationHelper;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.push.AnalyticsHelper;
import com.tornevo.cytevia.services.OngoingService;
import com.tornevo.cytevia.session.ProfileLoader;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.utils.ConverterUtil;
import com.tornevo.cytevia.utils.DialogHelper;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.PassengerDialogHelper;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.views.CarColorHelper;
import com.tornevo.cytevia.views.RequestWaitingTimeDialog;
import com.tornevo.cytevia.views.TaxiPlateView;
import com.tornevo.cytevia.views.WaitingTimeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements OnCameraIdleListener so that initMap can register this activity on the GoogleMap once
 * the fragment reports it ready. Each idle event is then forwarded to mapFragment by onCameraIdle.
 */
public class NewPaymentActivity extends DefaultActivity implements View.OnClickListener, GoogleMap.OnCameraIdleListener {
    static String TAG = NewPaymentActivity.class.getName();
    @BindView
    protected TextView carInfoTv;
    @BindView
    protected TextView controllerCompanyNameTv;
    @BindView
    protected TextView couponTv;
    @BindView
    protected ImageButton deleteCouponIb;
    @BindView
    protected TextView driverNameTv;
    @BindView
    protected ImageView imgPictureUser;
    @BindView
    protected ProgressBar ongoingRequestPb;
    @BindView
    TextView paymentTypeTv;
    @BindView
    protected TaxiPlateView plateView;
    @BindView
    protected RelativeLayout rideOptionsButtonSheetLl;
    @BindView
    protected TextView ridePriceTv;
    @BindView
    protected ImageView roundTripImg;
    @BindView
    protected TextView roundTripTv;
    @BindView
    protected ImageView secondDestinationImg;
    @BindView
    protected TextView secondDestinationTv;
    @BindView
    protected LinearLayout selectCouponLL;
    @BindView
    protected LinearLayout selectNextDestinationLin;
    @BindView
    protected LinearLayout selectPaymentTypeLL;
    @BindView
    protected LinearLayout selectRoundTripLin;
    @BindView
    protected LinearLayout selectWaitingTimeLin;
    @BindView
    protected ImageView showMoreOptionsArrowIv;
    @BindView
    protected TextView toolbarTv;
    @BindView
    protected TextView totalPriceTv;
    /**
     * Looked up from the fragment manager in onCreate and again in each onResume. Its map field is
     * set only inside the observeMapReady callback in onCreate. Until that callback runs, code
     * that reads mapFragment.map directly, such as the driver-location receiver, passes null
     * along. Everything else waits on observeMapReady.
     */
    protected NewOngoingPaymentMapFragment mapFragment;
    @BindView
    protected LinearLayout waitingForDriverResponse;
    @BindView
    protected ImageView waitingTimeImg;
    @BindView
    protected TextView waitingTimeTv;
    /**
     * Replaced from the RIDE shared preference in onResume, updatePaymentUi and
     * showPickUpAndDropOffsAndDriverInMap, so it always mirrors the last stored ride.
     * pullAllEvents and pullRideInfo return early when it is null. The click handlers, quote
     * requests and goToRatingActivity call getId() or getDriverInfo() on it directly, so they
     * require that onResume found a stored ride.
     */
    protected RideInfo rideInfo;
    private DefaultActivity currentActivity;
    /**
     * Holds the coupon-book chain started by the coupon click. It is cancelled before each new
     * click, in showCouponList once a result arrives, in onPause and in onDestroy.
     */
    private Subscription couponSubscription;
    /**
     * Holds whichever coupon-list or cancellation dialog is current. Both showCouponList and
     * showCancellationDialog unsubscribe the previous one before storing theirs, so only one such
     * dialog subscription is kept at a time.
     */
    private Subscription dialogSubscription;
    /**
     * Created in each onResume for the interval poll and cancelled in onPause and onDestroy, so
     * polling runs only while the screen is resumed.
     */
    private Subscription ridePullSubscription;
    private Subscription waitingSubscription;
    /**
     * Stays null until the bindService observable in onCreate emits, and is never set if
     * OngoingService was not started at that point. sendEvent and the driver-location receiver
     * check for null. confirmRoundTrip, doJobsAfterWaitingTimeSelected and the second-destination
     * result call it directly, so those flows need a bound service.
     */
    OngoingService ongoingService;
    /**
     * Collects one-off API, route and service requests from onCreate until onDestroy. Pausing does
     * not cancel them, so a request sent just before pause can still update views when it
     * completes.
     */
    CompositeSubscription rideSubscriptions;
    private CompositeSubscription receiverSubscriptions;
    /**
     * Rebuilt in every onResume and unsubscribed in onPause. In RxJava 1 an unsubscribed
     * CompositeSubscription immediately unsubscribes anything added later, so reusing the old
     * instance would silently drop the new receivers.
     */
    private CompositeSubscription resumeReceiverSubscriptions;
    private CompositeSubscription bindSubscriptions;
    private CompositeSubscription organizationSubscriptions;
    /**
     * Set by showPickUpAndDropOffsAndDriverInMap. moveCameraToRoute does nothing until both
     * pickUpMarker and dropOffMarker exist. secondDropOffMarker is assigned only for
     * SECOND_DESTINATION rides and, when present, is added to the camera bounds.
     */
    Marker pickUpMarker;
    Marker dropOffMarker;
    Marker secondDropOffMarker;
    Subscription cancelSubscription;
    /**
     * Filled from the service's last driver location on each driver-location broadcast.
     * addDriverMarker draws nothing while it is null.
     */
    ActorLocation driverLocation = null;
    /**
     * Set once loadDriverImage delivers the BIG picture. The driver-picture click opens the image
     * dialog only when this is non-null, so taps before the first load are ignored.
     */
    Bitmap driverImage = null;
    boolean initialized = true;
    /**
     * Cached polyline options for the pickup-to-drop-off route, built by drawFirstRoute. A null
     * value makes checkRideObjectAndDrawRoute fetch the route from the API; a non-null value makes
     * it re-add the cached polyline without fetching.
     */
    private PolylineOptions pickUpRoute = null;
    /**
     * Cached options for the first-drop-off-to-second-destination route, built by drawSecondRoute.
     * It is used in the same fetch-or-reuse way as pickUpRoute.
     */
    private PolylineOptions secondRoute = null;
    /**
     * Cache for the HUGE-size driver picture. It is fetched the first time the picture dialog
     * opens and reused on later opens, so the larger image is requested once per activity
     * instance.
     */
    Bitmap bigDriverImage = null;
    /**
     * Only one driver marker is tracked. addDriverMarker and showDriverLocation each take the
     * existing marker out of this field before storing the newly added one.
     */
    Marker driverMarker;
    /**
     * Copied from OngoingService.lastDriverLocationObj in onResume and on each driver-location
     * broadcast. updatePaymentUi calls showDriverLocation only when this is non-null.
     */
    public Geolocation lastDriverLocation = null;
    boolean isNewRide = true;
    /**
     * Starts as an empty list, so getOrganizationList returns an empty list until the request in
     * onCreate delivers. If that request fails, the list stays empty. The result is assigned on an
     * io thread because that request observes on Schedulers.io().
     */
    List<OrgnizationInfo> organizations = new ArrayList<>();

    /**
     * Puts the ride into the intent as a serializable extra and finishes the calling activity, so
     * that activity leaves the back stack. In the shown code this activity takes its ride from the
     * RIDE shared preference in onResume, so that value must already be stored.
     */
    public static void start(DefaultActivity activity, RideInfo ride) {
        Intent intent = new Intent(activity, NewPaymentActivity.class);
        intent.putExtra("com.tornevo.cytevia.intent.data.RIDE", ride);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Acts only on resultCode -1, which the log below labels Result Ok; any other result is
     * ignored. Request 1002 only sets the payment label. Request 1003 with an address sends a
     * second-destination request. Each handled case except a missing address then falls through to
     * pullRideInfo. For example, a 1003 result with an address shows progress, sends the request,
     * breaks, and calls pullRideInfo at once without waiting for the service reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "FUNCTION : onActivityResult");
        if (resultCode == -1) {
            Log.i(TAG, "FUNCTION : onActivityResult => Result Ok");
            switch (requestCode) {
                case 1002:
                    Log.i(TAG, "FUNCTION : onActivityResult => GETTING_PAYMENT_TYPE");
                    if (data.getSerializableExtra("com.tornevo.cytevia.intent.data.PAYMENT_TYPE_CASH") != null) {
                        Log.i(TAG, "FUNCTION : onActivityResult => PAYMENT_TYPE_CASH");
                        this.paymentTypeTv.setText("");
                        break;
                    } else if (data.getSerializableExtra("com.tornevo.cytevia.intent.data.PAYMENT_TYPE_CREDIT") != null) {
                        Log.i(TAG, "FUNCTION : onActivityResult => PAYMENT_TYPE_CREDIT");
                        this.paymentTypeTv.setText("");
                        break;
                    } else if (data.getSerializableExtra("com.tornevo.cytevia.intent.data.PAYMENT_TYPE_CORPORATE") != null) {
                        Log.i(TAG, "FUNCTION : onActivityResult => PAYMENT_TYPE_CORPORATE");
                        this.paymentTypeTv.setText("");
                    }
                    break;
                case 1003:
                    Address address = (Address) data.getSerializableExtra("com.tornevo.cytevia.intent.data.SECOND_DESTINATION_ADDRESS");
                    // A missing extra price arrives as 0 through the default value and is boxed
                    // into a Long for SecondDestination.
                    Long extraPrice = data.getLongExtra("com.tornevo.cytevia.intent.data.SECOND_DESTINATION_EXTRA_PRICE", 0L);
                    if (address != null) {
                        Log.i(TAG, "FUNCTION : doJobsAfterReceivingSecondDestination, LatLng : " + address.getGeolocation().getLatitude() + ", " + address.getGeolocation().getLongitude());
                        showProgress();
                        SecondDestination secondDestObj = new SecondDestination();
                        secondDestObj.setRideId(this.rideInfo.getId());
                        secondDestObj.setLat(address.getGeolocation().getLatitude());
                        secondDestObj.setLng(address.getGeolocation().getLongitude());
                        secondDestObj.setExtraPrice(extraPrice);
                        // Sent through the bound OngoingService, so this needs ongoingService to
                        // be non-null. The subscription goes into rideSubscriptions so that
                        // onDestroy cancels it.
                        this.rideSubscriptions.add(this.ongoingService.requestForSecondDestinationTrip(secondDestObj).subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : onActivityResult => GETTING_SECOND_DESTINATION => doJobsAfterReceivingSecondDestination => ERROR => " + e.toString());
                                NewPaymentActivity.this.hideProgress();
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                Log.i(TAG, "FUNCTION : onActivityResult => GETTING_SECOND_DESTINATION => doJobsAfterReceivingSecondDestination => onNext");
                                NewPaymentActivity.this.hideProgress();
                                // A true reply switches the second-destination icon to its on
                                // drawable. A false reply only hides the progress bar, and the
                                // icon stays as before.
                                if (aBoolean) {
                                    NewPaymentActivity.this.secondDestinationImg.setImageDrawable(ContextCompat.getDrawable(NewPaymentActivity.this, R.drawable.ic2nddeson_on));
                                }
                            }
                        }));
                        break;
                    } else {
                        a.a.a.b_2.c(this, "خطا در ثبت مقصد دوم، لطفا مجددا تلاش کنید.").show();
                        // With no address nothing is sent, and this return skips the pullRideInfo
                        // refresh that the other handled results get.
                        return;
                    }
                default:
                    break;
            }
            pullRideInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the bottom sheet, font and fragment lookups below, which
        // all work on views from this layout.
        setContentView(R.layout.new_activity_payment);
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService("activity");
            assert activityManager != null;
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(2);
            Log.i(TAG, "FUNCTION: killMainMapActivity => runningTask Size => " + runningTaskInfoList.size());
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                Log.i(TAG, "FUNCTION: killMainMapActivity => Task => Activities => " + runningTaskInfo.numActivities);
                Log.i(TAG, "FUNCTION: killMainMapActivity => runningTask Top Activity name => " + runningTaskInfo.topActivity.getClassName());
                Log.i(TAG, "FUNCTION: killMainMapActivity => runningTask Base Activity name => " + runningTaskInfo.baseActivity.getClassName());
                if (runningTaskInfo.topActivity.getClassName().equals(NewMainMapActivity.class.getName())) {
                    Log.i(TAG, "FUNCTION: killMainMapActivity => contains NewMainMapActivity then we should kill it!! ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.trackScreen(FirebaseAnalytics.getInstance(this), this, AnalyticsHelper.screenName);
        Log.i(TAG, "FUNCTION : openAndCloseBottomSheetListener");
        // Connects the bottom sheet's slide progress to rotateArrow, so the options arrow turns
        // continuously while the user drags the sheet.
        BottomSheetBehavior.from(this.rideOptionsButtonSheetLl).j = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                Log.i(TAG, "FUNCTION : onStateChanged");
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                NewPaymentActivity.this.rotateArrow(slideOffset);
            }
        };
        // Sets the plate and price fonts once at creation. updatePaymentUi later applies
        // applyIranSansFont to the two price views on every refresh, so after the first refresh
        // the prices use that font.
        applyBYekanFont(Arrays.asList(new View[]{this.plateView, this.ridePriceTv, this.totalPriceTv}));
        this.rideSubscriptions = new CompositeSubscription();
        this.receiverSubscriptions = new CompositeSubscription();
        this.bindSubscriptions = new CompositeSubscription();
        this.organizationSubscriptions = new CompositeSubscription();
        // When the fragment is missing, the map setup here is skipped. onResume still uses
        // mapFragment without a null check, so the layout must contain this fragment.
        this.mapFragment = (NewOngoingPaymentMapFragment) d().a(R.id.mapFragment_new_payment_activity);
        if (this.mapFragment != null) {
            this.mapFragment.observeMapReady().subscribe(new Subscriber<GoogleMap>() {
                @Override
                public final void onCompleted() {
                }

                @Override
                public final void onError(Throwable e) {
                    Log.e(TAG, "FUNCTION : onCreate => onMapReady => ERROR => " + e.toString());
                    e.printStackTrace();
                }

                @Override
                public final void onNext(GoogleMap googleMap) {
                    Log.i(TAG, "FUNCTION : onCreate => onMapReady => onNext");
                    NewPaymentActivity.this.mapFragment.map = googleMap;
                    NewPaymentActivity.this.initMap();
                }
            });
        }
        // The service is bound and driver responses are listened for only when OngoingService is
        // already running. Otherwise ongoingService stays null for this activity's lifetime, and
        // the flows that need it fail.
        if (OngoingService.isStarted()) {
            this.bindSubscriptions.add(OngoingService.bindService(this).subscribe(new Subscriber<OngoingService>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "FUNCTION : connectToOngoingService => ERROR => " + e.toString());
                }

                @Override
                public void onNext(OngoingService service) {
                    Log.i(TAG, "FUNCTION : connectToOngoingService => onNext");
                    NewPaymentActivity.this.ongoingService = service;
                }
            }));
            Log.i(TAG, "FUNCTION : handleResponseFromDriverIntent");
            IntentFilter acceptAndRejectFilter = Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.REQUEST_RESPONSE_FROM_DRIVER_ACTIVITY");
            this.receiverSubscriptions.add(RxBroadcastReceiver.observe(this, acceptAndRejectFilter).unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Intent>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Intent intent) {
                    Log.i(TAG, "FUNCTION : handleResponseFromDriverIntent =>  onNext => ACCEPTED or REJECTED");
                    NewPaymentActivity.this.runOnUiThread(() -> NewPaymentActivity.this.pullAllEvents());
                }
            }));
        }
        Log.i(TAG, "FUNCTION : getPassengerCorporation ");
        // Both subscribeOn and observeOn use Schedulers.io(), so onNext runs off the main thread
        // and must not touch views. onError is empty, so a failed request leaves the initial empty
        // list in place.
        this.organizationSubscriptions.add(ApiClient.organizationService().getOrganizations().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<List<OrgnizationInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<OrgnizationInfo> organizationInfo) {
                NewPaymentActivity.this.organizations = organizationInfo;
            }
        }));
    }

    /**
     * Requires mapFragment.map to be set already. The onCreate ready callback assigns it
     * immediately before calling this.
     */
    public final void initMap() {
        this.mapFragment.map.setOnCameraIdleListener(this);
    }

    /**
     * The order of steps matters. The ride is reloaded from preferences, the resume-only receivers
     * and the poll are registered, and updatePaymentUi runs. A missing RIDE preference sends the
     * user to the main map. Otherwise the ongoing notification and any pending cancellation dialog
     * are shown, and the map is redrawn when ready. A bank-return flag triggers a credit check. A
     * one-off ride fetch and an events fetch run at the end.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
        // This activity sets the flag true here and false in onPause, so it follows whether this
        // screen is in the resumed state.
        sSessionInvalidated.set(true);
        this.rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        if (this.rideInfo != null) {
            // Only a non-zero waiting time updates the label and turns the icon on here.
            // updatePaymentUi, called later in this method, sets the label text again regardless
            // of the value.
            if (this.rideInfo.getWaitingTime() != 0) {
                this.waitingTimeTv.setText(ConverterUtil.convertToPersianNumber(formatWaitingTime(this.rideInfo.getWaitingTime())));
                this.waitingTimeImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icwaitingtimeon_on));
            }
            // A round-trip or second-destination ride turns on the matching option icon when the
            // screen resumes. This keeps icons for an already accepted option from going back to
            // off after a restart.
            if (this.rideInfo.getRideType().equals(RideType.ROUND_TRIP)) {
                this.roundTripImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icreturnon_on));
                this.isNewRide = false;
            } else if (this.rideInfo.getRideType().equals(RideType.SECOND_DESTINATION)) {
                this.secondDestinationImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic2nddeson_on));
                this.isNewRide = false;
            }
        }
        this.mapFragment = (NewOngoingPaymentMapFragment) d().a(R.id.mapFragment_new_payment_activity);
        // If the service binding from onCreate has not delivered yet, lastDriverLocation keeps its
        // previous value until a driver-location broadcast arrives.
        if (this.ongoingService != null) {
            this.lastDriverLocation = this.ongoingService.lastDriverLocationObj;
        }
        this.resumeReceiverSubscriptions = new CompositeSubscription();
        this.resumeReceiverSubscriptions.add(RxBroadcastReceiver.observe(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION_ACTIVITY")).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber<Intent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Intent intent) {
                Log.i(TAG, "FUNCTION : handleCancellationIntentAndShowDialog => onNext");
                if (UserSession.hasPendingCancellation(NewPaymentActivity.this)) {
                    NewPaymentActivity.this.showCancellationAlert(Functions.getCancellationMessage(NewPaymentActivity.this, CancellationReason.valueOf(UserSession.getCancellationReason(NewPaymentActivity.this))));
                }
            }
        }));
        Log.i(TAG, "FUNCTION : handlePaymentIntentAndGoToRatingActivity");
        this.resumeReceiverSubscriptions.add(RxBroadcastReceiver.observe(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.PAYMENT_ACTIVITY")).subscribe(new Subscriber<Intent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Intent intent) {
                Log.i(TAG, "FUNCTION : handlePaymentIntentAndGoToRatingActivity => onNext => finishing payment activity ");
                NewPaymentActivity.this.goToRatingActivity();
            }
        }));
        Log.i(TAG, "FUNCTION : startRidePulling");
        // Polls the ride every 20 seconds while the activity is in the foreground
        this.ridePullSubscription = Observable.interval(0L, 20L, TimeUnit.SECONDS).flatMap(tick -> fetchRideInfo(tick)).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RideInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                Log.e(TAG, "FUNCTION : startRidePulling => ERROR => " + error.toString());
                error.printStackTrace();
            }

            @Override
            public void onNext(RideInfo info) {
                Log.i(TAG, "FUNCTION : startRidePulling => onNext => update coordinates");
                // A null result is skipped rather than stored, so the last good ride stays in
                // preferences.
                if (info != null) {
                    SharedPreferencesHelper.put(NewPaymentActivity.this, SharedPreferencesHelper.Property.RIDE, info);
                    NewPaymentActivity.this.updatePaymentUi();
                }
            }
        });
        resumeSession();
        Log.i(TAG, "FUNCTION : handleDriverLocationIntentAndUpdateDriverLocationOnMap");
        this.resumeReceiverSubscriptions.add(RxBroadcastReceiver.observe(this, new IntentFilter("com.tornevo.cytevia.cytevia.intent.action.DRIVER_LOCATION")).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber<Intent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Intent intent) {
                OngoingService service = NewPaymentActivity.this.ongoingService;
                if (service != null && service.lastDriverLocationObj != null) {
                    NewPaymentActivity.this.lastDriverLocation = service.lastDriverLocationObj;
                    ActorLocation location = new ActorLocation();
                    location.setGeolocation(service.lastDriverLocationObj);
                    NewPaymentActivity.this.driverLocation = location;
                    NewPaymentActivity.this.runOnUiThread(() -> NewPaymentActivity.this.addDriverMarker(NewPaymentActivity.this.mapFragment.map));
                }
            }
        }));
        // Runs before the RIDE check below. updatePaymentUi handles a missing ride on its own by
        // only logging, so this call is harmless when the next branch leaves the screen.
        updatePaymentUi();
        if (!SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
            NewMainMapActivity.launchAndFinishCurrent(this);
        } else {
            NotificationHelper.showOngoingNotification(this, this.rideInfo);
            // The dialog appears only when a pending cancellation exists and its stored action
            // equals the CANCELLATION action. Other pending actions are left to the cancellation
            // broadcast receiver.
            if (UserSession.hasPendingCancellation(this) && UserSession.getPendingCancellationAction(this).equalsIgnoreCase("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION")) {
                showCancellationDialog(Functions.getCancellationMessage(this, CancellationReason.valueOf(UserSession.getCancellationReason(this))));
            }
            this.mapFragment.observeMapReady().subscribe(new Subscriber<GoogleMap>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "FUNCTION : onResume => onMapReady => ERROR => " + e.toString());
                    e.printStackTrace();
                }

                @Override
                public void onNext(GoogleMap map) {
                    Log.i(TAG, "FUNCTION : onResume => onMapReady => onNext");
                    NewPaymentActivity.this.showPickUpAndDropOffsAndDriverInMap(map);
                    NewPaymentActivity.this.checkRideObjectAndDrawRoute();
                }
            });
        }
        // The credit request runs only when the IS_COME_BACK_FROM_BANK preference is true. onNext
        // only logs, and a failure shows a server-error message to the user.
        if (SharedPreferencesHelper.get((NeksoApplication) getApplication(), SharedPreferencesHelper.Property.IS_COME_BACK_FROM_BANK, false)) {
            Log.i(TAG, "FUNCTION : getRemainsAndConfirmComeBackFromBank");
            this.rideSubscriptions.add(ApiClient.walletService().creditRemain().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "FUNCTION : getRmainsAndConfirmComeBackFromBank => loadCreditRemainAndUpDateUI => ERROR => " + e.toString());
                    a.a.a.b_2.c(NewPaymentActivity.this, "مشکلی در ارتباط با سرور به وجود آمده است، لطفا مجددا سعی کنید.").show();
                }

                @Override
                public void onNext(Object creditResponse) {
                    Log.i(TAG, "FUNCTION : getRmainsAndConfirmComeBackFromBank => loadCreditRemainAndUpDateUI => onNext");
                }
            }));
        }
        NotificationHelper.cancelNotifications(this, new int[]{});
        // These one-off fetches update the stored ride and the option states right away, without
        // waiting for the poll or a driver broadcast.
        pullRideInfo();
        pullAllEvents();
    }

    /**
     * Paired with hideProgress, which uses INVISIBLE rather than GONE. The progress bar therefore
     * keeps its layout space and the views around it do not shift.
     */
    private void showProgress() {
        this.ongoingRequestPb.setVisibility(View.VISIBLE);
    }

    /**
     * Stops only the resume-scoped work: the coupon chain, the poll and the three receivers
     * registered in onResume. The service binding, the driver-response receiver and the one-off
     * requests keep running until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        RxHelper.unsubscribeIfNotNull(this.couponSubscription);
        RxHelper.unsubscribeIfNotNull(this.ridePullSubscription);
        RxHelper.unsubscribeIfNotNull(this.resumeReceiverSubscriptions);
        sSessionInvalidated.set(false);
    }

    /**
     * Releases everything left from onCreate and later flows. RxHelper.unsubscribeIfNotNull is
     * used because several of these subscriptions are created only on demand and can still be
     * null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "FUNCTION : onDestroy = >");
        RxHelper.unsubscribeIfNotNull(this.dialogSubscription);
        RxHelper.unsubscribeIfNotNull(this.cancelSubscription);
        RxHelper.unsubscribeIfNotNull(this.couponSubscription);
        RxHelper.unsubscribeIfNotNull(this.ridePullSubscription);
        RxHelper.unsubscribeIfNotNull(this.waitingSubscription);
        RxHelper.unsubscribeIfNotNull(this.rideSubscriptions);
        RxHelper.unsubscribeIfNotNull(this.receiverSubscriptions);
        RxHelper.unsubscribeIfNotNull(this.bindSubscriptions);
        RxHelper.unsubscribeIfNotNull(this.organizationSubscriptions);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_payment, menu);
        return true;
    }

    /**
     * Draws the marker only when a driver location has been received. Any exception is caught and
     * logged, including a NullPointerException when the caller passes a map that has not been
     * assigned yet.
     */
    private void addDriverMarker(GoogleMap map) {
        Log.i(TAG, "FUNCTION : addDriverMarkerToMap");
        try {
            if (this.driverLocation != null) {
                MarkerOptions driverMarkerOptions = new MarkerOptions();
                driverMarkerOptions.position(Functions.toLatLng(this.driverLocation.getGeolocation()));
                driverMarkerOptions.a = BitmapDescriptorFactory.fromResource(R.drawable.marker_driver_normal);
                if (this.driverMarker != null) {
                    this.driverMarker.a();
                    this.driverMarker = null;
                }
                this.driverMarker = map.addMarker(driverMarkerOptions);
                this.driverMarker.c();
            }
        } catch (Exception e) {
            Log.e(TAG, "FUNCTION : addDriverMarkerToMap => catch => ERROR => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Waits for the map, then fits the camera around pickup, drop-off and, if present, the second
     * drop-off. The 100 passed to newLatLngBounds is padding in pixels. With only pickup and
     * drop-off, the bounds are the rectangle with those two points as corners. If either required
     * marker is missing, the camera does not move.
     */
    final void moveCameraToRoute() {
        Log.i(TAG, "FUNCTION : moveCameraToPickUpDropOffsFixState");
        this.mapFragment.observeMapReady().subscribe(new Subscriber<GoogleMap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "FUNCTION : moveCameraToPickUpDropOffsFixState => observeMapReady => ERROR => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(GoogleMap googleMap) {
                Log.i(TAG, "FUNCTION : moveCameraToPickUpDropOffsFixState => observeMapReady => onMapReady => onNext");
                if (NewPaymentActivity.this.pickUpMarker == null || NewPaymentActivity.this.dropOffMarker == null) {
                    Log.i(TAG, "FUNCTION : moveCameraToPickUpDropOffsFixState => observeMapReady => bound is null => nothing");
                    return;
                }
                LatLngBounds.Builder builder = LatLngBounds.builder().include(NewPaymentActivity.this.pickUpMarker.b()).include(NewPaymentActivity.this.dropOffMarker.b());
                if (NewPaymentActivity.this.secondDropOffMarker != null) {
                    builder.include(NewPaymentActivity.this.secondDropOffMarker.b());
                }
                Log.i(TAG, "FUNCTION : moveCameraToPickUpDropOffsFixState => observeMapReady => onMapReady => showing and fixing those markers");
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            }
        });
    }

    /**
     * For network, invalid-coupon and status errors, code 606 loads the profile and offers email
     * verification, and 603 shows the invalid-coupon dialog. A ride-cancel error shows the
     * cancellation dialog on the UI thread. Coupon-restricted codes 625, 913, 914 and 918 each
     * show a dialog, and their results are ignored. Any other exception type is only logged.
     */
    @Override
    public final void onApiFailed(ApiException exception) {
        Log.e(TAG, "FUNCTION : onApiFailed => " + exception.toString());
        exception.printStackTrace();
        if ((exception instanceof NetworkException) || (exception instanceof InvalidCouponException) || (exception instanceof ApiStatusException)) {
            if (exception.code == 606) {
                ProfileLoader.load(this).subscribe(profile -> showVerifyEmailDialog(profile), RxHelper.onFail(this));
            } else if (exception.code == 603) {
                RxHelper.unsubscribeIfNotNull(this.errorSubscription);
                // Unsubscribes the previous error dialog first, so repeated 603 failures keep one
                // errorSubscription instead of stacking them.
                this.errorSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_coupon_invalid, R.string.dlg_msg_coupon_invalid).subscribeOn(AndroidSchedulers.mainThread()).subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
            } else if (exception.code == 918 || exception.code == 914 || exception.code == 913) {

            }
        } else if (exception instanceof CancelRideException) {
            runOnUiThread(() -> showCancellationMessage(exception));
        } else if (exception instanceof CouponRestrictedException) {
            switch (exception.code) {
                case 625:
                    DialogHelper.showOkDialog(this, R.string.dlg_title_user_request_invalid, R.string.dlg_msg_user_request_invalid).subscribeOn(AndroidSchedulers.mainThread()).subscribe(result -> acknowledgeRetry(result), RxHelper.onFail(this));
                    return;
                case 913:
                    DialogHelper.showOkDialog(this, R.string.dlg_title_corporation_invalid, R.string.dlg_msg_corporation_PASSENGER_MAIN_BALANCE_IS_EXCEED).subscribeOn(AndroidSchedulers.mainThread()).subscribe(result -> acknowledgeConfirm(result), RxHelper.onFail(this));
                    return;
                case 914:
                    DialogHelper.showOkDialog(this, R.string.dlg_title_corporation_invalid, R.string.dlg_msg_corporation_PASSENGER_CRITERIA_DOSNT_MATCH).subscribeOn(AndroidSchedulers.mainThread()).subscribe(result -> acknowledgeCancel(result), RxHelper.onFail(this));
                    return;
                case 918:
                    DialogHelper.showOkDialog(this, R.string.dlg_title_corporation_invalid, R.string.dlg_msg_corporation_invalid).subscribeOn(AndroidSchedulers.mainThread()).subscribe(result -> acknowledgeDismiss(result), RxHelper.onFail(this));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * verifyEmail runs once before the dialog appears, and again only when the user confirms.
     * Confirming therefore sends two verification requests in total, while cancelling sends one.
     */
    private void showVerifyEmailDialog(UserProfile profile) {
        verifyEmail(profile.getEmail());
        final String email = profile.getEmail();
        DialogHelper.showConfirmDialog(this, String.format(getString(R.string.lbl_my_cards_verifity_email_content), email), R.string.resend, R.string.cancel, R.string.lbl_my_cards_verifity_email).subscribe(confirmed -> verifyEmailIfConfirmed(email, confirmed), RxHelper.onFail(this));
    }

    /**
     * The cast holds because onApiFailed calls this only inside its CancelRideException branch,
     * and it uses that exception's reason field to pick the message.
     */
    private void showCancellationMessage(ApiException e) {
        CancelRideException ex = (CancelRideException) e;
        showCancellationDialog(Functions.getCancellationMessage(this, ex.reason));
    }

    /**
     * Each of these four handlers calls RxHelper.emptyResult() and discards its return value, so
     * the user's answer to the matching dialog changes nothing beyond closing it.
     */
    private static void acknowledgeConfirm(Boolean confirm) {
        RxHelper.emptyResult();
    }

    private static void acknowledgeDismiss(Boolean dismiss) {
        RxHelper.emptyResult();
    }

    private static void acknowledgeCancel(Boolean dismiss) {
        RxHelper.emptyResult();
    }

    private static void acknowledgeRetry(Boolean retry) {
        RxHelper.emptyResult();
    }

    /**
     * isDebounced filters out rapid repeated taps. handleToolbarAction sees every accepted click
     * before the switch below. getResourceName throws Resources.NotFoundException for a view whose
     * id has no resource name, so every view wired here needs a named id.
     */
    @Override
    @OnClick
    public void onClick(View v) {
        if (!isDebounced()) {
            handleToolbarAction(v.getId());
            Log.i(TAG, "FUNCTION : onClick => " + v.getResources().getResourceName(v.getId()));
            switch (v.getId()) {
                case R.id.call_to_call_center_iv_new_payment_activity:
                    Functions.launchDialer(this, "5550100");
                    return;
                case R.id.call_to_driver_ib_new_payment_activity:
                    // Uses the phone number of the stored ride's driver, so this needs rideInfo
                    // and its driver info to be present.
                    Functions.launchDialer(this, this.rideInfo.getDriverInfo().getPhone());
                    return;
                case R.id.current_location_iv_new_payment_activity:
                    this.mapFragment.moveToCurrentLocationWithZoom(16.0f);
                    return;
                case R.id.resize_screen_iv_new_payment_activity:
                    moveCameraToRoute();
                    return;
                // The ride is fetched fresh rather than taken from the cached rideInfo, so the
                // round-trip quote is requested only if the server still reports PAYING. Any other
                // status shows a message instead.
                case R.id.select_return_to_pick_up_btn_ll_from_button_sheet_new_payment_activity:
                    showProgress();
                    loadRide(this.rideInfo.getId()).subscribe(new Subscriber<RideInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "FUNCTION : select_round_trip_ll_from_button_sheet_new_payment_activity ERROR => " + e.toString());
                            e.printStackTrace();
                            NewPaymentActivity.this.hideProgress();
                            a.a.a.b_2.a(NewPaymentActivity.this.getApplication(), "خطا در تماس با سرور", 0).show();
                        }

                        @Override
                        public void onNext(RideInfo ride) {
                            Log.i(TAG, "FUNCTION : select_round_trip_ll_from_button_sheet_new_payment_activity => onNext");
                            NewPaymentActivity.this.hideProgress();
                            if (ride.getStatus().equals(RideStatus.PAYING)) {
                                NewPaymentActivity.this.requestQuotationForRoundTrip();
                                return;
                            }
                            a.a.a.b_2.a(NewPaymentActivity.this.getApplication(), "شما می توانید همیشه از این گزینه استفاده نمایید", 0).show();
                        }
                    });
                    return;
                // Uses the same fresh-status check as the round-trip option. The waiting-time
                // dialog opens only while the ride is PAYING.
                case R.id.select_waiting_time_ll_from_button_sheet_new_payment_activity:
                    showProgress();
                    loadRide(this.rideInfo.getId()).subscribe(new Subscriber<RideInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable error) {
                            Log.e(TAG, "FUNCTION : select_waiting_time_ll_from_button_sheet ERROR => " + error.toString());
                            error.printStackTrace();
                            NewPaymentActivity.this.hideProgress();
                            a.a.a.b_2.a(NewPaymentActivity.this.getApplication(), "خطا در تماس با سرور", 0).show();
                        }

                        @Override
                        public void onNext(RideInfo ride) {
                            Log.i(TAG, "FUNCTION : select_waiting_time_ll_from_button_sheet_new_payment_activity => onNext");
                            NewPaymentActivity.this.hideProgress();
                            if (ride.getStatus() == RideStatus.PAYING) {
                                NewPaymentActivity.this.showWaitingTimeDialog();
                                return;
                            }
                            a.a.a.b_2.a(NewPaymentActivity.this.getApplication(), "شما می توانید همیشه از این گزینه استفاده نمایید", 0).show();
                        }
                    });
                    return;
                case R.id.share_ride_iv_new_payment_activity:
                    // Builds a plain-text share whose body embeds the ride id as the token query
                    // parameter, and lets the system chooser pick the target app.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.share_ride_subject));
                    shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.format_share_ride, "track.ride-service.example?token=" + this.rideInfo.getId()));
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_action)));
                    return;
                case R.id.show_more_options_ll_from_bottom_sheet_new_payment_activity:
                    // Toggles the sheet based on field e. A value of 3 makes it switch to state 4,
                    // and any other value switches it to 3, so each tap moves between those two
                    // states.
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(this.rideOptionsButtonSheetLl);
                    if (bottomSheetBehavior.e == 3) {
                        bottomSheetBehavior.c(4);
                        return;
                    } else {
                        bottomSheetBehavior.c(3);
                        return;
                    }
                // The delete button is hidden immediately. Only when the coupon label holds more
                // than one character does a wait dialog open and, once it emits, the UI refresh
                // from the stored ride. A single-character label only hides the button.
                case R.id.delete_coupon_ib_from_bottom_sheet_new_payment_activity:
                    this.deleteCouponIb.setVisibility(View.GONE);
                    Log.i(TAG, "FUNCTION : confirmDeleteCouponAndUpdatePrice ");
                    if (this.couponTv.getText().length() > 1) {
                        final String couponToken = ("" + this.couponTv.getText()).trim();
                        final String rideId = this.rideInfo.getId();
                        DialogHelper.showWaitDialog(this, R.string.dlg_msg_wait).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Subscription>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable error) {
                                Log.e(TAG, "FUNCTION : confirmDeleteCouponAndUpdatePrice =>  showWaitDialog => ERROR => " + error.toString());
                                error.printStackTrace();
                            }

                            @Override
                            public void onNext(Subscription waitDialog) {
                                Log.i(TAG, "FUNCTION : confirmDeleteCouponAndUpdatePrice =>  showWaitDialog => onNext");
                                NewPaymentActivity.this.updatePaymentUi();
                            }
                        });
                    }
                    return;
                // The previous coupon chain is cancelled before a new one starts, so double taps
                // do not open two coupon lists. The wait dialog's emission triggers the
                // coupon-book request, and its result goes to showCouponList.
                case R.id.select_coupon_ll_from_bottom_sheet_new_payment_activity:
                    try {
                        RxHelper.unsubscribeIfNotNull(this.couponSubscription);
                        this.couponSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_msg_wait).subscribeOn(AndroidSchedulers.mainThread()).flatMap(waitDialog -> loadCouponBook(waitDialog)).subscribe(coupon -> showCouponList(coupon), RxHelper.onFail(this));
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "FUNCTION : onClick => loadCouponBook => ERROR => " + e.toString());
                        e.printStackTrace();
                        return;
                    }
                // Opens only after the BIG picture has loaded. The dialog first shows that picture
                // and then the larger one: from bigDriverImage when it is cached, otherwise from a
                // HUGE-size request whose callback stores the result in bigDriverImage. Both close
                // controls share one listener that dismisses the dialog.
                case R.id.driver_picture_iv_new_payment_activity:
                    Log.i(TAG, "FUNCTION : showDriverImageDialog");
                    if (this.driverImage != null) {
                        final Dialog imageDialog = new Dialog(this);
                        imageDialog.setContentView(R.layout.driver_image_dialog);
                        final ImageView imageView = (ImageView) imageDialog.findViewById(R.id.driver_image_ib_driver_image_dialog);
                        Button closeButton = (Button) imageDialog.findViewById(R.id.close_btn_driver_image_dialog);
                        ImageView closeIv = (ImageView) imageDialog.findViewById(R.id.close_iv_driver_image_dialog);
                        com.b.a.c_2.a(this).d().a(this.driverImage).a(com.b.a.g.d_2.b()).a(new com.b.a.g.a.f() {
                            @Override
                            public final void a(Object resource) {
                                Log.i(TAG, "FUNCTION : showDriverImageDialog => onResourceReady");
                                imageView.setImageBitmap((Bitmap) resource);
                            }
                        });
                        imageDialog.show();
                        View.OnClickListener imageDialogExitListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i(TAG, "FUNCTION : showDriverImageDialog => closing dialog");
                                imageDialog.dismiss();
                            }
                        };
                        closeButton.setOnClickListener(imageDialogExitListener);
                        closeIv.setOnClickListener(imageDialogExitListener);
                        if (this.bigDriverImage == null) {
                            Log.i(TAG, "FUNCTION : showDriverImageDialog => big driver image is NULL");
                            String imageUrl = String.format("https://api.ride-service.example/v1/utilities/pictures/%1$s?size=%2$s", this.rideInfo.getDriverInfo().getPicture(), ImageScale.HUGE.size);
                            com.b.a.c_2.a(this).d().a(imageUrl).a(com.b.a.g.d_2.b()).a(new com.b.a.g.a.f() {
                                @Override
                                public final void a(Object resource) {
                                    Log.i(TAG, "FUNCTION : showDriverImageDialog => big driver image is NULL => onResourceReady");
                                    Bitmap bitmap = (Bitmap) resource;
                                    NewPaymentActivity.this.bigDriverImage = bitmap;
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                            return;
                        }
                        Log.i(TAG, "FUNCTION : showDriverImageDialog => big driver image is not NULL");
                        imageView.setImageBitmap(this.bigDriverImage);
                        return;
                    }
                    return;
                case R.id.select_payment_type_ll_from_bottom_sheet_new_payment_activity:
                    Log.i(TAG, "FUNCTION : showSelectPaymentBottomSheetDialog");
                    // The sheet is shown with the fragment manager from d() under the tag
                    // add_photo_dialog_fragment. Its result is not handled in this method.
                    SelectPaymentTypeBottomSheet paymentTypeSheet = SelectPaymentTypeBottomSheet.newInstance();
                    paymentTypeSheet.a(d(), "add_photo_dialog_fragment");
                    Log.i(TAG, "FUNCTION : showSelectPaymentBottomSheetDialog => " + paymentTypeSheet.J);
                    return;
                // The next-destination picker opens only while the freshly fetched ride is PAYING.
                // Unlike the other two option handlers, a failed fetch here only logs and hides
                // progress, with no message to the user.
                case R.id.select_next_drop_off_btn_ll_from_button_sheet_new_payment_activity:
                    showProgress();
                    loadRide(this.rideInfo.getId()).subscribe(new Subscriber<RideInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable error) {
                            Log.i(TAG, "FUNCTION : select_next_drop_off_btn => ERROR => " + error.toString());
                            error.printStackTrace();
                            NewPaymentActivity.this.hideProgress();
                        }

                        @Override
                        public void onNext(RideInfo info) {
                            NewPaymentActivity.this.hideProgress();
                            if (info.getStatus() == RideStatus.PAYING) {
                                NewPaymentActivity.this.openSelectNextDestination();
                                return;
                            }
                            a.a.a.b_2.a(NewPaymentActivity.this.getApplication(), "شما می توانید همیشه از این گزینه استفاده نمایید", 0).show();
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The waitDialog argument is not used; it is taken only so that this method fits the flatMap
     * in the coupon click. The request runs on io and delivers on the main thread.
     */
    private static Observable<Coupon> loadCouponBook(Subscription waitDialog) {
        return ApiClient.couponService()
                .getCouponBook()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(RxHelper.errorNull());
    }

    /**
     * Cancels couponSubscription because that chain has already delivered. A null coupon shows
     * nothing. Picking a coupon writes its token to couponTv, and confirmAddCouponAndUpdatePrice
     * then reads that text.
     */
    private void showCouponList(Coupon coupon) {
        RxHelper.unsubscribeIfNotNull(this.couponSubscription);
        this.currentActivity = this;
        if (coupon != null) {
            RxHelper.unsubscribeIfNotNull(this.dialogSubscription);
            this.dialogSubscription = PassengerDialogHelper.showNewCouponListDialog(this.currentActivity, R.string.dlg_title_couponbook, coupon.getData().getCoupons())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CouponDetail>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable error) {
                            Log.e(TAG, "FUNCTION: ShowCouponListDialog => onError => " + error.toString());
                        }

                        @Override
                        public void onNext(CouponDetail couponDetail) {
                            Log.i(TAG, "FUNCTION: ShowCouponListDialog => onNext");
                            NewPaymentActivity.this.couponTv.setText(couponDetail.getToken());
                            NewPaymentActivity.this.confirmAddCouponAndUpdatePrice();
                        }
                    });
        }
    }

    /**
     * The dialog starts from the ride's current waiting time. Choosing an interval requests a
     * quote, and the price is shown against getPayableAmount. Confirming an interval together with
     * its extra price sends the actual request through doJobsAfterWaitingTimeSelected.
     */
    public final void showWaitingTimeDialog() {
        final RequestWaitingTimeDialog waitingTimeDialog = new RequestWaitingTimeDialog(this, this.rideInfo.getWaitingTime());
        waitingTimeDialog.waitingTimeListener = new WaitingTimeListener() {
            @Override
            public void onWaitingTimeSelected(int intervalMin) {
                waitingTimeDialog.showProgress();
                NewPaymentActivity.this.requestQuotationForWaitingTime(intervalMin).subscribe(new Subscriber<PriceResponse>() {
                    @Override
                    public void onNext(PriceResponse priceResponse) {
                        waitingTimeDialog.hideProgress();
                        RequestWaitingTimeDialog dialog = waitingTimeDialog;
                        NewPaymentActivity.this.getTotalAmount();
                        dialog.showPrice(priceResponse, NewPaymentActivity.this.getPayableAmount());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        waitingTimeDialog.hideProgress();
                        waitingTimeDialog.showPriceError();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
            }

            @Override
            public void onWaitingTimeWithExtraPriceSelected(int selectedWaitingTime, long extraPrice) {
                NewPaymentActivity.this.doJobsAfterWaitingTimeSelected(selectedWaitingTime, extraPrice);
            }
        };
        waitingTimeDialog.show();
    }

    /**
     * Connects quotationForExtraDestination to the outer subscriber by forwarding onNext and
     * onError. onCompleted is not forwarded, so the outer subscriber gets only values and errors.
     * The inner subscription is added to rideSubscriptions so that onDestroy cancels it.
     */
    private void requestWaitingTimeQuote(int minute, Subscriber<? super PriceResponse> subscriber) {
        this.rideSubscriptions.add(quotationForExtraDestination(minute).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PriceResponse>() {
            @Override
            public void onNext(PriceResponse priceResponse) {
                Log.i(TAG, "FUNCTION : requestQuotationForWaitingTime => onNext");
                subscriber.onNext(priceResponse);
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "FUNCTION : requestQuotationForWaitingTime => onError => " + e.toString());
                e.printStackTrace();
                a.a.a.b_2.a((NeksoApplication) NewPaymentActivity.this.getApplication(), "خطا در ثبت مدت زمان توقف!", 0).show();
                subscriber.onError(e);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    /**
     * Closes the confirmation dialog before sending, then sends a RoundTrip carrying the ride id
     * and the extra price through the bound service. A true reply turns the round-trip icon on; a
     * false reply or an error only hides progress.
     */
    private void confirmRoundTrip(long extraPrice, SweetAlertDialog dialog) {
        dialog.dismiss();
        Long price = extraPrice;
        Log.i(TAG, "FUNCTION : doJobsAfterRoundTripConfirmation");
        showProgress();
        RoundTrip roundTripObj = new RoundTrip();
        roundTripObj.setRideId(this.rideInfo.getId());
        roundTripObj.setExtraPrice(price);
        this.rideSubscriptions.add(this.ongoingService.requestForRoundTrip(roundTripObj).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "FUNCTION : doJobsAfterRoundTripConfirmation => onError => " + e.toString());
                NewPaymentActivity.this.hideProgress();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                Log.i(TAG, "FUNCTION : doJobsAfterRoundTripConfirmation => onNext");
                NewPaymentActivity.this.hideProgress();
                if (aBoolean) {
                    NewPaymentActivity.this.roundTripImg.setImageDrawable(ContextCompat.getDrawable(NewPaymentActivity.this, R.drawable.icreturnon_on));
                }
            }
        }));
    }

    /**
     * Does nothing without a ride. Each status string is converted with
     * ONGOING_REQUEST_STATUS.valueOf, which throws for unknown names, and each event getter must
     * return an object. If any option is requested, the first requested one in the order waiting,
     * second destination, round trip gets the pending label, the banner shows, and the method
     * returns. For example, with waiting and round trip both requested, only the waiting label
     * changes.
     */
    final void pullAllEvents() {
        Log.i(TAG, "FUNCTION : pullAllEventsAndUpdateUI");
        if (this.rideInfo == null) {
            return;
        }
        this.rideSubscriptions.add(ApiClient.ongoingRequestService().getAllEvents(this.rideInfo.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AllOngoingEvents>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "FUNCTION : pullAllEventsAndUpdateUI => onError => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(AllOngoingEvents allOngoingEvents) {
                Log.i(TAG, "FUNCTION : pullAllEventsAndUpdateUI => onNext");
                if (allOngoingEvents != null) {
                    ONGOING_REQUEST_STATUS timeWaitingStatus = ONGOING_REQUEST_STATUS.valueOf(allOngoingEvents.getWaiting().getStatus());
                    ONGOING_REQUEST_STATUS secondDestinationStatus = ONGOING_REQUEST_STATUS.valueOf(allOngoingEvents.getSecondDestination().getStatus());
                    ONGOING_REQUEST_STATUS roundTripStatus = ONGOING_REQUEST_STATUS.valueOf(allOngoingEvents.getRoundTrip().getStatus());
                    if (timeWaitingStatus.equals(ONGOING_REQUEST_STATUS.requested) || secondDestinationStatus.equals(ONGOING_REQUEST_STATUS.requested) || roundTripStatus.equals(ONGOING_REQUEST_STATUS.requested)) {
                        if (timeWaitingStatus.equals(ONGOING_REQUEST_STATUS.requested)) {
                            NewPaymentActivity.this.waitingTimeTv.setText("در حال بررسی");
                        } else if (secondDestinationStatus.equals(ONGOING_REQUEST_STATUS.requested)) {
                            NewPaymentActivity.this.secondDestinationTv.setText("در حال بررسی");
                        } else if (roundTripStatus.equals(ONGOING_REQUEST_STATUS.requested)) {
                            NewPaymentActivity.this.roundTripTv.setText("در حال بررسی");
                        }
                        NewPaymentActivity.this.showWaitingForDriverResponse();
                        return;
                    }
                    // Reached only when nothing is pending. Accepted options turn their icons on,
                    // and rejected or empty ones get their default labels. A status such as
                    // no_response matches none of these checks and leaves that option's label as
                    // it was.
                    NewPaymentActivity.this.hideWaitingForDriverResponse();
                    if (roundTripStatus.equals(ONGOING_REQUEST_STATUS.accepted) || secondDestinationStatus.equals(ONGOING_REQUEST_STATUS.accepted)) {
                        NewPaymentActivity.this.isNewRide = false;
                    }
                    if (timeWaitingStatus.equals(ONGOING_REQUEST_STATUS.accepted)) {
                        NewPaymentActivity.this.waitingTimeImg.setImageDrawable(ContextCompat.getDrawable(NewPaymentActivity.this, R.drawable.icwaitingtimeon_on));
                    }
                    if (roundTripStatus.equals(ONGOING_REQUEST_STATUS.accepted)) {
                        NewPaymentActivity.this.roundTripImg.setImageDrawable(ContextCompat.getDrawable(NewPaymentActivity.this, R.drawable.icreturnon_on));
                        NewPaymentActivity.this.roundTripTv.setText("رفت و برگشت");
                    }
                    if (secondDestinationStatus.equals(ONGOING_REQUEST_STATUS.accepted)) {
                        NewPaymentActivity.this.secondDestinationImg.setImageDrawable(ContextCompat.getDrawable(NewPaymentActivity.this, R.drawable.ic2nddeson_on));
                        NewPaymentActivity.this.secondDestinationTv.setText("مقصد بعدی");
                    }
                    if (timeWaitingStatus.equals(ONGOING_REQUEST_STATUS.rejected) || timeWaitingStatus.equals(ONGOING_REQUEST_STATUS.empty)) {
                        NewPaymentActivity.this.waitingTimeTv.setText(ConverterUtil.convertToPersianNumber(formatWaitingTime(NewPaymentActivity.this.rideInfo.getWaitingTime())));
                    }
                    if (roundTripStatus.equals(ONGOING_REQUEST_STATUS.rejected) || roundTripStatus.equals(ONGOING_REQUEST_STATUS.empty)) {
                        NewPaymentActivity.this.roundTripTv.setText("رفت و برگشت");
                    }
                    if (secondDestinationStatus.equals(ONGOING_REQUEST_STATUS.rejected) || secondDestinationStatus.equals(ONGOING_REQUEST_STATUS.empty)) {
                        NewPaymentActivity.this.secondDestinationTv.setText("مقصد بعدی");
                    }
                }
            }
        }));
    }

    /**
     * A one-off fetch that stores the reply and refreshes the UI. Unlike the poll, it stores
     * onNext values without a null check.
     */
    final void pullRideInfo() {
        Log.i(TAG, "FUNCTION : pullRideInfoAndUpdateUIElement");
        Log.i(TAG, "FUNCTION : pullRideInfoAndUpdateUIElement => Going to set driver location for first time.");
        if (this.rideInfo != null) {
            this.rideSubscriptions.add(ApiClient.rideService().get(this.rideInfo.getId()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RideInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.i(TAG, "FUNCTION : pullRideInfoAndUpdateUIElement => ERROR => " + e.toString());
                    e.printStackTrace();
                }

                @Override
                public void onNext(RideInfo info) {
                    Log.i(TAG, "FUNCTION : pullRideInfoAndUpdateUIElement => onNext => update ride info");
                    SharedPreferencesHelper.put(NewPaymentActivity.this, SharedPreferencesHelper.Property.RIDE, info);
                    NewPaymentActivity.this.updatePaymentUi();
                }
            }));
        }
    }

    /**
     * Does nothing when the service is not bound. The event is sent with the EVENT category and
     * the given type.
     */
    protected final void sendEvent(EventMessage.EVENT_TYPE eventName) {
        if (this.ongoingService != null) {
            EventMessage sosEvent = new EventMessage();
            sosEvent.setMessageCategory(EventMessage.MESSAGE_CATEGORY.EVENT);
            sosEvent.setEventType(eventName);
            this.ongoingService.sendEventViaMQTT(sosEvent);
        }
    }

    /**
     * The ride is marked PAYED and saved before RatingActivity starts, so the stored ride no
     * longer reads as unpaid after this screen finishes.
     */
    protected final void goToRatingActivity() {
        Log.i(TAG, "FUNCTION : goToRatingActivity");
        this.rideInfo.setStatus(RideStatus.PAYED);
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, this.rideInfo);
        RatingActivity.showAndFinish(this, this.rideInfo);
    }

    private void verifyEmail(String email) {
        ApiClient.userService().verify(null, email, false).subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }

    /**
     * Resends verification only on a true answer. A false answer sends nothing more after the
     * first request in showVerifyEmailDialog.
     */
    private void verifyEmailIfConfirmed(String email, Boolean confirmed) {
        if (confirmed) {
            verifyEmail(email);
        }
    }

    /**
     * Always reloads the ride from the RIDE preference rather than using the field, so it shows
     * whatever the last fetch stored. A null coupon token clears the label and hides the delete
     * button. An empty-string token matches neither branch and leaves both unchanged. The driver
     * picture is requested only while imgPictureUser still carries the default tag.
     */
    public final void updatePaymentUi() {
        Log.i(TAG, "FUNCTION : setUIElementsOfPaymentState");
        this.rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        if (this.rideInfo != null) {
            Log.i(TAG, "FUNCTION : setUIElementsOfPaymentState => ride status => " + this.rideInfo.getStatus());
            Log.i(TAG, "FUNCTION : setUIElementsOfPaymentState => all rideInfoObj => " + this.rideInfo.toString());
            this.plateView.setEditable(Boolean.FALSE);
            this.ridePriceTv.setText(String.format("", Integer.valueOf(Integer.parseInt("" + ((int) this.rideInfo.getPriceInfo().getPriceToShow())))));
            switch (this.rideInfo.getPaymentInfo().getType()) {
                case CASH:
                    this.paymentTypeTv.setText("");
                    break;
                case CREDIT:
                    this.paymentTypeTv.setText("");
                    break;
                case CORPORATE:
                    this.paymentTypeTv.setText("");
                    break;
                default:
                    break;
            }
            this.totalPriceTv.setText(String.format("", Integer.valueOf(Integer.parseInt("" + ((int) this.rideInfo.getPriceInfo().getTotal())))));
            if (this.rideInfo.getPaymentInfo().getCouponToken() == null) {
                this.couponTv.setText("");
                this.deleteCouponIb.setVisibility(View.GONE);
            } else if (!"".equals(this.rideInfo.getPaymentInfo().getCouponToken())) {
                this.couponTv.setText(this.rideInfo.getPaymentInfo().getCouponToken());
                this.deleteCouponIb.setVisibility(View.VISIBLE);
            }
            DriverInfo driverInfo = this.rideInfo.getDriverInfo();
            this.driverNameTv.setText(driverInfo.getName());
            applyIranSansFont(Arrays.asList(new View[]{this.ridePriceTv, this.totalPriceTv}));
            this.carInfoTv.setText(driverInfo.getCarInfo().getCar().getModel() + ", " + getString(CarColorHelper.getColorNameResId(driverInfo.getCarInfo().getColor())));
            this.plateView.setPlateWithCharacter(driverInfo.getCarInfo().getPlate(), driverInfo.getCarInfo().getPlateChar());
            this.controllerCompanyNameTv.setText(driverInfo.getControllerInfo().getName());
            // loadDriverImage sets the tag to changed_view_tag once the picture arrives. Later
            // refreshes then skip the request, which gives one download per view unless that load
            // fails.
            if (this.imgPictureUser.getTag().toString().equals(getResources().getString(R.string.default_view_tag))) {
                loadDriverImage(driverInfo);
            }
            if (this.lastDriverLocation != null) {
                showDriverLocation();
            }
            this.waitingTimeTv.setText(ConverterUtil.convertToPersianNumber(formatWaitingTime(this.rideInfo.getWaitingTime())));
            return;
        }
        Log.e(TAG, "FUNCTION : setUIElementsOfPaymentState => RideInfo is null");
    }

    /**
     * Requests the BIG-size picture for the driver's picture id. The callback keeps the Bitmap in
     * driverImage for the picture dialog and marks the view as changed, which stops
     * updatePaymentUi from loading it again.
     */
    private void loadDriverImage(DriverInfo driverInfo) {
        Log.i(TAG, "FUNCTION : getDriverImage");
        String imageUrl = String.format("https://api.ride-service.example/v1/utilities/pictures/%1$s?size=%2$s", driverInfo.getPicture(), ImageScale.BIG.size);
        Log.i(TAG, "FUNCTION : getDriverImage => imageUrl => " + imageUrl);
        com.b.a.c_2.a(this).d().a(imageUrl).a(com.b.a.g.d_2.a()).a(new com.b.a.g.a.f() {
            @Override
            public final void a(Object resource) {
                Log.i(TAG, "FUNCTION : getDriverImage => onResourceReady");
                NewPaymentActivity.this.driverImage = (Bitmap) resource;
                NewPaymentActivity.this.imgPictureUser.setImageBitmap(NewPaymentActivity.this.driverImage);
                NewPaymentActivity.this.imgPictureUser.setTag(((NeksoApplication) NewPaymentActivity.this.getApplication()).getResources().getString(R.string.changed_view_tag));
            }
        });
    }

    /**
     * The tick value is ignored. rideInfo.getId() is read on every tick, so each poll uses the
     * ride currently held in the field.
     */
    private Observable<RideInfo> fetchRideInfo(Long tick) {
        return ApiClient.rideService().get(this.rideInfo.getId()).onErrorResumeNext(RxHelper.onFailNever(this));
    }

    /**
     * Clears the ride and any cancellation from UserSession, removes the RIDE preference and stops
     * the service before starting NewMainMapActivity with the given flags. Because the stored ride
     * is gone, a later onResume here would also redirect to the main map.
     */
    private void resetAndGoToMainMap() {
        UserSession.clearRide(this);
        UserSession.clearCancellation(this);
        SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
        if (OngoingService.isStarted()) {
            OngoingService.stopService(this);
        }
        ActivityCompat.a(this);
        Intent intent = new Intent(this, NewMainMapActivity.class);
        intent.setFlags(268468224);
        startActivity(intent);
    }

    /**
     * Replaces any current dialog subscription. Confirming the dialog leads to
     * resetAndGoToMainMap, whatever value it emits.
     */
    private void showCancellationDialog(final String cancellationMessage) {
        RxHelper.unsubscribeIfNotNull(this.dialogSubscription);
        this.dialogSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_ride_cancelled, cancellationMessage).subscribeOn(AndroidSchedulers.mainThread()).subscribe(confirmed -> onCancellationConfirmed(confirmed), RxHelper.onFail(this));
    }

    private void onCancellationConfirmed(Boolean confirmed) {
        resetAndGoToMainMap();
    }

    /**
     * The alert is built on the calling thread, possibly a receiver thread, and shown on the UI
     * thread. Its confirm handler stops the service if it is still running and then resets the
     * ride state and opens the main map.
     */
    public final void showCancellationAlert(final String cancellationMessage) {
        final SweetAlertDialog cancellationAlert = new SweetAlertDialog(this, 3);
        Log.i(TAG, "FUNCTION : showCancellationAlertDialog");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!cancellationAlert.isShowing()) {
                    cancellationAlert.a("").b(cancellationMessage).d("").show();
                    cancellationAlert.b = clicked -> {
                        cancellationAlert.dismiss();
                        if (OngoingService.isStarted()) {
                            OngoingService.stopService(NewPaymentActivity.this);
                        }
                        resetAndGoToMainMap();
                    };
                }
            }
        });
    }

    /**
     * Fills new options with the decoded route points and caches them in pickUpRoute.
     * PolylineOptions.addAll returns the same instance, so the field and the returned value are
     * one object.
     */
    private PolylineOptions drawFirstRoute(List<LatLng> route) {
        PolylineOptions options = new PolylineOptions();
        options.b = 10.0f;
        options.c = Color.rgb(194, 0, 79);
        options.e = true;
        this.pickUpRoute = options.addAll(route);
        return this.pickUpRoute;
    }

    private static Polyline addPickUpRoute(PolylineOptions options, GoogleMap map) {
        return map.addPolyline(options);
    }

    /**
     * The current location is not used. Only the cached pickUpRoute is added again, and
     * combineLatest passes the location in only to time the call.
     */
    private Polyline addDriverRoute(Geolocation currentLocation, GoogleMap map) {
        return map.addPolyline(this.pickUpRoute);
    }

    /**
     * Same as drawFirstRoute but cached in secondRoute with its own colour, so the two legs look
     * different on the map.
     */
    private PolylineOptions drawSecondRoute(List<LatLng> route) {
        PolylineOptions options = new PolylineOptions();
        options.b = 10.0f;
        options.c = Color.rgb(40, 80, 162);
        options.e = true;
        this.secondRoute = options.addAll(route);
        return this.secondRoute;
    }

    private static Polyline addSecondPolyline(PolylineOptions options, GoogleMap map) {
        return map.addPolyline(options);
    }

    /**
     * The fetched route is ignored, and the cached secondRoute options are added again.
     */
    private Polyline addSecondRoute(Route route, GoogleMap map) {
        return map.addPolyline(this.secondRoute);
    }

    /**
     * Adds the new marker at the previous marker's position, or at the new location when there is
     * no previous marker, and then passes the new location to Functions.updateMarker. For example,
     * a driver marker at A with the new fix at B starts at A before B is applied. On a first draw,
     * start and target are the same point.
     */
    private void showDriverLocation() {
        Log.i(TAG, "FUNCTION : setDriverLocationOnUserEntry => Going to get driver location => onNext => Driver last location : " + this.lastDriverLocation);
        final ActorLocation locationObj = new ActorLocation();
        locationObj.setGeolocation(this.lastDriverLocation);
        this.mapFragment.observeMapReady().subscribe(new Subscriber<GoogleMap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "FUNCTION : setDriverLocationOnUserEntry => ERROR => onMapReady => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(GoogleMap googleMap) {
                Log.i(TAG, "FUNCTION : getDriverLocationForFirstTimeFromAPI => onNext => updatingCarImageOnMap => DriverLocation = " + locationObj.getGeolocation().toString());
                MarkerOptions driverMarkerOptions = new MarkerOptions();
                driverMarkerOptions.position(Functions.toLatLng(locationObj.getGeolocation()));
                driverMarkerOptions.a = BitmapDescriptorFactory.fromResource(R.drawable.marker_driver_normal);
                Geolocation oldLocation = null;
                if (NewPaymentActivity.this.driverMarker != null) {
                    oldLocation = new Geolocation(NewPaymentActivity.this.driverMarker.b().a, NewPaymentActivity.this.driverMarker.b().b);
                    NewPaymentActivity.this.driverMarker.a();
                    NewPaymentActivity.this.driverMarker = null;
                }
                if (oldLocation == null) {
                    oldLocation = locationObj.getGeolocation();
                }
                NewPaymentActivity.this.driverMarker = Functions.addMarker(googleMap, oldLocation, driverMarkerOptions, false);
                Functions.updateMarker(googleMap, NewPaymentActivity.this.driverMarker, locationObj.getGeolocation());
                NewPaymentActivity.this.driverMarker.c();
            }
        });
    }

    /**
     * Returns the live list reference. It stays empty until the organizations request in onCreate
     * delivers.
     */
    public final List<OrgnizationInfo> getOrganizationList() {
        Log.i(TAG, "FUNCTION : getOrganizationList");
        return this.organizations;
    }

    /**
     * Passes camera idle events to the fragment, which needs mapFragment to be set by the time the
     * map reports idle.
     */
    @Override
    public void onCameraIdle() {
        this.mapFragment.onCameraIdle();
    }

    /**
     * Reloads the ride, adds the pickup and drop-off markers, and for SECOND_DESTINATION adds a
     * marker at the first extra destination, which requires that list to be non-empty. The toolbar
     * title is set for two-destination and round-trip rides. The method then adds the driver
     * marker and fits the camera.
     */
    private void showPickUpAndDropOffsAndDriverInMap(GoogleMap map) {
        Log.i(TAG, "FUNCTION : showPickUpAndDropOffsAndDriverInMap ");
        Log.i(TAG, "FUNCTION : clearMap ");
        map.b();
        this.rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        if (this.rideInfo != null) {
            Log.i(TAG, "FUNCTION : showPickUpAndDropOffsAndDriverInMap => rideInfo is not null ");
            MarkerOptions pickupMarkerOptions = new MarkerOptions();
            pickupMarkerOptions.position(Functions.toLatLng(this.rideInfo.getPickup().getGeolocation()));
            pickupMarkerOptions.a = BitmapDescriptorFactory.fromResource(R.drawable.icpickuppin);
            this.pickUpMarker = map.addMarker(pickupMarkerOptions);
            MarkerOptions dropoffMarkerOptions = new MarkerOptions();
            dropoffMarkerOptions.position(Functions.toLatLng(this.rideInfo.getDropoff().getGeolocation()));
            dropoffMarkerOptions.a = BitmapDescriptorFactory.fromResource(R.drawable.icdropoffpin);
            this.dropOffMarker = map.addMarker(dropoffMarkerOptions);
            switch (this.rideInfo.getRideType()) {
                case SECOND_DESTINATION:
                    Log.i(TAG, "FUNCTION : showPickUpAndDropOffsAndDriverInMap => CASE SECOND_DESTINATION");
                    MarkerOptions secondDropoffMarkerOptions = new MarkerOptions();
                    secondDropoffMarkerOptions.position(Functions.toLatLng(((ExtraDestination) this.rideInfo.getExtraDestinations().get(0)).getDestination().toGeolocation()));
                    secondDropoffMarkerOptions.a = BitmapDescriptorFactory.fromResource(R.drawable.icdropoffpin2nd);
                    this.secondDropOffMarker = map.addMarker(secondDropoffMarkerOptions);
                    this.toolbarTv.setText("سفر دو مقصده");
                    break;
                case ROUND_TRIP:
                    this.toolbarTv.setText("سفر رفت و برگشت");
                    break;
                default:
                    break;
            }
            addDriverMarker(map);
            moveCameraToRoute();
        }
    }

    /**
     * The first leg is fetched once. If the request yields no route, drawFirstRoute never runs and
     * pickUpRoute stays null, so the next call fetches again. When cached, it waits for the last
     * current location and the map, then re-adds the cached polyline. Round-trip and
     * second-destination rides with extra destinations also draw the drop-off to
     * first-extra-destination leg. get(0) throws on an empty list.
     */
    private void checkRideObjectAndDrawRoute() {
        Log.i(TAG, "FUNCTION : checkRideObjectAndDrawRoute");
        if (this.rideInfo != null && this.rideInfo.getPickup() != null && this.rideInfo.getDropoff() != null) {
            Geolocation pickUpLocation = this.rideInfo.getPickup().getGeolocation();
            Geolocation dropOffLocation = this.rideInfo.getDropoff().getGeolocation();
            Log.i(TAG, "FUNCTION : drawPickUpTo1stDestinationRoute");
            if (this.pickUpRoute == null) {
                this.rideSubscriptions.add(Observable.combineLatest(ApiClient.routeService().getRoute(pickUpLocation, dropOffLocation)
                        .subscribeOn(Schedulers.io()).onErrorResumeNext(RxHelper.errorEmpty())
                        .observeOn(AndroidSchedulers.mainThread()).map(Route::getPath).map(Functions::decodePoly)
                        .map(points -> drawFirstRoute(points)), this.mapFragment.observeMapReady(), (options, map) -> addPickUpRoute(options, map))
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
            } else {
                Log.e("setup_rout: ", "" + this.pickUpRoute.a.toString());
                Log.e("setup_rout: ", "null");
                this.rideSubscriptions.add(Observable.combineLatest(((NeksoApplication) getApplication()).locationProvider
                        .getLastCurrentLocation().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                        this.mapFragment.observeMapReady(), (location, map) -> addDriverRoute(location, map))
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
            }
            if (!this.rideInfo.getRideType().equals(RideType.SINGLE) && this.rideInfo.getExtraDestinations() != null
                    && this.rideInfo.getExtraDestinations().get(0) != null) {
                Geolocation firstDestination = this.rideInfo.getDropoff().getGeolocation();
                Geolocation secondDestination = ((ExtraDestination) this.rideInfo.getExtraDestinations().get(0)).getDestination().toGeolocation();
                Log.i(TAG, "FUNCTION : draw1stDestinationTo2ndDestinationRoute");
                // Returns after starting the fetch, because there is no cached second route to
                // re-add yet.
                if (this.secondRoute == null) {
                    this.rideSubscriptions.add(Observable.combineLatest(ApiClient.routeService()
                            .getRoute(firstDestination, secondDestination).subscribeOn(Schedulers.io())
                            .onErrorResumeNext(RxHelper.errorEmpty()).observeOn(AndroidSchedulers.mainThread())
                            .map(Route::getPath).map(Functions::decodePoly).map(points -> drawSecondRoute(points)),
                            this.mapFragment.observeMapReady(), (options, map) -> addSecondPolyline(options, map))
                            .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
                    return;
                }
                Log.e(TAG, "setup_rout: " + this.secondRoute.a.toString());
                Log.e(TAG, "setup_rout: null");
                // The cached second route still triggers a route request, without an error
                // fallback, so a failure here goes to RxHelper.onFail. The reply itself is
                // discarded by addSecondRoute.
                this.rideSubscriptions.add(Observable.combineLatest(ApiClient.routeService()
                        .getRoute(firstDestination, secondDestination).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()), this.mapFragment.observeMapReady(),
                        (route, map) -> addSecondRoute(route, map))
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
            }
        }
    }

    /**
     * Maps the sheet's slide offset to an angle. An offset of 0.5 gives 90 degrees and 1 gives
     * 180. Negative offsets, which the bottom sheet reports while hiding, rotate the arrow the
     * other way.
     */
    private void rotateArrow(float slideOffset) {
        this.showMoreOptionsArrowIv.setRotation(slideOffset * 180.0F);
    }

    private void hideProgress() {
        this.ongoingRequestPb.setVisibility(View.INVISIBLE);
    }

    /**
     * Quotes a ROUND_TRIP ride whose destination is the pickup point, after
     * prepareQuotationRequest. The quoted total goes to showRoundTripConfirmDialog. Errors are
     * only logged, so a failed quote shows nothing to the user.
     */
    private void requestQuotationForRoundTrip() {
        Log.i(TAG, "FUNCTION : requestQuotationForRoundTrip");
        prepareQuotationRequest();
        this.rideSubscriptions.add(requestQuotation(new LatLng(this.rideInfo.getPickup().getGeolocation().getLatitude(),
                this.rideInfo.getPickup().getGeolocation().getLongitude()), RideType.ROUND_TRIP)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PriceResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : requestQuotationForRoundTrip => onError => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(PriceResponse priceResponse) {
                        Log.i(TAG, "FUNCTION : requestQuotationForRoundTrip => onNext");
                        NewPaymentActivity.this.showRoundTripConfirmDialog(priceResponse.getTotal());
                    }
                }));
    }

    /**
     * On SDK 21 and above the picker opens with a scene transition tied to the next_destination
     * shared element; older versions start it without one. The result comes back to
     * onActivityResult under request code 1003.
     */
    private void openSelectNextDestination() {
        Intent intent = new Intent(this, SelectNextDestinationOnMapActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, this.selectNextDestinationLin, "next_destination");
        if (Build.VERSION.SDK_INT >= 21) {
            startActivityForResult(intent, 1003, options.a());
            return;
        }
        startActivityForResult(intent, 1003);
    }

    /**
     * Needs a non-empty coupon label. Once the wait dialog emits, the delete button is shown and
     * the UI is refreshed from the stored ride. If the dialog errors, the button is hidden.
     */
    private void confirmAddCouponAndUpdatePrice() {
        Log.i(TAG, "FUNCTION : confirmAddCouponAndUpdatePrice ");
        if (this.couponTv.getText().length() > 0) {
            final String couponToken = ("" + this.couponTv.getText()).trim();
            final String rideId = this.rideInfo.getId();
            DialogHelper.showWaitDialog(this, R.string.dlg_msg_wait).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Subscription>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable error) {
                    NewPaymentActivity.this.deleteCouponIb.setVisibility(View.GONE);
                    Log.e(TAG, "FUNCTION : confirmCoupon =>  showWaitDialog => ERROR => " + error.toString());
                    error.printStackTrace();
                }

                @Override
                public void onNext(Subscription waitDialog) {
                    Log.i(TAG, "FUNCTION : confirmCoupon =>  showWaitDialog => onNext");
                    NewPaymentActivity.this.deleteCouponIb.setVisibility(View.VISIBLE);
                    NewPaymentActivity.this.updatePaymentUi();
                }
            });
            return;
        }
        Log.i(TAG, "FUNCTION : confirmCoupon => coupon text is < 1");
    }

    /**
     * Observable.create defers the work, so nothing is sent until subscription, and each new
     * subscription sends another quote request.
     */
    private Observable<PriceResponse> requestQuotationForWaitingTime(int waitingTime) {
        Log.i(TAG, "FUNCTION : requestQuotationForWaitingTime");
        return Observable.create(subscriber -> requestWaitingTimeQuote(waitingTime, subscriber));
    }

    /**
     * The extra price comes from the dialog listener as a long, boxed into Long here. Sending goes
     * through ongoingService, which must be bound. Only a true reply turns the waiting-time icon
     * on.
     */
    private void doJobsAfterWaitingTimeSelected(int selectedWaitingTime, Long extraPrice) {
        Log.i(TAG, "FUNCTION : doJobsAfterWaitingTimeSelected");
        showProgress();
        Waiting waitingTimeObj = new Waiting();
        waitingTimeObj.setRideId(this.rideInfo.getId());
        waitingTimeObj.setWaitingTime(selectedWaitingTime);
        waitingTimeObj.setExtraPrice(extraPrice);
        this.rideSubscriptions.add(this.ongoingService.requestForWaitingTime(waitingTimeObj).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "FUNCTION : showWaitingTimeDialog => doJobsAfterWaitingTimeSelected => ERROR => " + e.toString());
                NewPaymentActivity.this.hideProgress();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                Log.i(TAG, "FUNCTION : showWaitingTimeDialog => doJobsAfterWaitingTimeSelected => onNext");
                NewPaymentActivity.this.hideProgress();
                if (aBoolean) {
                    NewPaymentActivity.this.waitingTimeImg.setImageDrawable(ContextCompat.getDrawable(NewPaymentActivity.this, R.drawable.icwaitingtimeon_on));
                }
            }
        }));
    }

    /**
     * The extra price is the quoted total minus the current payable amount, and the shown total
     * adds it back. For example, a quote of 150000 against 120000 payable gives 30000 extra and
     * shows 150000. The confirm click sends that extra price through confirmRoundTrip; the cancel
     * click only dismisses.
     */
    private void showRoundTripConfirmDialog(long totalPrice) {
        long extraPrice = totalPrice - getPayableAmount();
        String extraPriceText = String.format("", Long.valueOf(Long.parseLong(String.valueOf(extraPrice))));
        String totalPriceText = String.format("", Long.valueOf(Long.parseLong("" + (getPayableAmount() + extraPrice))));
        SweetAlertDialog confirmDialog = new SweetAlertDialog(this, 0);
        confirmDialog.a("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0633\u0641\u0631 \u0631\u0641\u062a \u0648 \u0628\u0631\u06af\u0634\u062a");
        confirmDialog.b("\u0647\u0632\u06cc\u0646\u0647 \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0647 : " + extraPriceText
                + " \u0631\u06cc\u0627\u0644\n\u0647\u0632\u06cc\u0646\u0647 \u06a9\u0644 \u0633\u0641\u0631 : " + totalPriceText
                + "");
        confirmDialog.d("");
        confirmDialog.c("");
        confirmDialog.setCancelable(true);
        confirmDialog.b = clicked -> confirmRoundTrip(extraPrice, clicked);
        confirmDialog.a = Dialog::dismiss;
        confirmDialog.show();
    }

    /**
     * The slide-in animation restarts on every call, so each pullAllEvents that finds a pending
     * option replays it.
     */
    private void showWaitingForDriverResponse() {
        this.waitingForDriverResponse.setVisibility(View.VISIBLE);
        this.waitingForDriverResponse.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
    }

    /**
     * Uses GONE, so the banner gives up its layout space once no option is pending.
     */
    private void hideWaitingForDriverResponse() {
        this.waitingForDriverResponse.setVisibility(View.GONE);
    }

    /**
     * Picks a dialog type and title for accepted, rejected or no_response, with a generic message
     * for any other status. The dialog cannot be cancelled by touching outside or pressing back,
     * and its confirm button dismisses it.
     */
    private void showDriverResponseDialog(ONGOING_REQUEST_STATUS status) {
        SweetAlertDialog responseDialog;
        if (status.equals(ONGOING_REQUEST_STATUS.accepted)) {
            responseDialog = new SweetAlertDialog(this, 2);
            responseDialog.a("\u0631\u0627\u0646\u0646\u062f\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0631\u0627 \u0642\u0628\u0648\u0644 \u06a9\u0631\u062f");
        } else if (status.equals(ONGOING_REQUEST_STATUS.rejected)) {
            responseDialog = new SweetAlertDialog(this, 1);
            responseDialog.a("\u0631\u0627\u0646\u0646\u062f\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0631\u0627 \u0631\u062f \u06a9\u0631\u062f");
        } else if (status.equals(ONGOING_REQUEST_STATUS.no_response)) {
            responseDialog = new SweetAlertDialog(this, 3);
            responseDialog.a("");
            responseDialog.b("\u067e\u0627\u0633\u062e\u06cc \u0627\u0632 \u0631\u0627\u0646\u0646\u062f\u0647 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f\u060c\n \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0645\u0646\u0642\u0636\u06cc \u0634\u062f.");
        } else {
            responseDialog = new SweetAlertDialog(this, 1);
            responseDialog.a("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a");
        }
        responseDialog.d("");
        responseDialog.setCancelable(false);
        responseDialog.b = Dialog::dismiss;
        responseDialog.show();
    }

    /**
     * Overrides the parent hook with an empty body, so a cleared map triggers no redraw from this
     * class.
     */
    @Override
    public final void onMapCleared() {
    }

    /**
     * super.onBackPressed() is not called, so the back key does nothing here. The screen is left
     * instead through the rating, cancellation and missing-ride flows.
     */
    @Override
    public void onBackPressed() {
    }
}
