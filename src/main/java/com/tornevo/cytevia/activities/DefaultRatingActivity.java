/*
 * Base screen for rating a finished ride. Subclasses supply the car rating, the driver rating and
 * comment, the ride and the map navigation, and this class sends the rating and handles its
 * failures. A click on the rate button reads the subclass values. It may flag and upload the
 * comment-suggestion setting, then posts the rating and opens the map on success. While resumed,
 * the screen listens for ride-cancellation broadcasts, and it also reacts to API failures that
 * carry a cancellation; both show a single tracked dialog. Settings loaded in onCreate are shared
 * with the click handler, and the rating subscription is kept so a response or onDestroy can
 * release it.
 */
package com.tornevo.cytevia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tornevo.cytevia.api.ApiClient;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.CancelRideException;
import com.tornevo.cytevia.exceptions.ServerUnavailableException;
import com.tornevo.cytevia.models.CancellationReason;
import com.tornevo.cytevia.models.NewRatingInfo;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.Settings;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.rx.broadcast.receiver.RxBroadcastReceiver;

import io.adtrace.sdk.e;
import io.adtrace.sdk.h;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class DefaultRatingActivity extends DefaultActivity implements View.OnClickListener, View.OnTouchListener, Action1 {

    /**
     * Holds the one cancellation dialog on screen; showCancellationDialog dismisses it and
     * replaces it with a new one.
     */
    public SweetAlertDialog alertDialog;
    @BindView(R.id.lblFirstName)
    protected TextView lblFirstName;
    @BindView(R.id.imgPictureUser)
    protected RoundedImageView imgPictureUser;
    @BindView(R.id.txtComments)
    protected EditText txtComments;
    @BindView(R.id.fabRateRide)
    protected Button          rideRateBtn;
    /**
     * Loaded in onCreate; onClick reads and updates its comment-suggestion flag.
     */
    protected Settings        settings;
    /**
     * Not assigned in this class; a subclass must set it before the rate button is clicked,
     * because onClick reads its id.
     */
    protected RideInfo        rideInfo;
    String      logTag = DefaultRatingActivity.class.getName();
    /**
     * Only the rating request is stored here, so the response callbacks and onDestroy can
     * unsubscribe it; the other subscriptions go through addSubscription.
     */
    Subscription subscription;

    /**
     * With an empty body the back key does nothing on this screen; the user leaves through
     * navigateToMap.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "FUNCTION : onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        setStatusBarColor(R.color.cytevia_pink_light);
        // A new Settings is passed as the fallback value for when no settings are stored yet.
        settings = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.SETTINGS, Settings.class,
                        new Settings());
    }

    @Override
    public void onResume() {
        Log.i(logTag, "FUNCTION : onResume");
        super.onResume();
        // Listen to ride cancellations while the rating screen is shown
        addSubscription(RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map((intent) -> {
                    // Each broadcast becomes a localized message before it reaches the dialog; a
                    // failure while mapping goes to the RxHelper.onFail handler instead.
                    return getCancellationMessageFromIntent(intent);
                })
                .subscribe((msg)-> {
                    showCancellationDialog(msg);
                }, RxHelper.onFail(this)));
    }

    private String getCancellationMessageFromIntent(Intent intent) {
        // valueOf needs the extra to match a CancellationReason constant exactly. A missing extra
        // throws NullPointerException and an unknown name throws IllegalArgumentException, and the
        // stream reports either to its error handler.
        final CancellationReason reason = CancellationReason.valueOf(intent.getStringExtra("com.tornevo.cytevia.intent.data.CANCEL_REASON"));
        return Functions.getCancellationMessage(this, reason);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so normal touch handling continues.
        return false;
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "FUNCTION : onDestroy");

        // Releases a pending rating request so its callbacks do not run after the activity is
        // gone.
        RxHelper.unsubscribeIfNotNull(subscription);
        super.onDestroy();
    }

    @Override
    @OnClick
    public void onClick(View v) {
        Log.i(logTag, "FUNCTION : onClick => View id: " + v.getId());

        // The subclass values are read before the debounce check, so they are read even for a
        // click that is then ignored.
        final int  carRate           = getCarRating();
        final int  driverRate        = getDriverRating();
        final String driverComment   = getDriverComment();

        if (isDebounced()) return;

        switch (v.getId()) {

            case R.id.fabRateRide:

                if(v.getTag() != null && v.getTag() == "notRated"){
                    logEvent(EventAction.NO_RATING_IN_RATING_ACTIVITY);
                }

                Log.i(logTag, "FUNCTION : rate");
                // The flag is set and settings are uploaded only for a non-empty comment while the
                // flag is still false. saveSettings stores the settings the server returns, not
                // this field.
                if(txtComments.getText().toString().length() > 0 && !settings.isCommentSuggestion()){
                    settings.setCommentSuggestion(true);

                    addSubscription(ApiClient.getSettingsApi()
                            .settings(UserSession.getSession(this), settings)
                            .subscribe((settings) -> {
                                saveSettings(settings);
                            }, RxHelper.onFail(this)));
                }

                // The loading view is hidden in both onNext and onError; onCompleted only logs.
                showLoading();
                subscription = ApiClient.getRatingApi()
                        .rate(rideInfo.getId(), new NewRatingInfo.Builder().addDriverRating(driverRate, driverComment).addCarRating(carRate).build())
                        .subscribe(new Subscriber() {
                            @Override
                            public final void onCompleted() {
                                Log.i(logTag, "FUNCTION : rate => onCompleted");
                            }

                            @Override
                            public final void onError(Throwable error) {
                                error.printStackTrace();
                                Log.e(logTag, "FUNCTION : rate => onError => " + error.toString());


                                hideLoading();
                                RxHelper.unsubscribeIfNotNull(subscription);
                                final ApiException exception = (ApiException) error;
                                // Code 637 goes straight to the map without onFail, and any other
                                // code goes to onFail. Code 682 takes both paths: it is not 637,
                                // so onFail runs, and then the next check opens the map as well.
                                if (exception.code == 637) {
                                    DefaultRatingActivity.this.navigateToMap();
                                } else {
                                    onFail(error);
                                }
                                if (exception.code == 682) {
                                    Log.e(logTag, "FUNCTION : rate => onError => if exception code is 682 (Can't rate the un complete payment) then igonre it and go to main map ");

                                    DefaultRatingActivity.this.navigateToMap();
                                }
                            }

                            @Override
                            public final void onNext(Object rate) {
                                Log.i(logTag, "FUNCTION : rate => onNext");

                                // On success the loading view is hidden, the map is opened and the
                                // request is released.
                                hideLoading();
                                navigateToMap();
                                RxHelper.unsubscribeIfNotNull(subscription);

                            }
                        });

                try {
                    Log.i(logTag, "FUNCTION : adTraceTrackRateRideEvent => Trying AdTrace event tracking for rate ride");

                    /** Setting up AdTrace Event Tracking*/
                    h event = new h("YOUR_EVENT_TOKEN");

                    // Any exception from the tracking call is caught and logged, so it cannot
                    // break the click handling after the rating request is sent.
                    e.a().a(event);
                }catch (Exception ex){
                    Log.e(logTag, "FUNCTION : adTraceTrackRateRideEvent => AdTrace event tracking error for rate ride", ex);

                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each subclass supplies the values that onClick packs into NewRatingInfo: the driver rating
     * with its comment, and the car rating.
     */
    abstract protected String getDriverComment();

    abstract protected int getCarRating();

    abstract protected int getDriverRating();
    /**
     * Persists the given settings so that the next onCreate loads them.
     */
    private void saveSettings(Settings settings) {
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.SETTINGS, settings);
    }
    /**
     * Navigates to the main map. Called after a rate and on some rating or API failures
     */
    abstract protected void navigateToMap();
    @Override
    public void call(Object o) {
        // Only logs the call.
        Log.i(logTag, "FUNCTION : call");
    }
    /**
     * Shows the cancellation message in a dialog
     */
    protected void showCancellationDialog(final String cancellationMessage) {
        Log.i(logTag, "FUNCTION : showCancellationDialog");

        // Dismissing the previous dialog first keeps a single dialog on screen when cancellations
        // arrive more than once.
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new SweetAlertDialog(this);
        alertDialog.a("خطا");
        alertDialog.b(cancellationMessage);
        alertDialog.d("باشه");
        alertDialog.b = SweetAlertDialog::dismiss;
        alertDialog.show();
    }

    @Override
    protected void onApiFailed(final ApiException exception) {
        Log.i(logTag, "FUNCTION : onApiFailed");

        // A CancelRideException shows its reason in the dialog on the UI thread. A
        // ServerUnavailableException leaves the user on this screen. Any other API failure sends
        // the user to the map.
        if (exception instanceof CancelRideException) {
            runOnUiThread(() -> {
                showCancellationFromError(exception);
            });
        } else if (!(exception instanceof ServerUnavailableException)) {
            navigateToMap();
        }
    }

    private void showCancellationFromError(final ApiException exception) {
        // The cast relies on onApiFailed calling this method only for CancelRideException.
        final String cancellationMessage = Functions.getCancellationMessage(this, ((CancelRideException) exception).reason);
        showCancellationDialog(cancellationMessage);
    }
}
