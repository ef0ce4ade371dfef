/*
 * Shows the rating screen for a finished ride: it fills in the driver's name, ride count, rating
 * and pictures, turns the star input into a text label, and watches for the ride reaching a final
 * status. setupReferences first reads the ride from the intent, but setup, which runs on every
 * onResume, replaces it with the copy stored in shared preferences. goToMainMap decides where the
 * user goes next: a one-time favorite-ride offer, the share screen for a top rating, or the main
 * map. onApiFailed reacts only to ride cancellations.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.exceptions.CancelRideException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.FavoriteRide;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.rx.android.content.ContentObservable;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RatingActivity extends DefaultRatingActivity implements RatingBar.OnRatingBarChangeListener {

    @Bind(R.id.btnDirectory) protected RatingBar ratingBarInput;
    @Bind(R.id.lineDirectory) protected TextView lblRate;
    @Bind(R.id.plateView) protected ImageView imgPictureCar;
    /**
     * Rate labels from R.array.rates, indexed by star count minus one; a getRate() equal to this
     * array's length counts as the top rating in goToMainMap.
     */
    private String[] mRates;


    /**
     * Stores the ride under the same extra key that setupReferences reads, then finishes the
     * calling screen.
     */
    public static void showAndFinish(DefaultActivity mActivity, RideInfo rideInfo) {
        mActivity.startActivity(new Intent(mActivity, RatingActivity.class)
                .putExtra("com.teldania.nekso.intent.data.RIDE", rideInfo));
        mActivity.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setup();
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();
        setRatingBarColor(ratingBarInput);
        mRideInfo = (RideInfo) getIntent().getSerializableExtra("com.teldania.nekso.intent.data.RIDE");
        ratingBarInput.setOnRatingBarChangeListener(this);
        mRates = getResources().getStringArray(R.array.rates);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Rounds the rating down and treats anything below one star as one, so 3.5 gives index 2
        // and 0 gives index 0. The bar is then set back to that whole number (3.5 becomes 3), so
        // getRate() matches the label shown.
        int position = ((int) rating >= 1 ? (int) rating : 1) - 1;
        lblRate.setText(position >= 0 ? mRates[position] : "");
        ratingBar.setRating((int) rating == 0 ? 1 : (int) rating);
    }

    @Override
    protected String getPhoneNumber() {
        return mRideInfo.getDriverInfo().getPhone();
    }

    @Override
    protected RideInfo getRide() {
        return mRideInfo;
    }

    @Override
    protected String getSOSPhoneNumber() {
        return mRideInfo.getDriverInfo().getControllerInfo().getPhone();
    }

    @Override
    protected int getRate() {
        // Casting drops any fraction, so 4.5 stars would give 4.
        return (int) ratingBarInput.getRating();
    }

    @Override
    protected void goToMainMap() {
        // The ride is removed from the session before any of the three branches runs.
        SessionManager.deleteRide(this);
        if (!mSettings.isFavoriteOffered()) {
            // The flag is set before the dialog opens, so a later pass through here skips the
            // offer. It also goes to the server with the settings call that follows.
            mSettings.setFavoriteOffered(true);

            // Whatever the user answers, a wait dialog stays open while the settings are saved.
            // The returned settings are then written to preferences, and the wait dialog's
            // subscription is cancelled to close it. Finally the original answer is passed on.
            addSubscription(DialogHelper.showConfirmDialog(this,
                    R.string.dlg_msg_service_cancelled_auto_cancel,
                    R.string.dlg_lbl_digit_four,
                    R.string.dlg_btn_save,
                    R.string.dlg_title_user_validation)
                    .flatMap((response) -> DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .flatMap((subscription) -> Constants.BUSINESS_DELEGATE.getSessionBI()
                                    .settings(SessionManager.getUserId(this), mSettings)
                                    .map((settings) -> {
                                        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.SETTINGS, settings);
                                        RxHelper.unsubscribeIfNotNull(subscription);
                                        return response;
                                    })))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((response) -> {
                        sendGAEvent(R.string.ga_category_my_cards, R.string.ga_label_confirm
                                , response ? R.string.ga_label_set_dropoff
                                        : R.string.ga_label_select_driver);
                        // Yes opens the favorite-ride editor prefilled with this ride's pickup and
                        // dropoff and closes this screen; no goes to the main map.
                        if (response) {
                            FavoriteRideActivity.show(this,
                                    new FavoriteRide.Builder()
                                            .setPickup(mRideInfo.getPickup())
                                            .setDropoff(mRideInfo.getDropoff())
                                            .build(),
                                    FavoriteRideActivity.FavoriteType.Ride);
                            finish();
                        } else {
                            MainMapActivity.showAndFinish(this, true);
                        }
                    }, RxHelper.onFail(this)));
        } else if (getRate() == mRates.length) {
            ShareRideActivity.showAndFinish(this);
        } else {
            MainMapActivity.showAndFinish(this, true);
        }
    }

    private void setup() {
        // With no stored ride there is nothing to rate, so the user is sent on at once.
        if (!SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
            goToMainMap();
        } else {
            // The stored ride replaces the one read from the intent, so getPhoneNumber, getRide
            // and the status polling all use this copy.
            if ((mRideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class)) != null) {
                RatingInfo ratingInfo = mRideInfo.getDriverInfo().getRatingInfo();
                lblFirstName.setText(mRideInfo.getDriverInfo().getName().split(" ")[0]);
                // The completed-rides text is set only for a positive count, so zero leaves the
                // label as laid out.
                if (ratingInfo.getRidesCompleted() > 0) {
                    lblRidesCompleted.setText(String.format(getString(R.string.haveCoupon), ratingInfo.getRidesCompleted()));
                }
                ratingBar.setRating(ratingInfo.getRate());
                ImageBI imageBI = Constants.BUSINESS_DELEGATE.getImageBI();
                // Both picture downloads fill their image views and ignore the result. The status
                // watcher below polls at once and then every 60 seconds. A failed poll is replaced
                // by the observable from RxHelper.onFailNever, so the merged stream does not end
                // with an error. Only AUTO_COMPLETED, CLOSED or COMPLETED reach this activity,
                // which is the observer, on the main thread.
                addSubscription(imageBI
                        .downloadRounded(this, mRideInfo.getDriverInfo().getPicture(), ImageBI.Size.MEDIUM, imgPictureUser)
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
                addSubscription(imageBI
                        .downloadRounded(this, mRideInfo.getDriverInfo().getCarInfo().getPicture(), ImageBI.Size.MEDIUM, imgPictureCar)
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
                // Reacts when the ride ends, either through the auto-rate broadcast or by polling its status every minute
                addSubscription(Observable.merge(ContentObservable.fromBroadcast(this, new IntentFilter("com.teldania.nekso.passenger.intent.action.AUTO_RATE"))
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .flatMap(intent -> Observable.just(RideStatus.AUTO_COMPLETED)),
                        Observable.interval(0L, 60L, TimeUnit.SECONDS)
                                .flatMap((interval) -> Constants.BUSINESS_DELEGATE.getRidesBI().get(mRideInfo.getId())
                                        .onErrorResumeNext(RxHelper.onFailNever(this)))
                                .map((response) -> response.getStatus()))
                        .filter((response) -> Arrays.asList(RideStatus.AUTO_COMPLETED
                                , RideStatus.CLOSED
                                , RideStatus.COMPLETED)
                                .contains(response))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this
                                , RxHelper.onFail(this)));
            }
        }
    }

    @Override
    protected void onApiFailed(NeksoException ex) {
        // Only cancellations are handled. runOnUiThread builds the dialog on the main thread,
        // whichever thread reports the failure.
        if (ex instanceof CancelRideException)
            runOnUiThread(() -> showCancellationDialog(Functions.getCancellationMessage(this, ((CancelRideException) ex).getCancellationReason())));
    }

}
