/*
 * Handles payment for the ride saved under the RIDE preference. It either submits a card-token
 * payment or falls back to a cash payment, then moves to rating once payment is confirmed. Payment
 * states reach showMessagePayment from three sources: the stored ride at resume, PAYMENT
 * broadcasts, and a ride poll every 60 seconds. The showError flag lets a failure dialog appear at
 * most once per card submission. The ride poll stops on pause, while the payment and dialog
 * subscriptions last until destroy; a CANCELLATION broadcast shows a message and then clears the
 * saved ride.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.ExpectationFailException;
import com.teldania.nekso.exceptions.MercadoPagoException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.PaymentInfo;
import com.teldania.nekso.models.PaymentStatus;
import com.teldania.nekso.models.PaymentType;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.notifications.PaymentNotification;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.rx.android.content.ContentObservable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddCreditCardWithPaymentActivity extends DefaultAddCreditCardActivity
        implements View.OnClickListener {

    /**
     * Starts this screen and finishes the caller, which removes the caller from the back stack;
     * back navigation is sent to PaymentActivity in onBackPressed instead.
     */
    public static void showAndFinish(final DefaultActivity activity) {
        Intent intent = new Intent(activity, AddCreditCardWithPaymentActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private RideInfo mRideInfo;
    private Subscription mDialogSubscription;
    private Subscription mPaymentSubscription;
    private Subscription mRideSubscription;
    /**
     * Gate for failure dialogs in showMessagePayment. It is set true when a card payment is
     * submitted and set false once a failure dialog is built, so repeated FAILED updates from the
     * broadcast and the poll yield Observable.never() instead of stacked dialogs.
     */
    private AtomicReference<Boolean> showError = new AtomicReference<>(true);

    @Override
    protected void onResume() {
        super.onResume();
        // Without a saved ride there is nothing to pay, so the user goes back to the map and this
        // screen finishes.
        if (!SharedPreferencesHelper.has(AddCreditCardWithPaymentActivity.this, SharedPreferencesHelper.Property.RIDE)) {
            MainMapActivity.showAndFinish(AddCreditCardWithPaymentActivity.this, true);
        } else {
            // Reloaded on every resume so that mRideInfo reflects the last stored ride; the
            // methods below all read and mutate this copy.
            mRideInfo = SharedPreferencesHelper.get(AddCreditCardWithPaymentActivity.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            PaymentNotification.remove(this, mRideInfo);
            // The cancel reason extra is parsed with CancellationReason.valueOf, so a missing or
            // unknown name throws inside map and reaches the onFail handler instead of the dialog.
            addSubscription(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.CANCELLATION"))
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .map(intent -> Functions.getCancellationMessage(this, CancellationReason.valueOf(intent.getStringExtra("com.teldania.nekso.intent.data.CANCEL_REASON"))))
                    .subscribe(this::showCancellationDialog, RxHelper.onFail(AddCreditCardWithPaymentActivity.this)));
            // Both calls first unsubscribe their previous subscription, so repeated resumes
            // replace the listeners instead of duplicating them.
            listenForPaymentStatus();
            pullRide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the poll stops here; payment broadcasts are still handled while paused, and that
        // subscription is released in onDestroy.
        RxHelper.unsubscribeIfNotNull(mRideSubscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxHelper.unsubscribeIfNotNull(mPaymentSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogProcessingPayment);
        RxHelper.unsubscribeIfNotNull(mRideSubscription);
    }

    @Override
    public void onBackPressed() {
        PaymentActivity.showAndFinish(this, mRideInfo);
    }

    @Override
    public void onMainEvent(@IdRes int viewId) {
        switch (viewId) {
            case R.id.btnSave:
                payDriver();
                break;

        }
    }

    @Override
    protected void onApiFailed(NeksoException error) {
        // With the token discarded, the next payDriver call takes the cash branch unless a new
        // card token is set.
        token = null;

        if (error instanceof MercadoPagoException) {

            String errorMessage = getMercadoPagoErrorMessage(this, error.getCode());
            // A null message means the error code has no mapped text, so a generic confirm dialog
            // offers the cash retry; codes that have text go to the shared handler.
            if (errorMessage == null) {

                mDialogSubscription = DialogHelper.showConfirmDialog(this, R.string.lbl_rating_tooltip_comments,
                        R.string.error_server_failure, R.string.hint_city, R.string.lbl_ride_history_rides_of_week).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(response -> {
                            if (response) {
                                RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                                token = null;
                                // Switching to CASH while token is null makes payDriver build a
                                // CASH PaymentInfo that keeps the current status.
                                mRideInfo.getPaymentInfo().setType(PaymentType.CASH);
                                payDriver();
                            }
                        }, RxHelper.onFail(AddCreditCardWithPaymentActivity.this));

            } else {
                mercadoPagoErrorHandler(error);
            }

        } else if (error instanceof ExpectationFailException) {
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showConfirmDialog(this, error.getDetailMessage(),
                    R.string.error_server_failure, R.string.hint_city, R.string.hint_coupon).subscribe(response -> {
                        if (response) {
                            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                            token = null;
                            mRideInfo.getPaymentInfo().setType(PaymentType.CASH);
                            payDriver();
                        }
                    }, RxHelper.onFail(AddCreditCardWithPaymentActivity.this));
        }
    }

    /**
     * Merges the payment info stored with the ride when this method runs with every later PAYMENT
     * broadcast. Each item replaces mRideInfo's payment info and is turned into a prompt by
     * showMessagePayment.
     */
    private void listenForPaymentStatus() {
        RxHelper.unsubscribeIfNotNull(mPaymentSubscription);

        // The stored ride is read once, when listenForPaymentStatus runs, so later changes to the
        // stored ride are not seen here.
        Observable<PaymentInfo> paymentObservable =
                Observable.just(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class))
                        .map(RideInfo::getPaymentInfo);
        Observable<PaymentInfo> paymentInfoObservable = ContentObservable
                .fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.PAYMENT"))
                .map(intent -> (PaymentInfo) intent.getSerializableExtra("com.teldania.nekso.intent.data.PAYMENT_INFO"));


        mPaymentSubscription = paymentObservable.mergeWith(paymentInfoObservable)
                .flatMap(in -> {
                    PaymentNotification.remove(this, mRideInfo);
                    mRideInfo.setPaymentInfo(in);
                    return showMessagePayment(in);
                })
                .subscribe(response -> {
                    RxHelper.unsubscribeIfNotNull(mDialogProcessingPayment);
                    // A confirmed failed card payment is retried as cash; showMessagePayment has
                    // already cleared token, so payDriver takes its cash branch.
                    if (response && mRideInfo.getPaymentInfo().getType().equals(PaymentType.MERCADOPAGO)
                            && mRideInfo.getPaymentInfo().getStatus().equals(PaymentStatus.FAILED)) {

                        mRideInfo.getPaymentInfo().setType(PaymentType.CASH);
                        payDriver();

                    } else if (mRideInfo.getPaymentInfo().getStatus().equals(PaymentStatus.COMPLETED)
                            || mRideInfo.getPaymentInfo().getStatus().equals(PaymentStatus.AUTO_COMPLETE)) {
                        goToRate();
                    }
                }, RxHelper.onFail(AddCreditCardWithPaymentActivity.this));
    }

    @UiThread
    protected void showCancellationDialog(String message) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Any button choice abandons the ride: cancel() clears the saved ride and returns to the
        // map.
        mDialogSubscription = DialogHelper.showOkDialog(this, R.string.good, message)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(which -> cancel(), RxHelper.onFail(this));
    }

    /**
     * Only the two ongoing-problem reasons contact the server; other reasons fall through the
     * switch with no effect.
     */
    @UiThread
    protected void cancel(CancellationReason cancelType) {
        switch (cancelType) {
            case COUNTERPART_ONGOING_PROBLEM:
            case ONGOING_PROBLEM:
                addSubscription(cancel(mRideInfo.getId(), cancelType)
                        .subscribe(subscription -> cancel(), RxHelper.onFail(this)));
                break;
        }
    }

    @UiThread
    protected void cancel() {
        SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
        MainMapActivity.showAndFinish(this);
    }

    /**
     * Shows a wait dialog, then calls the rides cancel endpoint with the reason's enum name.
     * applyToSubscription(dialog) maps the result to the dialog's subscription, so the subscriber
     * can end it.
     */
    protected Observable<Subscription> cancel(String rideId, CancellationReason reason) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        return DialogHelper.showWaitDialog(this, R.string.enter_coupon)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(dialog -> Constants.BUSINESS_DELEGATE.getRidesBI()
                        .cancel(rideId, reason.name())
                        .map(RxHelper.applyToSubscription(dialog)));
    }

    /**
     * Maps a payment state to a prompt whose Boolean answer callers use to choose between a cash
     * retry, rating or polling again. Non-final states, and failures already reported, return
     * Observable.never(), so the caller's subscriber waits for the next update.
     */
    private Observable<Boolean> showMessagePayment(PaymentInfo paymentInfo) {
        Observable observable;

        if (paymentInfo.getStatus() == PaymentStatus.AUTO_COMPLETE) {
            observable = DialogHelper.showOkDialog(this, R.string.format_time, R.string.dlg_msg_service_cancelled_counterpart_no_show).subscribeOn(AndroidSchedulers.mainThread());
        } else if (paymentInfo.getStatus().equals(PaymentStatus.COMPLETED)) {

            if (paymentInfo.getType().equals(PaymentType.MERCADOPAGO)) {

                // A completed card payment also marks the user profile as having payment info.
                // This runs in a separate subscription that does not delay the dialog.
                addSubscription(UserProfileManager.getUserProfile(this)
                        .flatMap(userProfile -> {
                            userProfile.setHasPaymentInfo(true);
                            return UserProfileManager.setUserProfile(this, userProfile);
                        }).subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));

                observable = DialogHelper.showOkDialog(this, getString(R.string.dlg_msg_update_profile_without_phone),
                        String.format(getString(R.string.dlg_msg_service_cancelled_counterpart_ongoing_problem), paymentInfo.getTransactionId())).subscribeOn(AndroidSchedulers.mainThread());
            } else {
                // Non-card completions emit false without a dialog; callers still go to rating
                // because the status is COMPLETED.
                observable = Observable.just(false);
            }
        } else if (paymentInfo.getStatus().equals(PaymentStatus.FAILED)) {
            // Clearing the token here makes any following payDriver call fall back to cash.
            token = null;
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);

            // Error 659 gets a custom layout showing the ride's currency and total plus the
            // server's user description. It emits true only when lblMessage is tapped, then
            // completes.
            if (paymentInfo.getErrorNumber() == 659 && showError.get()) {
                RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                showError.set(false);
                View view = LayoutInflater.from(this).
                        inflate(R.layout.fragment_user_profile_form, null);
                TextView textView = ButterKnife.findById(view, R.id.txtSearchPlace);
                TextView textViewMessage = ButterKnife.findById(view, R.id.imageViewEdit);

                textView.setText(getString(R.string.hint_search_place_droppoff, mRideInfo.getPriceInfo().getCurrency(), mRideInfo.getPriceInfo().getTotal()));
                textViewMessage.setText(paymentInfo.getUserDescription());

                observable = DialogHelper.showCustomDialog(this, view, false).
                        subscribeOn(AndroidSchedulers.mainThread()).
                        flatMap(dialog -> {
                            // Emits only after the click, so the caller treats a tap as confirming
                            // the cash retry.
                            return Observable.create(subscriber -> {
                                ButterKnife.findById(dialog, R.id.lblMessage).setOnClickListener(v -> {
                                    dialog.cancel();
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                });
                            });
                        });

            } else if (paymentInfo.getErrorNumber() == 660 && showError.get()) {
                showError.set(false);

                observable = DialogHelper.showConfirmDialog(this, R.string.lbl_rating_tooltip_comments,
                        R.string.error_server_failure, R.string.hint_city, R.string.lbl_ride_history_rides_of_week).
                        subscribeOn(AndroidSchedulers.mainThread());
            } else if (showError.get()) {
                showError.set(false);

                observable = DialogHelper.showConfirmDialog(this, paymentInfo.getUserDescription(),
                        R.string.error_server_failure, R.string.hint_city, R.string.hint_coupon).
                        subscribeOn(AndroidSchedulers.mainThread());
            } else {
                // A failure already reported since the last card submission produces no new
                // prompt.
                observable = Observable.never();
            }

        } else {
            observable = Observable.never();
        }

        return observable;
    }

    /**
     * With a card token, submits a MERCADOPAGO payment and leaves completion to the broadcast or
     * the poll. Without a token, submits cash and goes straight to rating once the server call
     * succeeds.
     */
    private void payDriver() {

        if (token != null) {

            // Writes the card details into the ride's own PaymentInfo, so they stay on the ride
            // object that goToRate later saves.
            mRideInfo.getPaymentInfo().setMethodId(getPaymentMethod().getId());
            mRideInfo.getPaymentInfo().setCardToken(token.getId());
            mRideInfo.getPaymentInfo().setType(PaymentType.MERCADOPAGO);

            addSubscription(showWaiting(getString(R.string.dlg_title_retry_search_drivers)).flatMap(in -> {
                mDialogProcessingPayment = in;
                // Re-arms failure dialogs for this new attempt.
                showError.set(true);
                return Constants.BUSINESS_DELEGATE.getPaymentBI()
                        .create(mRideInfo.getId(), mRideInfo.getPaymentInfo());
            }).subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
        } else {
            // A fresh PaymentInfo that carries only the type and the current status; the card
            // method id and token are not set on it.
            final PaymentInfo paymentInfo = new PaymentInfo.Builder()
                    .setType(PaymentType.CASH)
                    .setStatus(mRideInfo.getPaymentInfo().getStatus())
                    .build();

            addSubscription(showWaiting(getString(R.string.dlg_title_retry_search_drivers)).flatMap(in -> {
                mDialogProcessingPayment = in;
                return Constants.BUSINESS_DELEGATE.getPaymentBI().create(mRideInfo.getId(), paymentInfo);
            }).subscribe(dialog -> {
                // Replaced only after the server accepts the payment, so a failed call leaves the
                // earlier payment info in mRideInfo.
                mRideInfo.setPaymentInfo(paymentInfo);
                goToRate();
            }, RxHelper.onFail(this)));

        }
    }

    protected void goToRate() {
        // Marks the ride PAYED and saves it before opening the rating screen, which receives the
        // same object.
        mRideInfo.setStatus(RideStatus.PAYED);
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
        RatingActivity.showAndFinish(this, mRideInfo);
    }

    protected void pullRide() {
        RxHelper.unsubscribeIfNotNull(mRideSubscription);
        // Polls immediately, then every 60 seconds. onFailNever absorbs fetch errors, so one
        // failed request does not end the interval.
        mRideSubscription = Observable.interval(0, 60, TimeUnit.SECONDS)
                .flatMap(time -> Constants.BUSINESS_DELEGATE.getRidesBI()
                        .get(this.mRideInfo.getId())
                        .onErrorResumeNext(RxHelper.onFailNever(this)))
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(in -> {
                            switch (in.getStatus()) {
                                // If the server already reports the ride as finished, payment is
                                // skipped and the user returns to the map.
                                case AUTO_COMPLETED:
                                case COMPLETED:
                                case CLOSED:
                                    RxHelper.unsubscribeIfNotNull(mDialogProcessingPayment);
                                    MainMapActivity.showAndFinish(this, true);
                                    break;
                                default:
                                    // Each poll adds a new prompt subscription; states that map to
                                    // Observable.never() stay pending without emitting.
                                    addSubscription(showMessagePayment(in.getPaymentInfo())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(response -> {
                                                if (response && in.getPaymentInfo().getType().equals(PaymentType.MERCADOPAGO)
                                                        && in.getPaymentInfo().getStatus().equals(PaymentStatus.FAILED)) {

                                                    RxHelper.unsubscribeIfNotNull(mDialogProcessingPayment);
                                                    mRideInfo.getPaymentInfo().setType(PaymentType.CASH);
                                                    // Status is reset to PENDING so that the cash
                                                    // PaymentInfo built in payDriver does not carry
                                                    // FAILED.
                                                    mRideInfo.getPaymentInfo().setStatus(PaymentStatus.PENDING);
                                                    token = null;
                                                    payDriver();

                                                } else if (in.getPaymentInfo().getStatus().equals(PaymentStatus.COMPLETED)
                                                        || in.getPaymentInfo().getStatus().equals(PaymentStatus.AUTO_COMPLETE)) {
                                                    RxHelper.unsubscribeIfNotNull(mDialogProcessingPayment);
                                                    goToRate();
                                                } else if (!response) {
                                                    pullRide();
                                                }
                                            }, RxHelper.onFail(AddCreditCardWithPaymentActivity.this)));
                                    break;
                            }
                        }
                        , RxHelper.onFail(this));
    }
}
