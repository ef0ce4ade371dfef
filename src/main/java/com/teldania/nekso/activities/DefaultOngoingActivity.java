/*
 * Runs the in-progress ride screen, with subclasses supplying the ride, counterpart, phone
 * numbers, message types and cancel behaviour. onCreate builds the quick-message labels and loads
 * the stored config. onResume pads the map under the top bar, calls setupSubscriptions, listens
 * for ride broadcasts and replays any pending action from the launching intent or the session.
 * Each show method unsubscribes mDialogSubscription before storing its new dialog, so that field
 * holds one dialog at a time. Clicks, menu items, broadcasts and API failures end either in one of
 * these dialogs or in a move to another activity.
 */
package com.teldania.nekso.activities;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.CancelRideException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotAcceptableException;
import com.teldania.nekso.exceptions.PreconditionFailedException;
import com.teldania.nekso.fragments.MapFragment;
import com.teldania.nekso.fragments.OngoingMapFragment;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.models.OngoingMessageType;
import com.teldania.nekso.models.PaymentType;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.TalkMessage;
import com.teldania.nekso.notifications.OngoingNotification;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.views.IMainAction;
import com.teldania.rx.android.content.ContentObservable;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DefaultOngoingActivity extends DefaultActivity implements View.OnClickListener, IMainAction {
    @Bind(R.id.btnCall)
    protected LinearLayout viewMarginTop;
    @Bind(R.id.viewUserDetails)
    protected ImageView imgPictureUser;
    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;
    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;
    @Bind(R.id.txtCreditLabel)
    protected Button fabArriveNotify;
    @Bind(R.id.viewCarDetails)
    protected ImageView btnPaymentMethod;
    /**
     * These labels are held in the same order as getOngoingMessageTypes(), so a selector index
     * picks both the label and its message type.
     */
    private String[] defaultMessages;

    /**
     * This field can be null here; showCancelDialog does nothing while it is, and the
     * COMPLETE_RIDE action loads it from preferences if it is unset.
     */
    protected RideInfo mRideInfo;
    /**
     * The counterpart no-show time shown in showWaitCancelDialog comes from this field.
     */
    protected Config mConfig;
    public OngoingMapFragment mOngoingMapFragment;
    /**
     * The current dialog's subscription, replaced by every show method and released in onDestroy.
     */
    protected Subscription mDialogSubscription;

    /**
     * Maps each message type to its string resource; a type without a case, such as
     * ARRIVAL_DELAYED's neighbours added later, yields an empty string. Example: OK_WAIT returns
     * R.string.dlg_msg_driver_reject. Being static with a Context parameter, it does not clash
     * with the instance getString(int) used elsewhere in this class.
     */
    public static String getString(@NonNull Context context, @NonNull OngoingMessageType value) {
        String result;

        switch (value) {
            case OK_WAIT:
                result = context.getString(R.string.dlg_msg_driver_reject);
                break;
            case ARRIVAL_DELAYED:
                result = context.getString(R.string.dlg_msg_delete_coupon);
                break;
            case ONGOING:
                result = context.getString(R.string.dlg_msg_driver_unavailable);
                break;
            case PLEASE_WAIT:
                result = context.getString(R.string.dlg_msg_enter_coupon);
                break;
            case IN_LOCATION:
                result = context.getString(R.string.dlg_msg_driver_no_connection);
                break;
            case SEND_SMS:
                result = context.getString(R.string.dlg_msg_exit_without_save);
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    protected abstract RideInfo getRide();

    protected abstract ActorInfo getCounterPart();

    protected abstract String getPhoneNumber();

    protected abstract String getSOSPhoneNumber();

    /**
     * This is read again at each use (the onCreate loop and both selector callbacks), so the
     * subclass must return the same order every time or indexes stop matching defaultMessages.
     */
    protected abstract OngoingMessageType[] getOngoingMessageTypes();

    /**
     * Called on every onResume, right after the map-padding subscription is added.
     */
    protected abstract void setupSubscriptions();

    protected abstract void goToNextView();

    /**
     * Receives the chosen quick message for every type except SEND_SMS, which opens the SMS app
     * instead.
     */
    protected abstract void sendTalkMessage(OngoingMessageType messageType);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before ratingBar is used further down.
        setContentView(R.layout.activity_ongoing);

        // Builds one label for each message type, at the same index.
        defaultMessages = new String[getOngoingMessageTypes().length];

        for (int i = 0; i < defaultMessages.length; i++) {
            defaultMessages[i] = getString(this, getOngoingMessageTypes()[i]);
        }

        // With no stored CONFIG, a default Config supplies the values.
        mConfig = SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG) ? SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class) : new Config();

        setRatingBarColor(ratingBar);

        setMqttNeeded(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once the map is ready, the height of viewMarginTop is read inside post, so it is taken
        // after layout rather than possibly as 0. The map's top padding is then set to that
        // height.
        addSubscription(((MapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment))
                .onMapReady()
                .subscribe(googleMap -> viewMarginTop.post(() -> RxHelper.mapPadding(0, viewMarginTop.getHeight(), 0, 0).call(googleMap)), RxHelper.onFail(this)));

        setupSubscriptions();

        // The filter admits only three actions, so anything that is neither PICKUP_REMINDER nor
        // CANCELLATION_ALERT is PAYMENT. That case stops the ongoing service and opens the rating
        // screen for mRideInfo.
        addSubscription(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.PICKUP_REMINDER", "com.teldania.nekso.passenger.intent.action.CANCELLATION_ALERT", "com.teldania.nekso.passenger.intent.action.PAYMENT"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribe(action -> {
                    if ("com.teldania.nekso.passenger.intent.action.PICKUP_REMINDER".equalsIgnoreCase(action)) {
                        showPickupReminderDialog();
                    } else if ("com.teldania.nekso.passenger.intent.action.CANCELLATION_ALERT".equalsIgnoreCase(action)) {
                        showCancelReminderDialog();
                    } else {
                        OngoingService.stopService(this);
                        RatingActivity.showAndFinish(this, mRideInfo);
                    }
                }, RxHelper.onFail(this))
        );

        // A server-unavailable broadcast replaces whatever dialog is open with an OK dialog that
        // takes no further action.
        addSubscription(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.SERVER_UNAVAILABLE"))
                .subscribeOn(Schedulers.io())
                .subscribe(intent -> {
                    RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                    mDialogSubscription = DialogHelper.showOkDialog(this, R.string.dlg_msg_ongoing_driver_arrived)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
                }, RxHelper.onFail(this))
        );

        // The reason extra is parsed with valueOf; a missing or unknown name throws inside map and
        // reaches RxHelper.onFail through the error path.
        addSubscription(ContentObservable.fromBroadcast(this, new IntentFilter("com.teldania.nekso.passenger.intent.action.CANCELLATION"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(intent -> Functions.getCancellationMessage(this, CancellationReason.valueOf(intent.getStringExtra("com.teldania.nekso.intent.data.CANCEL_REASON"))))
                .subscribe(this::showCancellationDialog, RxHelper.onFail(this))
        );

        // Checked on every resume: a CANCEL_RIDE category on the intent wins, otherwise a stored
        // session action is replayed. The action keeps being shown until removeAction clears it.
        if (getIntent().hasCategory("com.teldania.nekso.passenger.intent.action.CANCEL_RIDE")) {
            onNewAction("com.teldania.nekso.passenger.intent.action.CANCEL_RIDE");
        } else if (SessionManager.hasAction(this)) {
            onNewAction(SessionManager.getAction(this));
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog subscription is released before super tears the activity down.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it offers cancelling the ride.
        showCancelDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ongoing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here report true, and unknown items defer to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case com.tornevo.cytevia.R.id.action_cancel:
            // The up button behaves like the cancel item.
            case android.R.id.home:
                showCancelDialog();
                break;
            case com.tornevo.cytevia.R.id.action_sos:
                // The SOS dialog opens only after checkPermission emits for CALL_PHONE; a failure
                // goes to onFail.
                addSubscription(checkPermission(R.string.rdb_preferences_driver_choose, true, Manifest.permission.CALL_PHONE)
                        .subscribe(v -> showSOSDialog(), RxHelper.onFail(this))
                );
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();

        // onClick and showSOSDialog both depend on this map fragment reference.
        mOngoingMapFragment = (OngoingMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
    }

    @Override
    protected void onApiFailed(NeksoException exception) {
        // Code 637 sends the user back to the main map and deletes the stored ride. Precondition
        // and cancel failures show a dialog through runOnUiThread, because this callback may
        // arrive off the main thread. Other exceptions are ignored here.
        if (exception instanceof NotAcceptableException && exception.getCode() == 637) {
            MainMapActivity.showAndFinish(this);
            SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
        } else if (exception instanceof PreconditionFailedException) {
            runOnUiThread(() -> showWaitCancelDialog(mConfig.getCounterPartNoShowTime()));
        } else if (exception instanceof CancelRideException) {
            runOnUiThread(() -> showCancellationDialog(Functions.getCancellationMessage(this, ((CancelRideException) exception).getCancellationReason())));
        }
    }

    @Override
    @OnClick({R.id.lblLoginStatus, R.id.relPassword, R.id.btnMessage, R.id.viewCarDetails, R.id.lblTotalCost, R.id.fabConfirmPayment, R.id.viewUserDetails, R.id.txtCreditLabel})
    public void onClick(View view) {
        // Besides the binder's debouncing, isDoubleClick drops a second tap before any branch
        // runs.
        if (isDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.lblLoginStatus:
                mOngoingMapFragment.moveToCurrentLocation();
                break;

            case R.id.relPassword:
                // Traffic is toggled only once the map exists; before that the tap does nothing.
                if (mOngoingMapFragment.mMap != null) {
                    if (mOngoingMapFragment.mMap.isTrafficEnabled()) {
                        mOngoingMapFragment.mMap.setTrafficEnabled(false);
                    } else {
                        mOngoingMapFragment.mMap.setTrafficEnabled(true);
                    }
                }
                break;

            case R.id.btnMessage:
                sendGAEvent(R.string.ga_category_support_menu, R.string.ga_label_confirm, com.tornevo.cytevia.R.string.ga_label_show_counterpart_details);
                showDetailsInfo(Image.Type.PROFILE);
                break;

            case R.id.viewCarDetails:
                sendGAEvent(R.string.ga_category_support_menu, R.string.ga_label_confirm, com.tornevo.cytevia.R.string.ga_label_show_cost_detail);
                // The payment-method row in the price dialog is shown only for the passenger
                // flavor.
                showPrinceInfo(Functions.isPassengerFlavor());
                break;

            case R.id.fabConfirmPayment:
                sendGAEvent(R.string.ga_category_update, R.string.ga_label_confirm, R.string.ga_label_directory);
                // The counterpart is dialled only after the CALL_PHONE permission is granted.
                addSubscription(checkPermission(R.string.rdb_preferences_driver_choose, true, Manifest.permission.CALL_PHONE)
                        .subscribe(v -> Functions.launchCall(this, getPhoneNumber()), RxHelper.onFail(this))
                );
                break;
            case R.id.lblTotalCost:
                sendGAEvent(R.string.ga_category_update, R.string.ga_label_confirm, R.string.ga_label_update_mandatory);
                showMessageDialog();
                break;
            case R.id.txtCreditLabel:
                onMainEvent(view.getId());
                break;
        }
    }

    /**
     * Returns true when the action is recognised and handled, false otherwise. Every match ignores
     * case except COMPLETE_RIDE, which must match exactly.
     */
    protected boolean onNewAction(String action) {
        boolean result = false;
        if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.CANCEL_RIDE")) {
            showCancelDialog();
            result = true;
        } else if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.PICKUP_REMINDER")) {
            showPickupReminderDialog();
            result = true;
        } else if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.CANCELLATION_ALERT")) {
            showCancelReminderDialog();
            result = true;
        } else if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.CANCELLATION")) {
            // The cancellation reason name is read from the session message and parsed with
            // valueOf, which throws on an unknown or missing name.
            showCancellationDialog(Functions.getCancellationMessage(this, CancellationReason.valueOf(SessionManager.getMessage(this))));
            result = true;
        } else if (action.equals("com.teldania.nekso.passenger.intent.action.COMPLETE_RIDE")) {
            // An existing mRideInfo is kept; only when it is null is the stored ride loaded,
            // before the subclass moves on.
            mRideInfo = mRideInfo != null ? mRideInfo : SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            goToNextView();
            result = true;
        } else if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.PAYMENT")) {
            // Payment opens rating with the ride stored in preferences rather than mRideInfo.
            RatingActivity.showAndFinish(this, SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
            result = true;
        }

        return result;
    }

    /**
     * Clears the stored action and message, so the next onResume does not replay them, and
     * refreshes the ongoing notification for the current ride.
     */
    protected void removeAction() {
        SessionManager.removeAction(this);
        SessionManager.removeMessage(this);
        OngoingNotification.notify(this, getRide());
    }

    /**
     * Only the first word of the sender's name is shown. Any response clears the pending action,
     * but only a true response goes on to open the quick-message selector.
     */
    protected void showTalkMessageDialog(TalkMessage message, String pictureUrl) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showTalkMessageDialog(this, pictureUrl, message.getActorName().split(" ")[0], message.getTimestamp(), message.getMessage())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(action -> removeAction())
                .filter(response -> response)
                .subscribe(response -> showMessageDialog(), RxHelper.onFail(this));
    }

    /**
     * The selected index indexes both defaultMessages and getOngoingMessageTypes(). doOnNext logs
     * one analytics event per type, with no event in the default case. Then SEND_SMS opens SMS to
     * getPhoneNumber() and any other type goes to sendTalkMessage. Example: with types [OK_WAIT,
     * SEND_SMS], index 1 opens SMS.
     */
    private void showMessageDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(this, R.string.dlg_title_search_again, defaultMessages, R.string.dlg_lbl_digit_two, R.string.dlg_btn_later)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(which -> {
                    switch (getOngoingMessageTypes()[which]) {
                        case ONGOING:
                            sendGAEvent(R.string.ga_event_call, R.string.ga_label_confirm, R.string.ga_label_forgot_password);
                            break;
                        case SEND_SMS:
                            sendGAEvent(R.string.ga_event_call, R.string.ga_label_confirm, R.string.ga_label_update_suggested);
                            break;
                        case OK_WAIT:
                            sendGAEvent(R.string.ga_event_call, R.string.ga_label_confirm, R.string.ga_label_save_favorite);
                            break;
                        case PLEASE_WAIT:
                            sendGAEvent(R.string.ga_event_call, R.string.ga_label_confirm, R.string.ga_label_set_reference);
                            break;
                        case IN_LOCATION:
                            sendGAEvent(R.string.ga_event_call, R.string.ga_label_confirm, R.string.ga_label_search_dropoff);
                            break;
                        default:

                            break;
                    }
                })
                .subscribe(which -> {
                    if (getOngoingMessageTypes()[which] == OngoingMessageType.SEND_SMS) {
                        Functions.launchSMS(this, getPhoneNumber());
                    } else {
                        sendTalkMessage(getOngoingMessageTypes()[which]);
                    }
                }, RxHelper.onFail(this));
    }

    /**
     * The option list depends on whether pickup is confirmed. Before pickup, index 0 maps to
     * NO_SHOW and any other index to COUNTERPART_NO_SHOW. After pickup, 0 maps to ONGOING_PROBLEM
     * and others to COUNTERPART_ONGOING_PROBLEM. With mRideInfo null, the previous dialog is still
     * released but nothing is shown.
     */
    protected void showCancelDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        if (mRideInfo != null) {
            mDialogSubscription = DialogHelper.showSelectorDialog(this, R.string.dlg_title_favorites_delete_ride, mRideInfo.getStatus() != RideStatus.PICKUP_CONFIRMED ? getResources().getStringArray(R.array.cancelation_messages) : getResources().getStringArray(R.array.cancelation_messages_onboard), R.string.dlg_lbl_digit_two, R.string.dlg_btn_retry)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(which -> sendGAEvent(R.string.ga_category_support_menu, R.string.ga_label_confirm, R.string.ga_label_edit_pickup))
                    .subscribe(which -> cancel(mRideInfo.getStatus() != RideStatus.PICKUP_CONFIRMED
                                    ? (which == 0 ? CancellationReason.NO_SHOW : CancellationReason.COUNTERPART_NO_SHOW)
                                    : (which == 0 ? CancellationReason.ONGOING_PROBLEM : CancellationReason.COUNTERPART_ONGOING_PROBLEM)
                    ), RxHelper.onFail(this));
        }
    }

    protected void showCancellationDialog(String message) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Any emission from the OK dialog triggers the subclass's no-argument cancel.
        mDialogSubscription = DialogHelper.showOkDialog(this, R.string.done, message, R.string.dlg_btn_edit)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(which -> cancel(), RxHelper.onFail(this));
    }

    protected void showWaitCancelDialog(long time) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // The time is in milliseconds and toMinutes truncates, so 300000 shows 5 and 90000 shows
        // 1.
        mDialogSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_ride_request_invalid, String.format(getString(R.string.dlg_msg_ride_request_distance_invalid_min), TimeUnit.MILLISECONDS.toMinutes(time)), R.string.dlg_btn_edit)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }

    protected void showCancelReminderDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Any response clears the pending action; only a true response fires onMainEvent(0).
        // showPickupReminderDialog below follows the same pattern with a different layout.
        mDialogSubscription = DialogHelper.showOkCustomDialog(this, R.layout.dialog_alert_cancel, R.string.dlg_btn_logout, R.string.dlg_hint_digit)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> removeAction())
                .filter(response -> response)
                .subscribe(response -> onMainEvent(0), RxHelper.onFail(this));
    }

    protected void showPickupReminderDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showOkCustomDialog(this, R.layout.dialog_reminder, R.string.dlg_btn_logout, R.string.dlg_hint_digit)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> removeAction())
                .filter(response -> response)
                .subscribe(response -> onMainEvent(0), RxHelper.onFail(this));
    }

    private void showSOSDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Waits for the map, shows a wait dialog, then sends the SOS with the device location,
        // using 0,0 when no location is known. onErrorReturn keeps a failed request from ending
        // the chain, so the wait dialog is still dismissed and the SOS number dialled.
        mDialogSubscription = mOngoingMapFragment.onMapReady()
                .flatMap(googleMap -> DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getRidesBI()
                                .sos(getRide().getId(), googleMap.getMyLocation() != null ? googleMap.getMyLocation().getLatitude() : 0, googleMap.getMyLocation() != null ? googleMap.getMyLocation().getLongitude() : 0)
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorReturn(RxHelper.errorNull())
                                .map(RxHelper.applyToSubscription(subscription))))
                .subscribe(subscription -> {
                    RxHelper.unsubscribeIfNotNull(subscription);
                    Functions.launchCall(this, getSOSPhoneNumber());
                }, RxHelper.onFail(this));
    }

    protected abstract void cancel();

    protected abstract void cancel(CancellationReason cancellationReason);

    /**
     * Returns a cold Observable that the caller must subscribe to. It emits the wait dialog's
     * subscription once the API call maps through, so the caller can dismiss it. The current
     * dialog is released at call time, not at subscription time.
     */
    protected Observable<Subscription> cancel(String rideId, CancellationReason reason) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        return DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getRidesBI()
                        .cancel(rideId, reason.name())
                        .map(RxHelper.applyToSubscription(subscription)));
    }

    protected void showDetailsInfo(Image.Type type) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Shows the counterpart's details; the result has no follow-up beyond error reporting.
        mDialogSubscription = DialogHelper.showActorInfoDetails(this, getCounterPart(), type)
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(response -> response)
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }

    protected void showPrinceInfo(boolean hasPaymentMethod) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_car_info, null);
        TextView txtRideCost = (TextView) ButterKnife.findById(view, R.id.lblCost);
        TextView txtRideTotalCost = (TextView) ButterKnife.findById(view, R.id.progressDropoff);

        // Amounts are divided by 10, truncated with longValue and printed with locale grouping.
        // Example: a payable of 1234567 becomes 123456.7, then 123456, shown as "123,456" in an
        // English locale.
        String rideCost = String.format("%s %,d \n %s", getString(R.string.price), new Double(mRideInfo.getPriceInfo().getPayable() / 10.0).longValue(), mRideInfo.getPriceInfo().getCurrency());
        String rideTotalCost = String.format("%s %,d \n %s", getString(R.string.year), new Double(mRideInfo.getPriceInfo().getTotal() / 10.0).longValue(), mRideInfo.getPriceInfo().getCurrency());

        txtRideCost.setText(rideCost);
        txtRideTotalCost.setText(rideTotalCost);

        if (hasPaymentMethod) {
            TextView txtPaymentMethod = (TextView) ButterKnife.findById(view, R.id.btnEditDropoff);
            // getDimension returns pixels, so the text size is set in COMPLEX_UNIT_PX to avoid
            // scaling it twice.
            txtPaymentMethod.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal));
            // CASH shows R.string.color; every other payment type shows R.string.date_time.
            txtPaymentMethod.setText(getString(mRideInfo.getPaymentInfo().getType().equals(PaymentType.CASH) ? R.string.color : R.string.date_time));
            Functions.setDrawableLeft(this, mRideInfo.getPaymentInfo().getType() == PaymentType.MERCADOPAGO ? R.drawable.ic_choose_list : R.drawable.ic_directory, R.color.Black, txtPaymentMethod);

            txtPaymentMethod.setVisibility(View.VISIBLE);
        }

        // The previous dialog is released only after the new view is fully built, just before it
        // is shown.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showCustomDialog(this, view, true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }
}
