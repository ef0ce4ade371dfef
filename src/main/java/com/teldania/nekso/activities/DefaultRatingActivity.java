/*
 * Base activity for rating a finished ride: a confirm tap with a nonzero rate sends the rate and
 * comment through the rides business layer behind a wait dialog, then leaves via goToMainMap.
 * While resumed it listens for a cancellation broadcast and looks up the last known location once,
 * which a later SOS request sends. The rating, SOS and cancellation-dialog flows share
 * mSubscription: each unsubscribes the previous one before starting, and onDestroy releases the
 * last. Subclasses supply the chosen rate, the phone numbers, the ride and the navigation home,
 * and mRideInfo must be set before a rating is sent.
 */
package com.teldania.nekso.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.CancelRideException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.ServerUnavailableException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.Settings;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.rx.android.content.ContentObservable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The Action1<RideStatus> implementation is a no-op, so ride status updates delivered to this
 * activity change nothing here.
 */
public abstract class DefaultRatingActivity extends DefaultActivity
        implements View.OnClickListener, View.OnTouchListener, Action1<RideStatus> {
  @Bind(R.id.viewUserDetails)
  protected ImageView imgPictureUser;
  @Bind(R.id.btnHelp)
  protected EditText txtComents;
  @Bind(R.id.ratingBar)
  protected RatingBar ratingBar;
  @Bind(R.id.lblFirstName)
  protected TextView lblFirstName;
  @Bind(R.id.lblRidesCompleted)
  protected TextView lblRidesCompleted;

  /**
   * Holds the dialog flow that is running now, whether rating, SOS or cancellation. Every method
   * that starts one of these flows unsubscribes it first, so at most one of them is active.
   */
  private Subscription mSubscription;
  protected RideInfo mRideInfo;
  protected Settings mSettings;
  /**
   * Stays null until the location lookup in onResume succeeds; until then an SOS request sends
   * latitude and longitude 0.
   */
  protected Geolocation mLastLocation;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_rating);

    setRatingBarColor(ratingBar);

    // Falls back to a fresh Settings when nothing is stored, so mSettings is non-null from here
    // on.
    mSettings = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.SETTINGS, Settings.class, new Settings());
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The broadcast carries a CancellationReason name. It is turned into a message and shown in an
    // OK dialog, which replaces any running flow, including a rating request.
    addSubscription(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.CANCELLATION"))
        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
        .map(this::cancellationMessage)
        .subscribe(this::showCancellationDialog, RxHelper.onFail(this)));

    // The lookup is requested only while no location is held, so once a location has been stored,
    // later resumes skip both the permission check and the lookup.
    if (mLastLocation == null) {
      addSubscription(checkPermission(R.string.rdb_preferences_favorite_places, true, Manifest.permission.ACCESS_FINE_LOCATION)
          .flatMap(this::lastLocationObservable)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::setLastLocation, RxHelper.onFail(this)));
    }
  }

  String cancellationMessage(Intent intent) {
    // valueOf throws on a missing or unknown reason name. Because it runs inside the map stage,
    // that error reaches RxHelper.onFail instead of the dialog.
    return Functions.getCancellationMessage(this, CancellationReason.valueOf(intent.getStringExtra("com.teldania.nekso.intent.data.CANCEL_REASON")));
  }

  /**
   * The Void argument is the result of the permission check and is ignored. The lookup is
   * subscribed on the io scheduler, and the result is moved to the main thread before
   * setLastLocation stores it.
   */
  Observable<Geolocation> lastLocationObservable(Void v) {
    return getAppContext().getGeocodingHelper().getLastCurrentLocation().subscribeOn(Schedulers.io());
  }

  void setLastLocation(Geolocation pLocation) {
    mLastLocation = pLocation;
  }

  @Override
  protected void onDestroy() {
    RxHelper.unsubscribeIfNotNull(mSubscription);
    super.onDestroy();
  }

  /**
   * Ignores the back key.
   */
  @Override
  public void onBackPressed() {

  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_rating, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Home and action_cancel are consumed with no action, so neither one leaves the screen.
    switch (item.getItemId()) {
      case android.R.id.home:
      case com.tornevo.cytevia.R.id.action_cancel:
        return true;
      case com.tornevo.cytevia.R.id.action_sos:
        sendGAEvent(R.string.ga_event_tap, R.string.ga_label_confirm, R.string.ga_label_delete_credit_card);
        // SOS first needs the CALL_PHONE permission. It then runs the wait-dialog flow that sends
        // the SOS request and afterwards dials the SOS number.
        addSubscription(checkPermission(R.string.rdb_preferences_driver_choose, true, Manifest.permission.CALL_PHONE).subscribe(this::onSosConfirmed, RxHelper.onFail(this)));
        return true;
      case com.tornevo.cytevia.R.id.action_call:
        sendGAEvent(R.string.ga_event_tap, R.string.ga_label_confirm, R.string.ga_label_directory);
        addSubscription(checkPermission(R.string.rdb_preferences_driver_choose, true, Manifest.permission.CALL_PHONE).subscribe(this::onCallConfirmed, RxHelper.onFail(this)));
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  void onSosConfirmed(Void nothing) {
    showSOSDialog();
  }

  void onCallConfirmed(Void nothing) {
    Functions.launchCall(this, getPhoneNumber());
  }

  @OnClick(R.id.btnTutorial)
  @Override
  public void onClick(final View v) {
    // A rate of 0 means nothing was chosen, so the tap is ignored. Taps that isDoubleClick reports
    // as repeats are dropped too.
    final int rate = getRate();

    if (!isDoubleClick() && v.getId() == R.id.btnTutorial && rate > 0) {
      sendGAEvent(R.string.ga_label_any_driver, R.string.ga_label_confirm, R.string.ga_label_send_sms);
      rate(rate);
    }
  }

  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    return false;
  }

  protected void rate(final int rate) {
    // The comment-suggestion flag is pushed only the first time a non-empty comment is rated. It
    // is set on the local mSettings before the request, so later ratings from this activity do not
    // send it again even if that request fails. The settings are stored locally only when the
    // server call succeeds.
    if (txtComents.getText().toString().length() > 0 && !mSettings.isCommentSuggestion()) {
      //Send settings
      mSettings.setCommentSuggestion(true);

      addSubscription(Constants.BUSINESS_DELEGATE.getSessionBI().settings(SessionManager.getUserId(this), mSettings).subscribe(this::saveSettings, RxHelper.onFail(this)));
    }

    RxHelper.unsubscribeIfNotNull(mSubscription);

    // The Subscription emitted by the wait dialog is carried through the rate request by
    // applyToSubscription and is released in onRated before navigating home.
    mSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
        .subscribeOn(AndroidSchedulers.mainThread())
        .flatMap(subscription -> rateRide(rate, subscription))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onRated, RxHelper.onFail(this));
  }

  void saveSettings(Settings settings) {
    SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.SETTINGS, settings);
  }

  Observable<Subscription> rateRide(int rate, Subscription subscription) {
    // The comment is read when the request is built and may be empty. For example, a rate of 4
    // with no text sends rate 4 and an empty comment.
    return Constants.BUSINESS_DELEGATE.getRidesBI().rate(mRideInfo.getId(), new RatingInfo.Builder().setRate(rate)
        .setComment(txtComents.getText().toString())
        .build()).map(RxHelper.applyToSubscription(subscription));
  }

  void onRated(Subscription subscription) {
    RxHelper.unsubscribeIfNotNull(subscription);
    goToMainMap();
  }

  protected void showCancellationDialog(String pMessage) {
    // Replaces whatever flow is running, including an in-flight rating. Tapping OK goes to the
    // main map.
    RxHelper.unsubscribeIfNotNull(mSubscription);
    mSubscription = DialogHelper.showOkDialog(this, R.string.done, pMessage)
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onCancellationDialogOk, RxHelper.onFail(this));
  }

  void onCancellationDialogOk(Boolean pDummy) {
    goToMainMap();
  }

  private void showCancelDialog() {
    RxHelper.unsubscribeIfNotNull(mSubscription);

    // The filter lets only a confirmation through, so declining ends the flow with no further
    // action. Confirming logs an event, then cancels the ride with reason NONE behind a wait
    // dialog.
    mSubscription = DialogHelper.showConfirmDialog(this, R.string.dlg_msg_service_cancelled_counterpart_no_show, R.string.dlg_lbl_digit_four, R.string.dlg_btn_go_back, R.string.dlg_title_favorites_delete_ride)
        .subscribeOn(AndroidSchedulers.mainThread())
        .filter(DefaultRatingActivity::isConfirmed)
        .doOnNext(this::onCancelAccepted)
        .flatMap(this::showCancelWaitDialog)
        .subscribe(this::onCancelled, RxHelper.onFail(this));
  }

  static Boolean isConfirmed(Boolean pConfirmed) {
    return pConfirmed;
  }

  void onCancelAccepted(Boolean pConfirm) {
    sendGAEvent(R.string.ga_label_auto_rate, R.string.ga_label_confirm, R.string.ga_label_edit_pickup);
  }

  Observable<Subscription> showCancelWaitDialog(Boolean pNothing) {
    return DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
        .subscribeOn(AndroidSchedulers.mainThread())
        .flatMap(subscription -> cancelRide(subscription));
  }

  Observable<Subscription> cancelRide(Subscription subscription) {
    return Constants.BUSINESS_DELEGATE.getRidesBI().cancel(mRideInfo.getId(), CancellationReason.NONE.name()).map(RxHelper.applyToSubscription(subscription));
  }

  void onCancelled(Subscription subscription) {
    RxHelper.unsubscribeIfNotNull(subscription);
    goToMainMap();
  }

  private void showSOSDialog() {
    RxHelper.unsubscribeIfNotNull(mSubscription);
    mSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
        .subscribeOn(AndroidSchedulers.mainThread())
        .flatMap(subscription -> sosRequest(subscription))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onSosSent, RxHelper.onFail(this));
  }

  Observable<Subscription> sosRequest(Subscription subscription) {
    // onErrorReturn turns a failed SOS request into a null item, so onSosSent still runs and the
    // SOS number is dialed even when the server call fails.
    return Constants.BUSINESS_DELEGATE.getRidesBI().sos(getRide().getId(), mLastLocation != null ? mLastLocation.getLatitude() : 0d, mLastLocation != null ? mLastLocation.getLongitude() : 0d)
        .onErrorReturn(RxHelper.errorNull())
        .map(RxHelper.applyToSubscription(subscription));
  }

  void onSosSent(Subscription subscription) {
    RxHelper.unsubscribeIfNotNull(subscription);
    Functions.launchCall(this, getSOSPhoneNumber());
  }

  @Override
  protected void onApiFailed(NeksoException exception) {
    // A ride-cancellation error shows its reason in a dialog on the UI thread. A
    // server-unavailable error leaves the user on this screen, and any other failure goes to the
    // main map.
    if (exception instanceof CancelRideException) {
      runOnUiThread(() -> showCancellationReason(exception));
    } else if (!(exception instanceof ServerUnavailableException)) {
      goToMainMap();
    }
  }

  void showCancellationReason(NeksoException exception) {
    // The cast holds because onApiFailed calls this only after its instanceof check.
    showCancellationDialog(Functions.getCancellationMessage(this, ((CancelRideException) exception).getCancellationReason()));
  }

  /**
   * Values above 0 enable sending; 0 or less makes onClick ignore the tap.
   */
  protected abstract int getRate();

  protected abstract String getPhoneNumber();

  protected abstract String getSOSPhoneNumber();

  protected abstract RideInfo getRide();

  protected abstract void goToMainMap();

  @Override
  public void call(RideStatus rideStatus) {
    // no-op
  }
}
