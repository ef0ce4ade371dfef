/*
 * Rating screen for a ride, where the user rates the driver and the car on two star bars. Three
 * floating buttons save the ride's pickup, its dropoff or the whole route as a favorite.
 * showAndFinish starts the screen with the ride as an intent extra, and setupReferences reads it;
 * each resume, setup reloads the ride from shared preferences or goes back to the map if none is
 * stored. Each favorite button calls getFavoritesName, whose Observable shows a name dialog and
 * emits the typed name. Subscriber chains then call the favorites service and show either the
 * submitted dialog or the favorites-full alert.
 */
package com.tornevo.cytevia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.images.DownloadOptions;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.CancelRideException;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.push.AnalyticsHelper;
import com.tornevo.cytevia.services.OngoingService;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import app.widget.toast.ToastUtils;

import rx.Observable;
import rx.Subscriber;

public class RatingActivity extends DefaultRatingActivity implements RatingBar.OnRatingBarChangeListener {

    /**
     * Log tag that the favorite listener and subscriber classes also use.
     */
    public static final String TAG4 = RatingActivity.class.getName();

    @BindView(R.id.pickupFab)
    FloatingActionButton pickupFab;
    @BindView(R.id.dropoffFab)
    FloatingActionButton dropoffFab;
    @BindView(R.id.routeFab)
    FloatingActionButton routeFab;
    @BindView(R.id.favoritesFam)
    FloatingActionMenu favoritesFam;
    @BindView(R.id.driverRatingBarInput)
    protected RatingBar driverRatingBarInput;
    @BindView(R.id.carRatingBarInput)
    protected RatingBar carRatingBarInput;
    @BindView(R.id.driverRateLbl)
    protected TextView driverRateLbl;
    @BindView(R.id.carRateLbl)
    protected TextView carRateLbl;

    /**
     * The current name dialog. getFavoritesName checks it to refuse a second dialog, and the
     * confirm and cancel handlers dismiss it.
     */
    android.support.v7.app.AlertDialog favoritesDialog;

    /**
     * Rating labels from R.array.rates, indexed by whole stars minus one in onRatingChanged.
     */
    private String[] rateLabels;
    /**
     * The same object as this; showOkDialog and the cancel handler use it as the dialog context
     * and the source of focus.
     */
    Activity hostActivity = this;

    /**
     * Puts the ride under the extra key that setupReferences reads, then finishes the calling
     * screen.
     */
    public static void showAndFinish(DefaultActivity activity, RideInfo ride) {
        Log.i(TAG4, "FUNCTION : showAndFinish");
        Intent intent = new Intent(activity, RatingActivity.class);
        intent.putExtra("com.tornevo.cytevia.intent.data.RIDE", ride);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG4, "FUNCTION : onCreate");
        OngoingService.stopService(this);
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logEvent(FirebaseAnalytics.getInstance(this), this, AnalyticsHelper.RATING);
        initializeFabs();
    }

    @Override
    public void onResume() {
        Log.i(TAG4, "FUNCTION : onResume");
        super.onResume();
        // setup runs on every resume, so the ride and driver details are reloaded each time the
        // screen returns.
        setup();
    }

    private void setup() {
        Log.i(TAG4, "FUNCTION : setup");
        // With no stored ride, the screen leaves for the map instead of showing the rating form.
        if (!SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
            navigateToMap();
            return;
        }
        // The stored ride is assigned to rideInfo before the null check; the driver's name and
        // rounded picture are set only when it is non-null.
        if ((rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class)) != null) {
            lblFirstName.setText(rideInfo.getDriverInfo().getName());
            // The download is tracked with addSubscription; its result is ignored and failures go
            // to RxHelper.onFail.
            addSubscription(ServiceLocator.instance.getImageLoader()
                    .downloadRounded(this, rideInfo.getDriverInfo().getPicture(), DownloadOptions.Size.MEDIUM, imgPictureUser)
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
        }
    }

    @Override
    protected final void setupReferences() {

        Log.i(TAG4, "FUNCTION : setupReferences");

        this.setFinishOnResume();

        // Both bars start light grey; onRatingChanged later calls setRatingBarUnselectedColor on
        // the bar the user changed.
        this.setRatingBarColors(R.color.Grey_Light, new RatingBar[]{driverRatingBarInput});
        this.setRatingBarColors(R.color.Grey_Light, new RatingBar[]{carRatingBarInput});

        // Each label stays hidden until its own bar receives a rating.
        driverRateLbl.setVisibility(View.INVISIBLE);
        carRateLbl.setVisibility(View.INVISIBLE);

        // The ride comes from the extra that showAndFinish sets; setup can later replace it with
        // the stored copy.
        rideInfo = (RideInfo) getIntent().getSerializableExtra("com.tornevo.cytevia.intent.data.RIDE");

        rateLabels = getResources().getStringArray(R.array.rates);

        driverRatingBarInput.setOnRatingBarChangeListener(this);
        carRatingBarInput.setOnRatingBarChangeListener(this);

        // onRatingChanged switches this tag from notRated to rated.
        rideRateBtn.setTag("notRated");
    }

    private void initializeFabs() {
        Log.i(TAG4, "FUNCTION : initializeFabs");

        favoritesFam.setIconAnimated(false);

        // Each button saves a different favorite: the pickup point, the dropoff point, or the
        // pickup-to-dropoff route.
        pickupFab.setOnClickListener(new RatingActivity$1(this));
        dropoffFab.setOnClickListener(new RatingActivity$2(this));
        routeFab.setOnClickListener(new RatingActivity$3(this));
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Log.i(TAG4, "FUNCTION : onRatingChanged");

        // Any change to either bar relabels the rate button and tags it as rated.
        this.rideRateBtn.setText("تایید");

        this.rideRateBtn.setTag("rated");

        int ratingValue = (int) rating;
        // Maps stars to a label index by truncating: 3.5 gives 3, so index 2. Zero stars gives
        // index 0, the same as one star.
        int labelPos = (ratingValue > 0 ? ratingValue : 1) - 1;

        // A zero rating is raised to one star
        ratingBar.setRating(ratingValue == 0 ? 1.0F : ratingValue);

        // The view id tells which bar changed, and so picks the analytics event, the label and the
        // bar to recolor.
        switch (ratingBar.getId()) {
            case R.id.driverRatingBarInput:
                this.trackEvent(EventAction.DRIVER_RATING_IN_RATING_ACTIVITY);
                this.driverRateLbl.setText(labelPos >= 0 ? rateLabels[labelPos] : "");
                this.driverRateLbl.setVisibility(View.VISIBLE);
                setRatingBarUnselectedColor(new RatingBar[]{driverRatingBarInput});
                break;
            case R.id.carRatingBarInput:
                this.trackEvent(EventAction.CAR_RATING_IN_RATING_ACTIVITY);
                this.carRateLbl.setText(labelPos >= 0 ? rateLabels[labelPos] : "");
                this.carRateLbl.setVisibility(View.VISIBLE);
                setRatingBarUnselectedColor(new RatingBar[]{carRatingBarInput});
                break;
        }
    }

    @Override
    protected final int getDriverRating() {
        // The cast drops fractional stars, so 4.5 is reported as 4; the car rating does the same.
        return (int) this.driverRatingBarInput.getRating();
    }

    @Override
    protected final int getCarRating() {
        return (int) this.carRatingBarInput.getRating();
    }

    @Override
    protected final String getDriverComment() {
        return this.txtComments.getText().toString();
    }

    @Override
    protected final void navigateToMap() {
        Log.i(TAG4, "FUNCTION : goToMainMap");
        // Clears the session's ride state before it leaves this screen.
        UserSession.clearRideState(this);
        android.support.v4.app.a_2.a(this);
        Intent goToMainActivity = new Intent(this, NewMainMapActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the map in a fresh task, which removes this
        // screen and everything under it.
        goToMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(goToMainActivity);
    }

    @Override
    protected final void onApiFailed(ApiException e) {
        Log.i(TAG4, "FUNCTION : onApiFailed => " + e.toString());
        e.printStackTrace();

        // Only cancellation errors show a dialog; any other API failure is logged and printed.
        if (e instanceof CancelRideException) {
            runOnUiThread(() -> showCancellationFromError(e));
        }
    }

    private void showCancellationFromError(ApiException e) {
        // Functions turns the cancellation reason carried by the exception into the message text.
        String message = Functions.getCancellationMessage(this, ((CancelRideException) e).reason);
        showCancellationDialog(message);
    }

    /**
     * Builds the name dialog for one subscriber: confirm sends a valid name to it, and cancel
     * unsubscribes it. The dialog is stored in favoritesDialog so overlapping requests can be
     * refused.
     */
    private void showFavoritesNameDialog(boolean isRoute, Subscriber<? super String> subscriber) {
        Log.i(TAG4, "FUNCTION : getFavoritesName => In Observable");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).a(true);

        View v = getLayoutInflater().inflate(R.layout.select_name_for_favorites_dialog, null);

        builder.a(v);
        favoritesDialog = builder.a();

        // Requests the soft keyboard together with the dialog, so the name can be typed straight
        // away.
        favoritesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Typeface iransans = Functions.getTypeFace("fonts/IRANSANS.TTF");

        Button confirmBtn = v.findViewById(R.id.confirm_btn);
        TextView titleText = v.findViewById(R.id.title_text);
        ImageView cancelBtn = v.findViewById(R.id.btnCancel);
        EditText localNameInput = v.findViewById(R.id.name_input_et);

        confirmBtn.setTypeface(iransans);

        ImageView placeIcon = v.findViewById(R.id.input_favorite_place_name_iv);
        confirmBtn.setTypeface(iransans);

        ImageView routeIcon = v.findViewById(R.id.input_favorite_route_name_iv);

        // In route mode the title and hint are replaced and the route icon is shown; otherwise the
        // layout's text stays and the place icon is shown.
        if (isRoute) {
            Log.i(TAG4, "FUNCTION : getFavoritesName => It is route ,, going to set text and hint for route");
            titleText.setText("نام مسیر مورد علاقه");
            localNameInput.setHint("نام مسیر مورد علاقه خود را وارد کنید");

            routeIcon.setVisibility(View.VISIBLE);

            placeIcon.setVisibility(View.GONE);
        } else {
            routeIcon.setVisibility(View.GONE);

            placeIcon.setVisibility(View.VISIBLE);
        }

        confirmBtn.setOnClickListener((v1) -> onFavoriteNameConfirmed(localNameInput, subscriber, v1));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Hides the keyboard for the focused view, closes the dialog and unsubscribes, so
                // no name is emitted and nothing is saved.
                hideKeyboard(hostActivity.getCurrentFocus());
                favoritesDialog.dismiss();
                favoritesDialog.hide();
                subscriber.unsubscribe();
            }
        });
        favoritesDialog.show();
    }

    private void onFavoriteNameConfirmed(EditText localNameInput, Subscriber<? super String> subscriber, View v1) {
        // The trimmed name must be longer than two characters: "  ab " is rejected and "abc" is
        // accepted. The untrimmed text is what gets emitted.
        if (localNameInput.getText().toString().trim().length() > 2) {
            favoritesDialog.dismiss();
            subscriber.onNext(localNameInput.getText().toString());
        } else {
            // When the name is too short, the dialog stays open and a toast asks for a longer
            // name.
            ToastUtils.makeText(RatingActivity.this, "نامی بیشتر از ۲ حرف وارد کنید.").show();
        }
    }

    /**
     * The subscribers call this for error code 671. The dialog is constructed on the calling
     * thread and shown through runOnUiThread.
     */
    public final void showFavoriteIsFullAlert() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        Log.i(TAG4, "FUNCTION : showFavoriteIsFullAlertDialog");
        runOnUiThread(() -> showFavoriteFullDialog(dialog));
    }

    private static void showFavoriteFullDialog(SweetAlertDialog dialog) {
        if (!dialog.isShowing()) {
            dialog.a("خطا")
                    .b("تعداد مکان های مورد علاقه بیش از حد مجاز است\nبرای افزون مکان مورد علاقه یکی از مکان های مورد علاقه را پاک کنید")
                    .d("باشه").show();
            // The click callback stored in b dismisses this same dialog.
            dialog.b = clicked -> dismissDialog(dialog);
        }
    }

    private static void dismissDialog(SweetAlertDialog dialog) {
        dialog.dismiss();
    }

    // Opens as a progress dialog and then switches it to the success type
    static void showOkDialog(RatingActivity activity, String name) {
        Log.i(TAG4, "FUNCTION : showOkDialog");
        // hostActivity is this same activity, used here as the dialog's context.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity.hostActivity, 5);
        sweetAlertDialog.show();
        sweetAlertDialog.a(2, false);
        sweetAlertDialog.a(activity.getString(R.string.sweet_alert_submitted));
        // The favorite's name, or the route's description, fills the format string of the
        // submitted message.
        sweetAlertDialog.b(String.format(activity.getString(R.string.sweet_alert_location_submitted), name));
        sweetAlertDialog.d(activity.getString(R.string.sweet_alert_oh_yesss));
        // When the callback fires, RatingActivity$5 just dismisses the dialog.
        sweetAlertDialog.b = new RatingActivity$5(activity);
    }

    /**
     * The Observable is lazy: a dialog appears only when it is subscribed, once per subscription.
     * If a name dialog is already showing, it emits an error at once, and the name subscribers
     * only log that error.
     */
    static Observable<String> getFavoritesName(RatingActivity activity, boolean isRoute) {
        Log.i(TAG4, "FUNCTION : getFavoritesName");
        android.support.v7.app.AlertDialog dialog = activity.favoritesDialog;
        if (dialog != null && dialog.isShowing()) {
            Log.i(TAG4, "FUNCTION : getFavoritesName => Dialog is already showing");
            return Observable.error(new RuntimeException("An alert dialog is already showing."));
        }
        return Observable.create(subscriber -> activity.showFavoritesNameDialog(isRoute, subscriber));
    }

}
