/*
 * Passenger screen for a ride in progress, built on DefaultOngoingActivity. The static is() reads
 * the running OngoingService and the ride saved in shared preferences, then sends the user to this
 * screen, to payment or to rating. setupSubscriptions binds the service, whose ride fills the
 * driver, car and map views through setup, and it subscribes to broadcasts for driver location,
 * pickup, arrival and auto-rate. A confirmed pickup, from the user in onMainEvent or from a
 * broadcast, saves the ride as PICKUP_CONFIRMED and reaches goToNextView, which saves it as
 * CHARGED, stops the service and opens PaymentActivity. The cancel paths clear the saved ride and
 * return to MainMapActivity.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.models.OngoingMessageType;
import com.teldania.nekso.models.PaymentType;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.TalkMessage;
import com.teldania.nekso.notifications.PaymentNotification;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.views.CarColor;
import com.teldania.nekso.views.TaxiPlateView;
import com.teldania.rx.android.content.ContentObservable;

import ir.smartlab.persindatepicker.util.Helper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OngoingActivity extends DefaultOngoingActivity {
    /**
     * The four quick-message types this screen offers, returned by getOngoingMessageTypes; one
     * static array serves every instance.
     */
    private static final OngoingMessageType [] ONGOING_MESSAGE_TYPES = new OngoingMessageType[] { OngoingMessageType.OK_WAIT, OngoingMessageType.ONGOING, OngoingMessageType.IN_LOCATION, OngoingMessageType.SEND_SMS };
    /**
     * These six are filled by OngoingActivity$$ViewBinder from the ids in their annotations, which
     * differ from the field names; plateView, for example, is the view with id lblTime, cast to
     * TaxiPlateView.
     */
    @Bind(R.id.plateView) protected ImageView imgPictureCar;
    @Bind(R.id.btnPaymentMethod) protected TextView lblCar;
    @Bind(R.id.lblController) protected TextView lblController;
    @Bind(R.id.fabArriveNotify) protected TextView lblDistance;
    @Bind(R.id.txtEnterCoupon) protected TextView lblTime;
    @Bind(R.id.lblTime) protected TaxiPlateView plateView;
    /**
     * Holds short-lived work: the pickup and cancel requests and the two picture downloads. setup
     * replaces it, onMainEvent and cancel reuse it unless it is unsubscribed, and only onDestroy
     * ends it, so these requests outlive onPause.
     */
    private CompositeSubscription mSubscription;
    /**
     * The service binding together with its talk-message stream. It is dropped in onPause, at the
     * start of setupSubscriptions, and in cancel and goToNextView before the service is stopped.
     */
    private Subscription mServiceSubscription;
    private Subscription mPriceChargedSubscription;
    /**
     * Null until the service binding emits; sendTalkMessage skips messages while it is null.
     */
    private OngoingService mOngoingService;

    /**
     * Opens this screen and finishes the caller, so back does not return to it.
     */
    public static void showAndFinish (DefaultActivity activity) {
        show(activity);
        activity.finish();
    }

    public static void show(DefaultActivity activity) {
        // With FLAG_ACTIVITY_CLEAR_TOP, the activities above an OngoingActivity already in the
        // task are closed, so the screen does not stack a second copy on top of itself.
        final Intent intent = new Intent(activity, OngoingActivity.class).setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Returns true when it has sent the user elsewhere, and false only when the service is not
     * running and no ride is saved. With a saved ride, ONGOING or PICKUP_CONFIRMED restarts the
     * service and opens this screen, CHARGED opens PaymentActivity, and any other status opens
     * RatingActivity.
     */
    public static boolean is(DefaultActivity activity) {
        boolean result = true;
        if (OngoingService.isStarted()) {
            showAndFinish(activity);
        } else if (SharedPreferencesHelper.has(activity, SharedPreferencesHelper.Property.RIDE)) {
            final RideInfo rideInfo = SharedPreferencesHelper.get(activity, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            if (RideStatus.ONGOING == rideInfo.getStatus() || RideStatus.PICKUP_CONFIRMED == rideInfo.getStatus()) {
                // The service is started before the screen opens because setupSubscriptions sends
                // the user to MainMapActivity when OngoingService.isStarted() is false.
                OngoingService.startService(activity, rideInfo);
                showAndFinish(activity);
            } else if (RideStatus.CHARGED == rideInfo.getStatus()) {
                PaymentActivity.showAndFinish(activity, rideInfo);
            } else {
                RatingActivity.showAndFinish(activity, rideInfo);
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Moves the map fragment's traffic icon down to a top margin of 90 dp converted to pixels,
        // keeping its other margins; the cast needs the icon to carry margin layout params.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mOngoingMapFragment.ivTraffic.getLayoutParams();
        lp.setMargins(lp.leftMargin, Helper.dpToPx(this, 90), lp.rightMargin, lp.bottomMargin);

        plateView.setEditable(false);
        plateView.setTypeFace(Functions.getTypeFace("fonts/BYekan.ttf"));
    }

    @Override
    protected void onPause() {
        // Only the service and price subscriptions end on pause; mSubscription waits for
        // onDestroy, so a pending pickup or cancel request can still finish.
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        RxHelper.unsubscribeIfNotNull(mPriceChargedSubscription);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override protected OngoingMessageType[] getOngoingMessageTypes() { return ONGOING_MESSAGE_TYPES; }

    @Override
    protected boolean onNewAction(String action) {
        // The parent gets the action first, and only actions it does not handle reach the
        // case-insensitive checks below. The method returns true either way. A missing mRideInfo
        // is reloaded from the saved ride, which leaves it null when none is saved.
        if (!super.onNewAction(action)) {
            mRideInfo = mRideInfo != null ? mRideInfo : SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED")) {
                showDriverArrivedDialog(mRideInfo);
            } else if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.TALK_MESSAGE")) {
                // The driver's name is split on a single space and only its first word is kept, so
                // "First Last" becomes "First"; the text comes from SessionManager and the
                // timestamp is the current time.
                showTalkMessageDialog(new TalkMessage.Builder()
                        .setActorId(getCounterPart().getId())
                        .setActorName(getCounterPart().getName().split(" ")[0])
                        .setMessage(SessionManager.getMessage(this))
                        .setTimestamp(System.currentTimeMillis())
                        .build(),
                        getCounterPart().getPicture());
            } else if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.DRIVER_REPLACED")) {
                showReplacedDriverDialog();
            } else if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.PICKUP")) {
                // Here a pickup only changes the button and title; unlike the broadcast path in
                // setupSubscriptions, the ride status is not saved.
                waitingForCharge();
            } else if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.PRICE_SUBMITTED")) {
                goToNextView();
            }
        }

        return true;
    }

    @Override
    public void onMainEvent(int resource) {
        sendGAEvent(R.string.ga_category_support_menu, R.string.ga_label_confirm, R.string.ga_label_help);
        // A new composite is made only when the old one was unsubscribed, since an unsubscribed
        // RxJava CompositeSubscription unsubscribes anything added to it right away.
        mSubscription = RxHelper.getNewCompositeSubIfUnsubscribed(mSubscription);
        mSubscription.add(Constants.BUSINESS_DELEGATE.getRidesBI()
                .pickup(mRideInfo.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscription -> {
                    mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
                    SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                    waitingForCharge();
                    listenForDriversCharge();
                }, RxHelper.onFail(this)));

    }

    private final static int PADDING = 30;

    /**
     * Turns the arrive-notify button into a disabled label showing the payment-method text, with
     * the same title, no icons and 30 pixels of side padding; only the views change, never the
     * ride status.
     */
    private void waitingForCharge() {
        setTitle(R.string.lbl_preferences_payment_method);
        fabArriveNotify.setBackgroundResource(R.drawable.btn_menu);
        fabArriveNotify.setText(R.string.lbl_preferences_payment_method);
        fabArriveNotify.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        fabArriveNotify.setPadding(PADDING, 0, PADDING, 0);
        fabArriveNotify.setEnabled(false);
    }

    @Override
    protected void cancel(CancellationReason cancelType) {
        switch (cancelType) {
            case COUNTERPART_ONGOING_PROBLEM:
            case COUNTERPART_NO_SHOW:
            case NO_SHOW:
            case ONGOING_PROBLEM: {
                mSubscription = RxHelper.getNewCompositeSubIfUnsubscribed(mSubscription);
                mSubscription.add(cancel(mRideInfo.getId(), cancelType)
                        .subscribe(subscription -> {
                            cancel();
                            RxHelper.unsubscribeIfNotNull(mSubscription);
                        },
                        RxHelper.onFail(this)));
            }
            break;
        }
    }

    @Override
    protected void cancel() {
        // Removing the saved ride makes is() return false on the next launch; the service
        // subscription is dropped before the service is stopped.
        SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        OngoingService.stopService(this);
        MainMapActivity.showAndFinish(this, true);
    }

    @Override
    protected void goToNextView() {
        // Saving the ride as CHARGED makes is() open PaymentActivity on the next launch; the
        // binding ends and the service stops before payment opens.
        mRideInfo.setStatus(RideStatus.CHARGED);
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        OngoingService.stopService(this);
        PaymentActivity.showAndFinish(this, mRideInfo);
    }

    @Override protected String getPhoneNumber() {
        return mRideInfo.getDriverInfo().getPhone();
    }

    @Override protected String getSOSPhoneNumber() {
        return mRideInfo.getDriverInfo().getControllerInfo().getPhone();
    }

    /**
     * Outgoing messages carry the passenger's id and full name, while incoming ones show only the
     * driver's first name.
     */
    @Override protected void sendTalkMessage(OngoingMessageType messageType) {
        if (mOngoingService != null) {
            mOngoingService.sendMessage(new TalkMessage.Builder()
                    .setActorId(mRideInfo.getPassengerInfo().getId())
                    .setActorName(mRideInfo.getPassengerInfo().getName())
                    .setMessageType(messageType)
                    .build());
        }
    }

    @Override protected RideInfo getRide() { return mRideInfo; }

    @Override protected ActorInfo getCounterPart() {
        return mRideInfo.getDriverInfo();
    }

    @Override protected void setupSubscriptions() {
        // Ending any earlier binding first keeps repeated calls from binding twice. When the
        // service is not running, the user goes to MainMapActivity instead.
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);

        if (mRideInfo != null && mRideInfo.getStatus() == RideStatus.PICKUP_CONFIRMED) {
            waitingForCharge();
        } else {
            fabArriveNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_message, 0, 0, 0);
        }

        if (OngoingService.isStarted()) {
            // Each time the binding emits, setup refreshes the screen from the service's ride and
            // the service is kept for sendTalkMessage. The stream then switches to the service's
            // talk messages, shown as dialogs on the main thread.
            mServiceSubscription = OngoingService.bindService(this)
                    .flatMap(ongoingService -> {
                        setup(ongoingService.getRide());
                        mOngoingService = ongoingService;
                        return ongoingService.getTalkMessageObserver();
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(talkMessage -> super.showTalkMessageDialog(talkMessage, getCounterPart().getPicture()),
                            RxHelper.onFail(OngoingActivity.this));

            // Location broadcasts become ActorLocation values and are dropped while the map
            // fragment is null; the method reference below takes the fragment instance at
            // subscribe time, so it must be non-null here.
            final Observable<ActorLocation> actorLocationObservable = ContentObservable.fromBroadcast(this, new IntentFilter("com.teldania.nekso.passenger.intent.action.ACTOR_LOCATION"))
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .map(RxHelper.applyIntentToActorLocation())
                    .filter(actorLocation -> mOngoingMapFragment != null);

            addSubscription(actorLocationObservable
                    .map(ActorLocation::getGeolocation)
                    .subscribe(mOngoingMapFragment::updateDriverLocation, RxHelper.onFail(this)));
            final IntentFilter pickupActionFilter = Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.PICKUP");
            final Observable<String> actionPickupObservable = ContentObservable.fromBroadcast(this, pickupActionFilter)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(RxHelper.applyIntentToAction());

            // A pickup broadcast saves the ride as PICKUP_CONFIRMED before showing the waiting
            // label, then continues to payment through listenForDriversCharge.
            addSubscription(actionPickupObservable
                    .subscribe(action -> {
                        if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.PICKUP")) {
                            mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
                            SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                            waitingForCharge();
                            listenForDriversCharge();
                        }
            }, RxHelper.onFail(this)));

            // PICKUP is left to the first receiver, so one pickup broadcast is handled once.
            final IntentFilter autoRateFilter = Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.AUTO_RATE",
                    "com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED");

            final Observable<String> stopRideActionObservable = ContentObservable.fromBroadcast(this, autoRateFilter)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(RxHelper.applyIntentToAction());

            // DRIVER_ARRIVED shows the arrival dialog; AUTO_RATE shows a toast, then calls
            // cancel(), which clears the saved ride, stops the service and returns to the main
            // map.
            addSubscription(stopRideActionObservable
                    .subscribe(action -> {
                        if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED")) {
                            showDriverArrivedDialog(mRideInfo);
                        } else if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.PICKUP")) {
                            waitingForCharge();
                            listenForDriversCharge();
                        } else {
                            showToast(action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.AUTO_RATE") ? R.string.passenger
                                    : R.string.other_controller);
                            cancel();
                        }
                    }, RxHelper.onFail(this)));
        } else {
            MainMapActivity.showAndFinish(this);
        }
    }

    @Override
    @OnClick({R.id.txtCreditLabel, R.id.btnMessage, R.id.lblTotalCost, R.id.fabConfirmPayment, R.id.lblLoginStatus, R.id.viewUserDetails, R.id.viewPayCreditCard, R.id.plateView})
    public void onClick(View view) {
        // Only viewPayCreditCard is handled here, guarded by isDoubleClick, and it shows the car
        // details; every other bound id goes to the parent's onClick.
        switch (view.getId()) {
            case R.id.viewPayCreditCard: {
                if (!isDoubleClick()) {
                    sendGAEvent(R.string.ga_category_support_menu, R.string.ga_label_confirm, com.tornevo.cytevia.R.string.ga_label_show_car_details);
                    showDetailsInfo(Image.Type.CAR);
                }
            } break;
            default: {
                super.onClick(view);
            } break;
        }
    }

    /**
     * Stores the ride and fills the views from it, while a null ride leaves them as they are. The
     * payment icon depends on whether the type is CASH, and the car line is the model, a comma and
     * the colour name, so model "M" with colour name "C" gives "M, C".
     */
    public void setup(RideInfo rideInfo) {
        mRideInfo = rideInfo;
        if (mRideInfo != null) {
            final DriverInfo driverInfo = mRideInfo.getDriverInfo();
            boolean cash = mRideInfo.getPaymentInfo().getType().equals(PaymentType.CASH);
            btnPaymentMethod.setImageResource(cash ? R.drawable.ic_directory : R.drawable.ic_choose_list);
            btnPaymentMethod.setColorFilter(R.color.Black);
            btnPaymentMethod.setVisibility(View.VISIBLE);

            lblFirstName.setText(driverInfo.getName());
            ratingBar.setRating(driverInfo.getRatingInfo().getRate());
            final String carInfo = driverInfo.getCarInfo().getCar().getModel() + ", " + getString(CarColor.getColorName(driverInfo.getCarInfo().getColor()));
            lblCar.setText(carInfo);
            final String plate = driverInfo.getCarInfo().getPlate();
            plateView.setPlate(plate);
            lblController.setText(driverInfo.getControllerInfo().getName());

            // A fresh composite holds the two rounded downloads: the driver's picture into
            // imgPictureUser and the car's into imgPictureCar.
            mSubscription = new CompositeSubscription();
            mSubscription.add(Constants.BUSINESS_DELEGATE.getImageBI()
                    .downloadRounded(this, driverInfo.getPicture(), ImageBI.Size.SMALL, imgPictureUser)
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
            mSubscription.add(Constants.BUSINESS_DELEGATE.getImageBI()
                    .downloadRounded(this, driverInfo.getCarInfo().getPicture(), ImageBI.Size.SMALL, imgPictureCar)
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
            mOngoingMapFragment.setPickupAndDriverLocation(mRideInfo.getPickup().getGeolocation(), mRideInfo.getDriverPosition());
            if (mRideInfo.isStatus(RideStatus.DRIVER_ARRIVED)) {
                toolbar.setTitle(R.string.orginal_price);
            }
            // A final price wins over status and goes straight to payment; a PICKUP_CONFIRMED ride
            // shows the waiting label and, through listenForDriversCharge, also ends on payment.
            if (mRideInfo.getPriceInfo().isFinalPrice()) {
                goToNextView();
            } else if (mRideInfo.isStatus(RideStatus.PICKUP_CONFIRMED)) {
                waitingForCharge();
                listenForDriversCharge();
            }
        }
    }

    private void close() {
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        OngoingService.stopService(this);
    }

    /**
     * Loads the car picture into the dialog layout's image and shows the dialog once the download
     * emits; when the dialog emits, the parent's removeAction runs. A null ride, driver or car
     * info passes a fixed string instead of the picture. The previous dialog chain is ended first,
     * so one runs at a time.
     */
    protected void showDriverArrivedDialog(RideInfo rideInfo) {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_dropoff_address, null);
        ImageView imgPictureCar = ButterKnife.findById(view, R.id.plateView);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = Constants.BUSINESS_DELEGATE.getImageBI()
                .downloadRounded(this, rideInfo != null && rideInfo.getDriverInfo() != null && rideInfo.getDriverInfo().getCarInfo() != null ? rideInfo.getDriverInfo().getCarInfo().getPicture() : "$", ImageBI.Size.NORMAL, imgPictureCar)
                .flatMap(response -> DialogHelper.showCustomDialog(this, view, true).subscribeOn(AndroidSchedulers.mainThread()))
                .subscribe(action -> super.removeAction(), RxHelper.onFail(this));
    }

    /**
     * On OK, the action stored in SessionManager is removed; any earlier dialog chain is ended
     * first.
     */
    private void showReplacedDriverDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_retry_search_drivers, R.string.dlg_msg_request_failed)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(emptyResult -> {
                    SessionManager.removeAction(this);
        }, RxHelper.onFail(this));
    }

    /**
     * Does not wait for a price: it ends the price subscription, removes this ride's payment
     * notification and goes straight to goToNextView.
     */
    private void listenForDriversCharge() {
        RxHelper.unsubscribeIfNotNull(mPriceChargedSubscription);
        PaymentNotification.remove(this, mRideInfo);
        goToNextView();

    }

}
