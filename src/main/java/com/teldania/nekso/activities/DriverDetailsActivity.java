/*
 * Shows one driver's profile, car and, once known, the ride's cost and ETA, and lets the passenger
 * request that driver. show() starts the screen with the driver location and ride request as
 * intent extras, and can first replace the request with one priced from the current location.
 * setupReferences reads those extras, fills the views and starts the picture downloads. Choosing
 * the driver starts RideMatchingService, and showWaitDialog then waits for the first
 * RIDE_ACCEPTED, RIDE_REJECTED or STOP_SERVICE broadcast; its result finishes the activity.
 * mWaitSubscription holds that wait, blocks back navigation while it runs, and is rebuilt when the
 * screen rejoins a running service.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotAcceptableException;
import com.teldania.nekso.exceptions.NotFoundException;
import com.teldania.nekso.exceptions.ServerUnavailableException;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.RideRequestStatus;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.services.RideMatchingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.CarColor;
import com.teldania.nekso.views.TaxiPlateView;
import com.teldania.rx.android.content.ContentObservable;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The activity helps users to choose a driver and get information about them.
 */
public final class DriverDetailsActivity extends DefaultActivity implements View.OnClickListener {

    @Bind(R.id.plateView)
    protected ImageView imgPictureCar;

    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;

    @Bind(R.id.progressBar)
    protected ProgressBar progressBar;

    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;

    @Bind(R.id.lblRidesCompleted)
    protected TextView lblRidesCompleted;

    @Bind(R.id.menuFragment)
    protected Button fabAcceptDriver;

    @Bind(R.id.lblColor)
    protected TextView lblColor;

    @Bind(R.id.lblPlate)
    protected TaxiPlateView lblPlate;

    @Bind(R.id.lblCarModel)
    protected TextView lblCarModel;

    @Bind(R.id.lblYear)
    protected TextView lblYear;

    @Bind(R.id.lblController)
    protected TextView lblController;

    @Bind(R.id.viewUserDetails)
    protected ImageView imgPictureUser;

    @Bind(R.id.lblCost)
    protected TextView lblCost;

    @Bind(R.id.lblETA)
    protected TextView lblETA;

    @Bind(R.id.fabAcceptDriver)
    protected TextView lblPayable;

    private ActorLocation mDriverLocation;
    private RideRequest mRideRequest;
    private DriverInfo mDriverInfo;
    private Subscription mWaitSubscription;
    private ActorLocation mActorLocation;
    private CompositeSubscription mImageSubscription;

    /**
     * When calculateETA is set, a wait dialog is shown and the location permission is checked. The
     * first updated location is then taken, falling back to the pickup geolocation if none comes
     * within one second. That location, with the driver's info and position, is sent to
     * getRideRequest, and the request it returns is what the screen opens with. The wait dialog is
     * ended when that chain terminates. Errors go to the calling activity's onFail handler.
     */
    public static void show(DefaultActivity activity, ActorLocation driverLocation, RideRequest rideRequest, boolean calculateETA) {
        if (calculateETA) {
            final ActorLocation driverLocation_ = driverLocation;
            // The driver location's actor info must be a DriverInfo, or this cast throws.
            final DriverInfo driverInfo = (DriverInfo) driverLocation.getActorInfo();
            activity.addSubscription(DialogHelper.showWaitDialog(activity, R.string.dlg_title_cancel_request)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(wait -> activity.checkPermission(R.string.rdb_preferences_favorite_places, false, "android.permission.ACCESS_FINE_LOCATION")
                    .flatMap(ignore -> activity.getAppContext().getGeocodingHelper().getUpdatedLocation()
                        .first()
                        .subscribeOn(Schedulers.io())
                        .timeout(1, TimeUnit.SECONDS, Observable.just(rideRequest.getPickup().getGeolocation())))
                    .flatMap(location -> Constants.BUSINESS_DELEGATE.getRidesBI()
                        .getRideRequest(rideRequest, location, driverInfo, driverLocation.getGeolocation()))
                    .doAfterTerminate(() -> RxHelper.unsubscribeIfNotNull(wait))
                )
                .observeOn(Schedulers.immediate())
                .subscribe(rideRequest_ -> show(activity, driverLocation_, rideRequest_), RxHelper.onFail(activity))
            );
        } else {
            // Without calculateETA, the given request is passed on unchanged.
            show(activity, driverLocation, rideRequest);
        }
    }

    public static void show(DefaultActivity activity, ActorLocation driverLocation, RideRequest rideRequest) {
        // Both objects travel as extras under the keys that setupReferences reads back with
        // getSerializableExtra, so the keys here and there must match. The request code is 0.
        activity.startActivityForResult(new Intent(activity, DriverDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("com.teldania.nekso.intent.data.ACTOR_INFO", driverLocation)
            .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", rideRequest), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain every id the view binder looks up.
        setContentView(R.layout.activity_driver_details);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only intents that carry the ACTION_RIDE_REQUEST string among their categories rejoin
        // matching. The null check covers intents with no categories at all.
        if (intent.getCategories() != null && intent.getCategories().contains("com.teldania.nekso.passenger.intent.action.ACTION_RIDE_REQUEST")) {
            // The screen binds to the service off the main thread and turns it into a wait dialog
            // through getWait. The wait then runs through showWaitDialog, and its result finishes
            // the activity.
            mWaitSubscription = showWaitDialog(RideMatchingService.bindService(this)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .flatMap(getWait())
            )
                .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this));
        }
    }

    @Override
    public void onBackPressed() {
        // While a wait subscription is still active, back is ignored, so the passenger cannot
        // leave mid-match. The analytics event is sent only when the screen really closes.
        if (mWaitSubscription != null && !mWaitSubscription.isUnsubscribed()) {
            return;
        }
        sendGAEvent(R.string.ga_category_pay_ride_actions, R.string.ga_label_confirm, R.string.ga_label_recover);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the pending wait and any picture downloads so their callbacks do not reach a
        // destroyed activity.
        RxHelper.unsubscribeIfNotNull(mWaitSubscription);
        RxHelper.unsubscribeIfNotNull(mImageSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Repeated taps caught by isDoubleClick are ignored. The up button goes through
        // onBackPressed, so the wait guard applies to it as well. super is called either way.
        if (!isDoubleClick()) {
            hideKeyboard();
            switch (item.getItemId()) {

                case android.R.id.home:
                    onBackPressed();
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is reached from the annotation and from the binder's listener. Only menuFragment, the
     * view held in fabAcceptDriver, is handled.
     */
    @OnClick(R.id.menuFragment)
    @Override
    public void onClick(View v) {
        if (!isDoubleClick()) {
            hideKeyboard();
            switch (v.getId()) {

                case R.id.menuFragment:
                    chooseDriver();
                    break;
            }
        }
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();
        setDisplayHomeAsUpEnabled(true);
        setRatingBarColor(ratingBar);

        // Both extras put in by show() are required. Without the driver extra, the next line
        // throws on a null.
        mDriverLocation = (ActorLocation) getIntent().getSerializableExtra("com.teldania.nekso.intent.data.ACTOR_INFO");
        mDriverInfo = (DriverInfo) mDriverLocation.getActorInfo();
        mRideRequest = (RideRequest) getIntent().getSerializableExtra("com.teldania.nekso.intent.data.RIDE_REQUEST");

        lblFirstName.setText(mDriverInfo.getName());

        ratingBar.setRating(mDriverInfo.getRatingInfo().getRate());

        // The rides-completed text is set only for a positive count; otherwise the label keeps its
        // layout text.
        if (mDriverInfo.getRatingInfo().getRidesCompleted() > 0) {
            lblRidesCompleted.setText(String.format(getString(R.string.haveCoupon), mDriverInfo.getRatingInfo().getRidesCompleted()));
        }

        lblColor.setText(CarColor.getColorName(mDriverInfo.getCarInfo().getColor()));

        lblPlate.setEditable(false);
        // The plate is display-only and drawn with a font loaded from the fonts asset path.
        lblPlate.setTypeFace(Functions.getTypeFace("fonts/BYekan.ttf"));
        lblPlate.setPlate(mDriverInfo.getCarInfo().getPlate());

        lblCarModel.setText(mDriverInfo.getCarInfo().getCar().getModel());
        lblYear.setText(String.valueOf(mDriverInfo.getCarInfo().getYear()));
        lblController.setText(mDriverInfo.getControllerInfo().getName());

        // Both downloads share one CompositeSubscription, so showWaitDialog and onDestroy can
        // cancel them together.
        final ImageBI imageAPI = Constants.BUSINESS_DELEGATE.getImageBI();
        mImageSubscription = new CompositeSubscription();
        mImageSubscription.add(imageAPI.downloadRounded(this, mDriverInfo.getPicture(), ImageBI.Size.NORMAL, imgPictureUser)
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this))
        );
        mImageSubscription.add(imageAPI.downloadRounded(this, mDriverInfo.getCarInfo().getPicture(), ImageBI.Size.NORMAL, imgPictureCar)
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this))
        );

        // mActorLocation describes the passenger at the pickup point with REQUESTING status. It is
        // the base for the location messages in setupSubscriptions.
        mActorLocation = new ActorLocation.Builder().setId(mRideRequest.getActorInfo().getId())
            .setActorInfo(mRideRequest.getActorInfo())
            .setGeolocation(mRideRequest.getPickup().getGeolocation())
            .setStatus(ActorStatus.REQUESTING)
            .build();

        // If the service is already running, the screen adopts the service's ride request instead
        // of the extra and resumes waiting. Otherwise cost and ETA appear only for an ACCEPTED
        // request, and the progress bar stays visible until showCostAndETA hides it.
        if (RideMatchingService.isStarted()) {
            mRideRequest = RideMatchingService.getRideRequest();
            showCostAndETA();
            mWaitSubscription = showWaitDialog(RideMatchingService.bindService(this)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .flatMap(getWait())
            )
                .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this));
        } else if (RideRequestStatus.ACCEPTED == mRideRequest.getStatus()) {
            showCostAndETA();
        }
    }

    /**
     * From the moment the connection is made, every tick copies mActorLocation with the actor info
     * removed and a fresh timestamp. It publishes that copy to the topic built from the passenger,
     * pickup, the value 15 and the car category.
     */
    private void setupSubscriptions() {
        // Publishes the passenger's location every 10 seconds
        addSubscription(
            MqttManager.connect(this, NeksoApplication.getDeviceID())
                .subscribeOn(Schedulers.io())
                .flatMap(mqtt -> Observable.interval(0, 10000L, TimeUnit.MILLISECONDS)
                    .flatMap(tick -> mqtt
                            .publish(
                                new ActorLocation.Builder(mActorLocation).setActorInfo(null).setTimestamp(System.currentTimeMillis()).build(),
                                Constants.BUSINESS_DELEGATE.getTopicsBI().getPubLocationTopic(
                                    mRideRequest.getActorInfo(),
                                    ActorStatus.AVAILABLE,
                                    mRideRequest.getPickup(),
                                    15,
                                    mDriverInfo.getCarInfo().getCategory()
                                )
                            )
                            .subscribeOn(Schedulers.io())
                    )
                )
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this))
        );
    }

    @Override
    protected void onApiFailed(NeksoException ex) {
        // Only NotAcceptableException and NotFoundException are handled here: an OK dialog is
        // shown and the activity finishes when it is dismissed. Other API failures get no handling
        // in this override.
        if (ex instanceof NotAcceptableException || ex instanceof NotFoundException) {
            addSubscription(DialogHelper.showOkDialog(this, R.string.dlg_title_no_connection, R.string.dlg_msg_not_always_finish_activities_option,
                R.string.dlg_btn_edit
            )
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this))
            );
        }
    }

    @Override
    public void onFail(Throwable ex) {
        // For ServerUnavailableException, the accept button is re-enabled after the OK dialog,
        // undoing the disable in showWaitDialog so the passenger can try again. Other errors go to
        // the parent.
        if (ex instanceof ServerUnavailableException) {
            addSubscription(DialogHelper.showOkDialog(this, R.string.dlg_title_phone_validation, R.string.dlg_msg_must_complete_profile, R.string.dlg_btn_edit)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    fabAcceptDriver.setEnabled(true);
                }, RxHelper.onFail(this))
            );
        } else {
            super.onFail(ex);
        }
    }

    public void chooseDriver() {
        // Only an ACCEPTED request can be chosen; for any other status the tap does nothing.
        if (RideRequestStatus.ACCEPTED.equals(mRideRequest.getStatus())) {
            sendGAEvent(R.string.ga_category_pay_ride_actions, R.string.ga_label_confirm, R.string.ga_label_swap_address);
            RideMatchingService.startService(this, mRideRequest, mDriverInfo, mDriverLocation.getGeolocation());
            // A first wait dialog stays up until RideMatchingService.getWait emits, and is then
            // ended. A second dialog takes the wait value, titled cancel_ride when the wait is
            // positive and cancel_request otherwise. showWaitDialog then ties it to the outcome
            // broadcast.
            mWaitSubscription = showWaitDialog(DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
                    .flatMap(disposable -> RideMatchingService.getWait()
                        .doOnNext(wait -> RxHelper.unsubscribeIfNotNull(disposable))
                    )
                .flatMap(wait -> DialogHelper.showWaitDialog(this, wait > 0 ? R.string.dlg_title_cancel_ride : R.string.dlg_title_cancel_request, wait)
                    .subscribeOn(AndroidSchedulers.mainThread())
                )
            ).subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this));
        }
    }

    private void showCostAndETA() {
        progressBar.setVisibility(View.GONE);
        // cost adds both discounts back to the payable amount, giving the price before discounts.
        // For example, payable 9000 with coupon 500 and promotion 500 gives a cost of 10000.
        final double cost = mRideRequest.getPriceInfo().getPayable() + mRideRequest.getPriceInfo().getCouponDiscount() + mRideRequest.getPriceInfo().getPromotionDiscount();
        // Amounts are divided by 10 before formatting, so a payable of 9000 is shown as 900.0.
        lblPayable.setText(getString(R.string.price)+ " " + getString(R.string.gold, mRideRequest.getPriceInfo().getCurrency(), mRideRequest.getPriceInfo().getPayable() /10.0));
        lblCost.setText(getString(R.string.year) + " " + getString(R.string.gold, mRideRequest.getPriceInfo().getCurrency(), cost /10));
        lblETA.setVisibility(View.VISIBLE);
        // The ETA in milliseconds is cut down to whole minutes, so 150000 gives 2. An ETA whose
        // int value is zero or less shows 1.
        lblETA.setText(String.format(getString(R.string.gallery), (int) mRideRequest.getEta() > 0 ? TimeUnit.MILLISECONDS.toMinutes(mRideRequest.getEta()) : 1));
    }

    /**
     * The accept button is disabled and the picture downloads are cancelled. combineLatest then
     * waits for both the dialog's subscription and the first matching broadcast, mapped to its
     * action string. The result is true for any other action, or the OK dialog's result for a
     * rejected or stopped ride.
     */
    private Observable<Boolean> showWaitDialog(Observable<Subscription> waitDialog) {
        fabAcceptDriver.setEnabled(false);
        RxHelper.unsubscribeIfNotNull(mImageSubscription);
        return Observable.combineLatest(
            waitDialog, ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.RIDE_ACCEPTED",
                    "com.teldania.nekso.passenger.intent.action.RIDE_REJECTED",
                    "com.teldania.nekso.passenger.intent.action.STOP_SERVICE"))
                .first()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction()),
                (disposable, action) -> Pair.create(disposable, action)
        )
        .flatMap(pair -> {
            // pair.first is the wait dialog's subscription; it is ended as soon as an outcome
            // arrives.
            RxHelper.unsubscribeIfNotNull(pair.first);
            if ("com.teldania.nekso.passenger.intent.action.RIDE_REJECTED".equals(pair.second)) {
                mDriverLocation.setStatus(ActorStatus.UNAVAILABLE);
                // The driver is marked UNAVAILABLE. Any equal entry is removed and this object is
                // always added, so counterparts holds the updated status.
                if (getAppContext().getCounterparts().contains(mDriverLocation)) {
                    getAppContext().getCounterparts().remove(mDriverLocation);
                }
                getAppContext().getCounterparts().add(mDriverLocation);
            }
            // A rejection and a service stop each show an OK dialog, with different messages,
            // before emitting. Any other action emits true at once.
            return !"com.teldania.nekso.passenger.intent.action.RIDE_REJECTED".equalsIgnoreCase(pair.second)
                    && !"com.teldania.nekso.passenger.intent.action.STOP_SERVICE".equals(pair.second) ?
                    Observable.just(true) :
                    DialogHelper.showOkDialog(this, R.string.dlg_title_no_connection,
                            "com.teldania.nekso.passenger.intent.action.RIDE_REJECTED".equalsIgnoreCase(pair.second) ? R.string.dlg_msg_new_feature : R.string.dlg_msg_not_always_finish_activities_option)
                            .subscribeOn(AndroidSchedulers.mainThread());
        })
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The service argument is not used. The wait value comes from RideMatchingService.getWait, and
     * a value of 0 gives the cancel_request title while a positive value gives cancel_ride.
     */
    private Func1<RideMatchingService, Observable<Subscription>> getWait() {
        return service -> RideMatchingService.getWait()
                .flatMap(wait -> DialogHelper.showWaitDialog(this, wait > 0 ? R.string.dlg_title_cancel_ride : R.string.dlg_title_cancel_request, wait)
                .subscribeOn(AndroidSchedulers.mainThread())
            );
    }
}
