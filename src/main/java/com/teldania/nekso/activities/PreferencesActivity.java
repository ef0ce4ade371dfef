/*
 * Lets a passenger finish a ride request before it is posted: car category, cash or credit,
 * matching mode and an optional coupon, with the price and stored credit shown. The static show
 * checks trip distance against the saved config and starts the screen with the request and actor
 * locations as extras, which setupReferences reads back. onResume fetches the price and the
 * remaining credit asynchronously, and renderControls picks credit or cash only once both are
 * known. A coupon is checked with the server and kept in coupn, and the final tap copies payment,
 * coupon and category into the request and posts it.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.EmptyResponseException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotFoundException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.Coupon;
import com.teldania.nekso.models.PaymentInfo;
import com.teldania.nekso.models.PaymentType;
import com.teldania.nekso.models.PriceInfo;
import com.teldania.nekso.models.RemainResponse;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.PassengerDialogHelper;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.views.MatchingMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PreferencesActivity extends DefaultActivity implements View.OnClickListener {
    /**
     * Constants
     */
    public static final int REQUEST_PREFERENCES = 0x17C;
    /**
     * Subscriptions
     */
    private Subscription mDialogSubscription;
    /**
     * Ride Data
     */
    private RideRequest mRideRequest;
    /**
     * Rebuilt from the ArrayList extra in setupReferences and passed unchanged to
     * AvailableDriversActivity.postRequest.
     */
    private Set<ActorLocation> actorLocations;
    /**
     * Changed only by the rvRideHistory and lblResults ids in onClick. The default ANY_DRIVER
     * matches the colours setupReferences applies at start.
     */
    private MatchingMode matchingMode = MatchingMode.ANY_DRIVER;
    private String mCurrentCoupon = "";
    /**
     * Category string sent to the price call and into the request. The default "NORMAL" matches
     * the separator case, so the first price shown is for that category.
     */
    private String carCatgeory = "NORMAL";
    /**
     * Coupon token last accepted by the server, or null when none is accepted. It is cleared on
     * any edit of etCoupon, on rejection and on delete. Its value at the final tap is what goes
     * into PaymentInfo as the coupon token.
     */
    private String coupn;
    private String lastDigits;
    private String paymentMethod;

    /**
     * Shown over the credit option while credit cannot be used. Its clicks reach onClick as
     * txtReferencePoint, which opens the top-up dialog while rdbCreditCard is disabled.
     */
    @Bind(R.id.txtReferencePoint)
    protected View viewCreditListener;
    @Bind(R.id.btnRecover)
    protected RadioButton rdbCash;
    @Bind(R.id.lblReferencePoint)
    protected RadioButton rdbCreditCard;
    @Bind(R.id.lblResults)
    protected RadioButton rdbChoose;
    @Bind(R.id.rvRideHistory)
    protected RadioButton rdbCloser;

    @Bind(R.id.btnRequestRide)
    protected TextView tvRidePrice;

    @Bind(R.id.ratingBarInput)
    protected TextView txtRidePriceTotal;

    @Bind(R.id.viewRatingReceived)
    protected View llCredit;
    @Bind(R.id.ratingBarReceived)
    protected TextView tvCurrentCredit;
    @Bind(R.id.txtCounter)
    protected TextView tvCreditMessage;
    /**
     * -1 means not loaded yet. renderControls does nothing until both currentCredit and ridePrice
     * have been set by their responses.
     */
    long currentCredit = -1;
    long ridePrice = -1;
    /**
     * Payable amount from the most recent price or coupon response.
     */
    double ridePayablePrice = -1;

    @Bind(R.id.tvTestCoupon)
    protected Button btnTopup;
    @Bind(R.id.lblRate)
    protected TextView tvCoupon;
    @Bind(R.id.txtComents)
    protected TextView tvDeleteCoupon;
    @Bind(R.id.fabRateRide)
    protected View llCouponContainer;
    @Bind(R.id.txtEmail)
    protected TextView tvTestCoupon;
    @Bind(R.id.progressRecoverStatus)
    protected EditText etCoupon;

    @Bind(R.id.lblRecoverStatus)
    protected ImageView iv_coupon_list;

    @Bind(R.id.iv_coupon_list)
    protected ImageView iv_car_cat_vip;
    @Bind(R.id.rdbCreditCard)
    protected ImageView iv_car_cat_women;
    @Bind(R.id.llCredit)
    protected ImageView iv_car_cat_van;


    @Bind(R.id.rdbCloser)
    protected ImageView iv_car_cat_normal;


    @Bind(R.id.segment_text)
    protected TextView tv_car_cat_vip;
    @Bind(R.id.viewCreditListener)
    protected TextView tv_car_cat_women;
    @Bind(R.id.tvCurrentCredit)
    protected TextView tv_car_cat_van;
    @Bind(R.id.rdbChoose)
    protected TextView tv_car_cat_normal;

    @Bind(R.id.pagerDriverProfile)
    protected ProgressBar progressLoad;

    /**
     * Static Methods
     */
    public static boolean show(final DefaultActivity activity, final UserProfile userProfile, final RideRequest rideRequest, final Set<ActorLocation> actorLocations) {
        // Returns true only when it actually starts the screen. A missing config, or a distance
        // outside the configured range, returns false; the out-of-range case shows an OK dialog on
        // the caller instead.
        boolean isShowed = false;
        // Without a stored CONFIG nothing is shown and no dialog appears.
        if (SharedPreferencesHelper.has(activity, SharedPreferencesHelper.Property.CONFIG)) {
            final Config config = SharedPreferencesHelper.get(activity, SharedPreferencesHelper.Property.CONFIG, Config.class);
            final double distance = Functions.distanceBetween(rideRequest.getPickup().getGeolocation(), rideRequest.getDropoff().getGeolocation());
            // Both bounds come from the stored config, and the message depends on which bound
            // failed. With a minimum of 500, a maximum of 50000 and a distance of 300, the first
            // message is chosen; at 60000 the second one is.
            if (distance < config.getMinimumRideDistance() || distance > config.getMaximumRideDistance()) {
                activity.addSubscription(DialogHelper.showOkDialog(activity,
                        R.string.download,
                        (distance < config.getMinimumRideDistance()) ? R.string.dlg_msg_update_profile_without_phone : R.string.dlg_msg_total_credit,
                        R.string.accept)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(activity)));
            } else {
                isShowed = true;
                // The set is copied into an ArrayList because setupReferences casts the extra back
                // to ArrayList. Passing the set directly would make that cast fail.
                final ArrayList<ActorLocation> actorLocationArrayList = new ArrayList<>(actorLocations);
                final Intent intent = new Intent(activity, PreferencesActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", rideRequest)
                        .putExtra("com.teldania.nekso.intent.data.ACTOR_LOCATION_LIST", actorLocationArrayList);
                // The extra keys must match the ones setupReferences reads.
                activity.startActivity(intent);
            }
        }
        return isShowed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, from any request code, falls back to cash. A
        // PaymentInfo is created when the request has none, so later reads never see a null
        // payment.
        if (resultCode != RESULT_OK) {
            if (mRideRequest.getPaymentInfo() != null) {
                mRideRequest.getPaymentInfo().setType(PaymentType.CASH);
            } else {
                mRideRequest.setPaymentInfo(
                        new PaymentInfo.Builder()
                                .setType(PaymentType.CASH)
                                .build());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        setTitle("");
        // Editing the coupon clears its error and drops the previously validated coupon
        ButterKnife.apply(Arrays.asList(etCoupon), (txt, index) -> txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txt.setError(null);
                // The id is etCoupon's, so editing the coupon field drops any accepted coupon. A
                // changed code cannot be posted under an earlier approval.
                if (txt.getId() == R.id.progressRecoverStatus) {
                    coupn = null;
                }
            }
        }));
    }

    /**
     * Every id here is routed to the one onClick below, and the binder attaches the matching
     * listeners. An id added here needs a case in the switch, or it falls to default and does
     * nothing.
     */
    @OnClick({
            R.id.tvTestCoupon,
            R.id.rvPlaces,
            R.id.etCoupon,
            R.id.btnRecover,
            R.id.lblResults,
            R.id.lblReferencePoint,
            R.id.rvRideHistory,
            R.id.btnRequestRide,
            R.id.tvCreditMessage,
            R.id.rdbCash,
            R.id.separator,
            R.id.txtComents,
            R.id.lblRate,
            R.id.txtEmail,
            R.id.lblRecoverStatus,
            R.id.txtReferencePoint
    })
    @Override
    public void onClick(final View view) {
        // Ids are layout ids and are matched by value, so each case reflects what the bound view
        // does here, whatever the id's name suggests.
        switch (view.getId()) {

            case R.id.txtReferencePoint:
                // When credit is available this just selects rdbCreditCard. Otherwise there is no
                // break, so control falls through into the top-up case below. A tap on the
                // disabled credit row therefore opens the credit dialog.
                if (rdbCreditCard.isEnabled()) {
                    rdbCreditCard.performClick();
                    break;
                }
            case R.id.tvTestCoupon:
                // The third argument is the shortfall. With a price of 60000 and a credit of 45000
                // it passes 15000; before either value has loaded, both are -1 and it passes 0.
                PassengerCreditActivity.showDialog(this, token, currentCredit, (ridePrice - currentCredit));
                break;
            case R.id.etCoupon:
                // Each category case stores the new category, fetches its price, and highlights
                // only its own icon and label in dark_jungle_green while the others turn ash_grey.
                // A new category added here needs the same four image and four colour updates.
                carCatgeory = "VIP";


                getRidePrice(carCatgeory);
                iv_car_cat_vip.setImageResource(com.tornevo.cytevia.R.drawable.vip_on);
                iv_car_cat_van.setImageResource(com.tornevo.cytevia.R.drawable.van_off);
                iv_car_cat_normal.setImageResource(R.drawable.rectangle_3_copy_3_vd);
                iv_car_cat_women.setImageResource(com.tornevo.cytevia.R.drawable.women_off);
                tv_car_cat_vip.setTextColor(getResources().getColor(R.color.dark_jungle_green));
                tv_car_cat_van.setTextColor(getResources().getColor(R.color.ash_grey));
                tv_car_cat_normal.setTextColor(getResources().getColor(R.color.ash_grey));
                tv_car_cat_women.setTextColor(getResources().getColor(R.color.ash_grey));


                break;
            case R.id.rdbCash /*female*/:
                // Same pattern as above for the "WOMEN" category.
                carCatgeory = "WOMEN";

                getRidePrice(carCatgeory);
                iv_car_cat_vip.setImageResource(com.tornevo.cytevia.R.drawable.vip_off);
                iv_car_cat_van.setImageResource(com.tornevo.cytevia.R.drawable.van_off);
                iv_car_cat_normal.setImageResource(R.drawable.rectangle_3_copy_3_vd);
                iv_car_cat_women.setImageResource(com.tornevo.cytevia.R.drawable.women_on);
                tv_car_cat_vip.setTextColor(getResources().getColor(R.color.ash_grey));
                tv_car_cat_van.setTextColor(getResources().getColor(R.color.ash_grey));
                tv_car_cat_normal.setTextColor(getResources().getColor(R.color.ash_grey));
                tv_car_cat_women.setTextColor(getResources().getColor(R.color.dark_jungle_green));

                break;
            case R.id.tvCreditMessage:
                carCatgeory = "VAN";
                getRidePrice(carCatgeory);
                iv_car_cat_vip.setImageResource(com.tornevo.cytevia.R.drawable.vip_off);
                iv_car_cat_van.setImageResource(com.tornevo.cytevia.R.drawable.van_on);
                iv_car_cat_normal.setImageResource(R.drawable.rectangle_3_copy_3_vd);
                iv_car_cat_women.setImageResource(com.tornevo.cytevia.R.drawable.women_off);
                tv_car_cat_vip.setTextColor(getResources().getColor(R.color.ash_grey));
                tv_car_cat_van.setTextColor(getResources().getColor(R.color.dark_jungle_green));
                tv_car_cat_normal.setTextColor(getResources().getColor(R.color.ash_grey));
                tv_car_cat_women.setTextColor(getResources().getColor(R.color.ash_grey));

                break;
            case R.id.separator:
                // Restores the default category. This is the only case that uses the
                // rectangle_3_copy_5_vd image for iv_car_cat_normal.
                carCatgeory = "NORMAL";
                getRidePrice(carCatgeory);

                iv_car_cat_vip.setImageResource(com.tornevo.cytevia.R.drawable.vip_off);
                iv_car_cat_van.setImageResource(com.tornevo.cytevia.R.drawable.van_off);
                iv_car_cat_normal.setImageResource(R.drawable.rectangle_3_copy_5_vd);
                iv_car_cat_women.setImageResource(com.tornevo.cytevia.R.drawable.women_off);
                tv_car_cat_vip.setTextColor(getResources().getColor(R.color.ash_grey));
                tv_car_cat_van.setTextColor(getResources().getColor(R.color.ash_grey));
                tv_car_cat_normal.setTextColor(getResources().getColor(R.color.dark_jungle_green));
                tv_car_cat_women.setTextColor(getResources().getColor(R.color.ash_grey));

                break;
            case R.id.lblRate:
            case R.id.lblRecoverStatus:
                // Clears any rejection error left on the coupon label before the coupon book is
                // shown.
                tvCoupon.setError(null);
                loadCouponBook();
                break;
            case R.id.txtComents:
                // Removes the applied coupon: the add label is shown again, the field and coupn
                // are cleared, and the undiscounted price for the current category is fetched.
                tvCoupon.setVisibility(View.VISIBLE);
                tvDeleteCoupon.setVisibility(View.GONE);
                etCoupon.setText("");
                coupn = null;
                getRidePrice(carCatgeory);
                break;
            case R.id.txtEmail:
                // An empty field sends no request. This case is also triggered by code through
                // tvTestCoupon.performClick, in onResume and after a pick from the coupon book.
                if (etCoupon.getText().length() >= 1) {
                    etCoupon.setError(null);
                    if (etCoupon.getText().length() < 1) {
                        etCoupon.setError(getString(R.string.error_server_user_already_exist_facebook));
                    } else {
                        // The token and stored coupon are re-read here because this case can run
                        // before onResume has set them.
                        token = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.TOKEN_SESSION, "");
                        mCurrentCoupon = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CURRENT_COUPON, "");

                        // The field text is trimmed before it is sent. Pickup and dropoff go to
                        // the server as "latitude,longitude" strings.
                        String couponToken = ("" + etCoupon.getText()).trim();
                        String source = mRideRequest.getPickup().getLatitude() + "," + mRideRequest.getPickup().getLongitude();
                        String destination = mRideRequest.getDropoff().getLatitude() + "," + mRideRequest.getDropoff().getLongitude();
                        // checkEntry validates the coupon for this trip. The result is handled on
                        // the main thread because it updates views.
                        Constants.BUSINESS_DELEGATE.getFinancialBI().checkEntry(couponToken, source, destination)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<PriceInfo>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed check is treated like a rejected coupon: a
                                        // toast is shown, the field and coupn are cleared, and the
                                        // plain price is fetched again.
                                        Toast.makeText(PreferencesActivity.this, getString(R.string.lbl_add_credit_card_mercado_pago_error_empty_cvv), Toast.LENGTH_SHORT).show();
                                        etCoupon.setText("");
                                        coupn = null;
                                        getRidePrice(carCatgeory);
                                        tvCoupon.setVisibility(View.VISIBLE);
                                        tvDeleteCoupon.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onNext(PriceInfo checkCouponResponse) {

                                        // After a coupon, the main label shows the payable amount
                                        // and the second label shows the total, each divided by 10
                                        // and truncated. A payable of 12345 becomes 1234.5, then
                                        // 1234, and displays as "1,234".
                                        tvRidePrice.setText(String.format("%,d", Long.parseLong("" + (int) ((double) checkCouponResponse.getPayable() / 10))) + " " + "تومان");
                                        txtRidePriceTotal.setText(getString(R.string.permission_call) + String.format("%,d", Long.parseLong("" + (int) ((double) checkCouponResponse.getTotal() / 10))) + " " + "تومان");

                                        ridePayablePrice = checkCouponResponse.getPayable();

                                        mRideRequest.setPriceInfo(checkCouponResponse);


                                        // A discount below 1 counts as rejection even when the
                                        // call succeeded. The discounted price just shown is then
                                        // replaced by the fresh price for the category.
                                        if (checkCouponResponse.getCouponDiscount() < 1) {
                                            tvCoupon.setError(getString(R.string.lbl_add_credit_card_mercado_pago_error_empty_cvv));
                                            etCoupon.setText("");
                                            coupn = null;
                                            getRidePrice(carCatgeory);
                                            tvCoupon.setVisibility(View.VISIBLE);
                                            tvDeleteCoupon.setVisibility(View.GONE);
                                        } else {
                                            // Only now is the coupon recorded, and the delete
                                            // control replaces the add label so the coupon can be
                                            // removed.
                                            coupn = "" + etCoupon.getText();
                                            tvCoupon.setVisibility(View.GONE);
                                            tvDeleteCoupon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                    }
                }
                break;

            case R.id.btnRecover:
                // Replaces the PaymentInfo with a cash-only one. The coupon token is added later,
                // when the request is posted.
                mRideRequest.setPaymentInfo(
                        new PaymentInfo.Builder()
                                .setType(PaymentType.CASH)
                                .build());


                llCredit.setVisibility(View.INVISIBLE);
                break;
            case R.id.lblReferencePoint:
                // The credit payment is set only once the profile arrives, so it lands after
                // llCredit is already visible. The profile value itself is not used.
                UserProfileManager.getUserProfile(this).subscribe(new Action1<UserProfile>() {
                    @Override
                    public void call(UserProfile userProfile) {
                        mRideRequest.setPaymentInfo(
                                new PaymentInfo.Builder()
                                        .setType(PaymentType.CREDIT)
                                        .build());
                    }
                });

                llCredit.setVisibility(View.VISIBLE);
                break;
            case R.id.rvRideHistory:
                // The two matching options swap the Liver and White colours between their labels,
                // so the selected one is visibly different.
                matchingMode = MatchingMode.ANY_DRIVER;
                rdbChoose.setTextColor(getResources().getColor(R.color.Liver));
                rdbCloser.setTextColor(getResources().getColor(R.color.White));
                break;
            case R.id.lblResults:
                matchingMode = MatchingMode.PREFERRED;
                rdbChoose.setTextColor(getResources().getColor(R.color.White));
                rdbCloser.setTextColor(getResources().getColor(R.color.Liver));
                break;
            case R.id.rvPlaces:
                // isDoubleClick guards against posting the same request twice.
                if (!isDoubleClick()) {

                    try {


                        UserProfileManager.getUserProfile(this).subscribe(new Action1<UserProfile>() {
                            @Override
                            public void call(UserProfile userProfile) {
                                // The payment type is read from rdbCash at post time (cash if
                                // checked, credit otherwise), regardless of the earlier payment
                                // clicks. The coupon is coupn, which is null when no coupon was
                                // accepted.
                                mRideRequest.setPaymentInfo(
                                        new PaymentInfo.Builder()
                                                .setType((rdbCash.isChecked()) ? PaymentType.CASH : PaymentType.CREDIT)
                                                .setCouponToken(coupn).build());
                                mRideRequest.setSelectedCarCategory(carCatgeory);
                                // The category must be set before posting, because the request
                                // carries it to AvailableDriversActivity.
                                AvailableDriversActivity.postRequest(PreferencesActivity.this, userProfile, mRideRequest, actorLocations, matchingMode);
                            }
                        });

                    } catch (Exception e) {
                        Log.e("tttttt", e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The analytics event is sent before leaving, while the activity is still in
                // front.
                sendGAEvent(R.string.ga_event_request, R.string.ga_label_confirm, R.string.ga_label_recover);
                onBackPressed();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Session token from shared preferences, passed to the top-up dialog. It is re-read in
     * onResume and before each coupon check.
     */
    private String token;

    /**
     * Fetches the price for a category on the io scheduler and applies it on the main thread. It
     * records ridePrice and ridePayablePrice and stores the PriceInfo in the request. Each call
     * ends with renderControls, because a new price can change whether credit covers the ride.
     */
    private void getRidePrice(String carCategory) {
        // The spinner replaces the price label until the response arrives.
        progressLoad.setVisibility(View.VISIBLE);
        tvRidePrice.setVisibility(View.GONE);

        String source = mRideRequest.getPickup().getGeolocation().getLatitude() + "," + mRideRequest.getPickup().getGeolocation().getLongitude();
        String destination = mRideRequest.getDropoff().getGeolocation().getLatitude() + "," + mRideRequest.getDropoff().getGeolocation().getLongitude();
        Constants.BUSINESS_DELEGATE.getRideRadnikBI().getPrice(source, destination, carCategory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(priceInfo -> {

                    tvRidePrice.setVisibility(View.VISIBLE);


                    // Without a coupon, both labels show the total, divided by 10 and grouped with
                    // %,d and the fixed suffix.
                    tvRidePrice.setText(String.format("%,d", Long.parseLong("" + priceInfo.getTotal() / 10L)) + " " + "تومان");
                    txtRidePriceTotal.setText(getString(R.string.permission_call) + String.format("%,d", Long.parseLong("" + priceInfo.getTotal() / 10L)) + " " + "تومان");

                    ridePayablePrice = priceInfo.getPayable();
                    // Setting ridePrice from -1 is half of what renderControls waits for.
                    ridePrice = (long) priceInfo.getTotal();
                    mRideRequest.setPriceInfo(priceInfo);
                    renderControls();

                    progressLoad.setVisibility(View.GONE);
                }, RxHelper.onFail(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session and ongoing-ride checks come first, so price calls are only made when the screen
        // will actually stay open.
        if (!SessionManager.hasTokenSession(this)) {
            NeedLoginActivity.show(this);
        } else if (OngoingService.isStarted()) {
            finish();
        } else {
            // Restoring the stored coupon into etCoupon fires the text watcher, which clears
            // coupn. The click below then checks the coupon again.
            token = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.TOKEN_SESSION, "");
            etCoupon.setText(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CURRENT_COUPON, ""));
            // tvTestCoupon is bound to the txtEmail id, so this runs the coupon check case. It
            // does nothing when the restored text is empty.
            tvTestCoupon.performClick();
            // Credit stays disabled, with its overlay shown, until renderControls has both the
            // price and the remaining credit to compare.
            rdbCreditCard.setEnabled(false);
            viewCreditListener.setVisibility(View.VISIBLE);
            tvCurrentCredit.setText("");
            // Price and remaining credit are requested in parallel. Whichever arrives second makes
            // renderControls decide.
            getRidePrice(carCatgeory);
            getRemains();
        }
    }

    /**
     * Loads the passenger's remaining credit, shows it divided by 10, and saves it to shared
     * preferences under CREDIT. Errors are swallowed, so currentCredit keeps its previous value
     * and renderControls keeps waiting.
     */
    private void getRemains() {
        Constants.BUSINESS_DELEGATE.getFinancialBI().creditRemain()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RemainResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RemainResponse remainResponse) {

                        tvCurrentCredit.setText(String.format("%,d", Long.parseLong("" + remainResponse.getRemains() / 10L)) + " " + "تومان");
                        // Setting currentCredit from -1 is the other half of what renderControls
                        // needs.
                        currentCredit = (long) remainResponse.getRemains();
                        SharedPreferencesHelper.put(PreferencesActivity.this, SharedPreferencesHelper.Property.CREDIT, currentCredit);
                        renderControls();


                    }
                });


    }

    /**
     * Chooses between credit and cash once both amounts are loaded. It runs after every price and
     * credit response, so each new price re-evaluates the choice.
     */
    private void renderControls() {
        // With either value still -1, the controls keep the state onResume set.
        if (currentCredit > -1 && ridePrice > -1) {
            // Both amounts are compared in tenths, and credit must be strictly greater. A credit
            // of 50000 against a price of 49995 compares 5000 with 4999 and enables credit; 50005
            // against 50000 compares 5000 with 5000 and forces cash.
            if ((currentCredit / 10L) > (ridePrice / 10L)) {
                llCredit.setVisibility(View.VISIBLE);
                rdbCreditCard.setEnabled(true);
                rdbCreditCard.setChecked(true);

                // Hiding the overlay lets taps reach the credit radio button itself.
                viewCreditListener.setVisibility(View.GONE);


            } else {
                llCredit.setVisibility(View.INVISIBLE);
                rdbCreditCard.setChecked(false);
                // Cash is checked explicitly, so the post-time check of rdbCash picks cash.
                rdbCash.setChecked(true);
                rdbCreditCard.setEnabled(false);
                viewCreditListener.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the ride request and actor locations from the extras that show writes, and marks the
     * screen as needing a session. It also starts the matching labels in the ANY_DRIVER colours.
     */
    @Override
    protected void setupReferences() {
        setSessionNeeded();
        setDisplayHomeAsUpEnabled(true);
        // Clears any stored coupon, so a new screen starts without one. onResume reads this value
        // back, which lets a coupon picked from the book survive a pause.
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.CURRENT_COUPON, "");
        mRideRequest = (RideRequest) getIntent().getSerializableExtra("com.teldania.nekso.intent.data.RIDE_REQUEST");
        // The cast requires the extra to be an ArrayList, as show writes it.
        actorLocations = new HashSet<>((ArrayList<ActorLocation>) getIntent().getSerializableExtra("com.teldania.nekso.intent.data.ACTOR_LOCATION_LIST"));
        rdbChoose.setTextColor(getResources().getColor(R.color.Liver));
        rdbCloser.setTextColor(getResources().getColor(R.color.White));
    }

    @Override
    protected void onApiFailed(NeksoException ex) {
        if (ex instanceof EmptyResponseException) {
        }
    }

    /**
     * Animates a view's height from startHeight. targetHeight is added to the start as an offset,
     * not used as the final height.
     */
    class DropDownAnim extends Animation {
        private final int targetHeight;
        private final View view;
        private final boolean down;
        int startHeight;

        public DropDownAnim(View view, int startHeight, int targetHeight, boolean down) {
            this.view = view;
            this.targetHeight = targetHeight;
            this.down = down;
            this.startHeight = startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int currentHeight = (int) (startHeight + targetHeight * interpolatedTime);
            int newHeight;
            // With a start of 100 and a target of 200, expanding at t = 0.25 gives 150 and ends at
            // 300. Collapsing runs from 300 back to 100.
            if (down) {
                newHeight = (int) (startHeight + targetHeight * interpolatedTime);
            } else {
                newHeight = (int) (startHeight + targetHeight * (1 - interpolatedTime));
            }
            view.getLayoutParams().height = newHeight;
            // Changing layout params alone has no effect until a layout pass is requested.
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that the animation changes the view's bounds.
            return true;
        }
    }

    /**
     * Fetches the coupon book and opens the selector dialog with it. The subscription is
     * registered with addSubscription.
     */
    private void loadCouponBook() {
        addSubscription(Constants.BUSINESS_DELEGATE
                .getCouponBookBI()
                .getCouponBook()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Coupon>() {
                    @Override
                    public void call(Coupon car) {
                        // The coupon list icon is made visible as soon as a coupon book arrives.
                        iv_coupon_list.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(car -> showCarModelDialog(car), RxHelper.onFail(this))
        );
    }

    /**
     * Shows the coupons in a selector dialog. A null book does nothing.
     */
    final void showCarModelDialog(final Coupon cars) {
        mActivity = this;

        if (cars != null) {
            // Only one selector dialog subscription is kept at a time.
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = PassengerDialogHelper.showSelectorDialog(mActivity, R.string.dlg_title_national_code_exists, cars.getData().getCoupons())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resut -> {

                        // The chosen token is stored, so onResume can restore it later.
                        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.CURRENT_COUPON, resut.getToken());


                        // Setting the text clears coupn through the watcher, and the click then
                        // checks the chosen coupon with the server. Only an accepted coupon is
                        // recorded.
                        etCoupon.setText(resut.getToken());
                        tvTestCoupon.performClick();
                    }, RxHelper.onFail(mActivity));
        }
    }

    /**
     * Set in showCarModelDialog before the selector dialog is opened, and used as the dialog's
     * activity and error handler.
     */
    private DefaultActivity mActivity;


    /**
     * NotFoundException is handled on the UI thread, where only code 603 shows a dialog. An HTTP
     * 401 clears the stored session token and opens the login screen. Everything else goes to
     * DefaultActivity's handler.
     */
    @Override
    public void onFail(final Throwable ex) {
        if (ex instanceof NotFoundException) {
            runOnUiThread(() -> {
                // NotFoundException codes other than 603 are ignored.
                switch (((NotFoundException) ex).getCode()) {
                    case 603:
                        // The previous default dialog is unsubscribed before it is replaced.
                        RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                        mDefaultSubscription = DialogHelper.showOkDialog(this,
                                R.string.dlg_title_mail_sent,
                                R.string.dlg_msg_favorites_go_back_alert)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
                        break;
                    default:
                        break;
                }

            });
        } else if (ex instanceof HttpException && ((HttpException) ex).code() == 401) {
            // Clearing the token makes SessionManager.hasTokenSession fail on the next onResume as
            // well.
            SessionManager.storeTokenSession(PreferencesActivity.this, "");
            NeedLoginActivity.show(PreferencesActivity.this);
        } else {
            // Remaining errors use DefaultActivity's handling.
            super.onFail(ex);
        }
    }

    /**
     * A coupon result handler that holds its activity explicitly. On rejection it only clears the
     * field and coupn; it fetches no new price and leaves the coupon labels as they are.
     */
    static class InvalidCouponSubscriber extends Subscriber<PriceInfo> {

        private final PreferencesActivity activity;

        InvalidCouponSubscriber(final PreferencesActivity passengerActivity) {
            this.activity = passengerActivity;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // An error only shows a toast and leaves coupn as it was.
            Toast.makeText(activity, activity.getString(R.string.invalid_coupon), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(PriceInfo checkCouponResponse) {
            // The values are truncated after dividing by 10. The second label uses the
            // orginal_price string as its prefix.
            activity.tvRidePrice.setText(String.format("%,d", Long.parseLong("" + (int) ((double) checkCouponResponse.getPayable() / 10))) + " " + "تومان");
            activity.txtRidePriceTotal.setText(activity.getString(R.string.orginal_price) + String.format("%,d", Long.parseLong("" + (int) ((double) checkCouponResponse.getTotal() / 10))) + " " + "تومان");

            activity.ridePayablePrice = checkCouponResponse.getPayable();

            activity.mRideRequest.setPriceInfo(checkCouponResponse);


            // As with the inline handler, a discount below 1 means rejection. Otherwise the
            // field's current text is recorded as the accepted coupon.
            if (checkCouponResponse.getCouponDiscount() < 1) {
                activity.tvCoupon.setError(activity.getString(R.string.invalid_coupon));
                activity.etCoupon.setText("");
                activity.coupn = null;
            } else {
                activity.coupn = "" + activity.etCoupon.getText();
            }
        }
    }
}
