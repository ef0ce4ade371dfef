/*
 * Shows the ride's payable price and the user's stored credit, and lets a ride paid by CREDIT or
 * CORPORATE be switched to cash. The ride is read from SharedPreferencesHelper under RIDE, the
 * views are bound, and then the amounts are calculated, the button's visibility is set and the
 * text is filled in, in that order. Tapping the button puts it into a loading state and asks the
 * payment service to change the method. On success the ride is fetched again, stored back under
 * RIDE, and the host is asked to collapse and refresh. On failure an error toast is shown and the
 * button is restored. Both requests are kept in fields so that r() and b(false) can cancel them.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.g;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import lib.widget.toast.ToastUtils;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.activities.newActivities.NewOngoingActivity;
import com.tornevo.cytevia.activities.newActivities.NewPaymentActivity;
import com.tornevo.cytevia.api.ApiClient;
import com.tornevo.cytevia.models.PaymentType;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.wang.avi.AVLoadingIndicatorView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectPaymentCashFragment extends g {
    public static String logTag = SelectPaymentCashFragment.class.getName();
    public static boolean isCashChangeInProgress;
    /**
     * Request that re-fetches the ride after a successful change; r() cancels it.
     */
    Subscription rideInfoSubscription;
    /**
     * Cached ride. a(View, Bundle) and hideOrShowButtonIfPaymentTypeIsCash reload it from RIDE, so
     * it follows the stored copy rather than staying fixed.
     */
    RideInfo rideInfo;
    /**
     * Stored by a(Context) and used only to reach the application context for toasts.
     */
    Context context;
    /**
     * In-flight change request. b(false) and r() check it and cancel it.
     */
    private Subscription changePaymentSubscription;
    @BindView(R.id.price_to_show_tv_selected_payment_cash_fragment)
    protected TextView finalPriceToShowTV;
    @BindView(R.id.change_to_cash_payment_rl_selected_payment_cash_fragment)
    protected RelativeLayout changeToCashButton;
    @BindView(R.id.title_of_change_button_tv_selected_payment_cash_fragment)
    protected TextView titleOfCashButtontextView;
    @BindView(R.id.loading_progress_av_selected_payment_cash_fragment)
    protected AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.hint_payment_cash_tv_selected_payment_cash_fragment)
    protected TextView hintCashtextView;
    @BindView(R.id.current_user_credit_selected_payment_cash_fragment)
    protected TextView userCurrentValueTv;
    /**
     * Both amounts are filled by calculateAllPaymentInfo and shown by setUIElements.
     */
    private int finalPriceToShow;
    private int currentUserValue;
    /**
     * Stays empty unless the ride carries a corporation reference.
     */
    private String corporationId = "";

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(logTag, "FUNCTION : onCreateView");
        return inflater.inflate(R.layout.fragment_select_payment_cash, container, false);

    }

    @Override
    public void a(Bundle savedInstanceState) {
        Log.i(logTag, "FUNCTION : onCreate");
        super.a(savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        Log.i(logTag, "FUNCTION : onViewCreated");
        // Every later step reads this copy, so a ride must already be stored under RIDE.
        rideInfo = SharedPreferencesHelper.get(j(), SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        // Any exception while walking the corporation chain leaves corporationId as an empty
        // string.
        try {
            Log.i(logTag, "FUNCTION : onViewCreated => try to get corporation id");
            corporationId = rideInfo.getCorporation().getCorpRef().getId();
            Log.i(logTag, "FUNCTION : onViewCreated =>  try => corporation id => " + corporationId);
        } catch (Exception e) {
            Log.i(logTag, "FUNCTION : onViewCreated => exception =>");
            e.printStackTrace();
            corporationId = "";
            Log.i(logTag, "FUNCTION : onViewCreated =>  catch => corporation id => " + corporationId);
        }
        Log.i(logTag, "FUNCTION : onViewCreated = > payment type  = >" + rideInfo.getPaymentInfo().getType());
        // Binding has to come before doAllCalculateAndSetUIElements, because that method touches
        // the @BindView fields, which are unset until this runs.
        ButterKnife.bind(this, view);
        doAllCalculateAndSetUIElements(savedInstanceState);
        super.a(view, savedInstanceState);
    }

    @Override
    public void a(Context context) {
        Log.i(logTag, "FUNCTION : onAttach");
        super.a(context);
        this.context = context;
    }


    @Override
    public void d() {
        Log.i(logTag, "FUNCTION : onDetach");
        super.d();
    }


    /**
     * Amounts are calculated first, so setUIElements has values to render.
     */
    private void doAllCalculateAndSetUIElements(Bundle savedInstanceState) {
        Log.i(logTag, "FUNCTION : doAllCalculateAndSetUIElements = > ");
        calculateAllPaymentInfo(savedInstanceState);
        hideOrShowButtonIfPaymentTypeIsCash();
        setUIElements();
    }

    private void calculateAllPaymentInfo(Bundle savedInstanceState) {
        Log.i(logTag, "FUNCTION : calculateAllPaymentInfo = > ");
        // The field's current value is passed as the default, so with no stored CREDIT it stays 0
        // on the first pass.
        currentUserValue = SharedPreferencesHelper.get(j(),SharedPreferencesHelper.Property.CREDIT,currentUserValue);
        Log.i(logTag, "FUNCTION : calculateAllPaymentInfo = >  user current value = >" + currentUserValue);
        // The payable amount is cast down to int before display.
        finalPriceToShow = (int) rideInfo.getPriceInfo().getPayable();
        Log.i(logTag, "FUNCTION : calculateAllPaymentInfo = >  price to show  = >" + finalPriceToShow);

    }

    private void setUIElements() {
        Log.i(logTag, "FUNCTION : setUIElements");
        // "%,d" adds grouping separators in the default locale, so with comma grouping 1500000
        // becomes "1,500,000", followed by the fixed suffix.
        userCurrentValueTv.setText(String.format("%,d", currentUserValue) + " ریال ");
        finalPriceToShowTV.setText(String.format("%,d", finalPriceToShow) + " ریال ");
    }

    private void hideOrShowButtonIfPaymentTypeIsCash() {
        Log.i(logTag, "FUNCTION : hideOrShowButtonIfPaymentTypeIsCash = >");
        // Reloads RIDE so that a ride saved by pullRideInfo after the view was built is the one
        // used.
        rideInfo = SharedPreferencesHelper.get(j(), SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        // In the CASH branch the title, indicator and button are hidden and the hint is shown. The
        // CREDIT/CORPORATE branch below only shows the button.
        if (rideInfo.getPaymentInfo().getType().toString() == "CASH") {
            Log.i(logTag, "FUNCTION : hideOrShowButtonIfPaymentTypeIsCash = > if payment is cash = > hide button => payment type = > " + rideInfo.getPaymentInfo().getType().toString());
            titleOfCashButtontextView.setVisibility(View.INVISIBLE);
            loadingIndicatorView.setVisibility(View.INVISIBLE);
            changeToCashButton.setVisibility(View.INVISIBLE);
            hintCashtextView.setVisibility(View.VISIBLE);


        }
        if (rideInfo.getPaymentInfo().getType().toString() == "CREDIT"
                || rideInfo.getPaymentInfo().getType().toString() == "CORPORATE") {
            Log.i(logTag, "FUNCTION : hideOrShowButtonIfPaymentTypeIsCash = > if payment is cash = > SHOW button = > payment type = > " + rideInfo.getPaymentInfo().getType().toString());
            changeToCashButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void p() {
        Log.i(logTag, "FUNCTION : onResume = >");
        super.p();
        // Re-running the visibility check here makes it reflect a ride stored while the fragment
        // was off screen.
        hideOrShowButtonIfPaymentTypeIsCash();
    }

    @OnClick(R.id.change_to_cash_payment_rl_selected_payment_cash_fragment)
    public void OnClick(View v) {

        // Only the change-to-cash button is wired to this handler.
        switch (v.getId()) {
            case R.id.change_to_cash_payment_rl_selected_payment_cash_fragment:
                // The loading state is set before the request starts, so the button looks busy
                // right away.
                changeButtonColourAndStartLoading();
                changeCredittoCashpayment();
                break;

        }
    }

    /**
     * Grays the button and swaps its title for the loading indicator until resetCashButtonState or
     * a refresh undoes it.
     */
    private void changeButtonColourAndStartLoading() {
        Log.i(logTag, "FUNCTION : changeButtonColourAndStartLoading");
        changeToCashButton.setBackgroundResource(R.drawable.box_gray);
        titleOfCashButtontextView.setVisibility(View.INVISIBLE);
        loadingIndicatorView.setVisibility(View.VISIBLE);
        loadingIndicatorView.b();
        loadingIndicatorView.animate();

    }

    private void changeCredittoCashpayment() {
        Log.i(logTag, "FUNCTION : changeCredittoCashpayment = >");
        // Only CREDIT and CORPORATE rides send a request. For any other type the click does
        // nothing past the loading state.
        if (rideInfo.getPaymentInfo().getType().toString() == "CREDIT"
                || rideInfo.getPaymentInfo().getType().toString() == "CORPORATE") {
            changePaymentMethod();
        }
    }

    private void changePaymentMethod() {

        changeToCashButton.setVisibility(View.VISIBLE);
        // The request sends the ride id, the CASH type name and an empty third argument. It runs
        // on the io scheduler and delivers on the main thread, so the callbacks can change views.
        changePaymentSubscription = ApiClient.getPaymentService().changePaymentMethod(rideInfo.getId(), PaymentType.CASH.toString(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or server failure follows the same path as a false result:
                        // toast, then button reset.
                        Log.i(logTag, "FUNCTION : onError => " + e.toString());
                        ToastUtils.makeText(context.getApplicationContext(), "خطا در انجام درخواست لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                        resetCashButtonState();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        Log.i(logTag, "FUNCTION : changeCredittoCashpayment = > on Next => " + success);
                        if (success) {
                            Log.i(logTag, "FUNCTION : changeCredittoCashpayment = > on Next => " + success);
                        }
                        // A false result shows the error and restores the button.
                        if (success) {
                            // The button is not reset here. The host refresh triggered in
                            // pullRideInfo reflects the new payment type.
                            pullRideInfo();

                        } else {
                            ToastUtils.makeText(context.getApplicationContext(), "خطا در انجام درخواست لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                            resetCashButtonState();
                        }
                    }
                });

    }

    private void pullRideInfo() {
        Log.i(logTag, "FUNCTION : pullRideInfo");
        Log.i(logTag, "FUNCTION : pullRideInfo => Going to set driver location for first time.");
        // Does nothing when no ride is cached, since the request needs its id.
        if (rideInfo != null) {
            rideInfoSubscription = ApiClient.getRideService().get(rideInfo.getId())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RideInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable t) {
                            Log.i(logTag, "FUNCTION : pullRideInfo => ERROR => " + t.toString());
                            t.printStackTrace();
                        }

                        @Override
                        public void onNext(RideInfo rideInfoCurrent) {
                            Log.i(logTag, "FUNCTION : pullRideInfo => onNext => update ride info");

                            // Stores the fresh ride under RIDE and reads it back, so later reads
                            // in this fragment and elsewhere see the new payment type.
                            SharedPreferencesHelper.put(j(), SharedPreferencesHelper.Property.RIDE, rideInfoCurrent);
                            RideInfo rideInfoCC = SharedPreferencesHelper.get(j(), SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                            Log.i(logTag, "FUNCTION : pullRideInfo => IF was successfull = > ride info " + rideInfoCC.getPaymentInfo().getType().toString());
                            Log.i(logTag, "FUNCTION : closeButtomSheet");
                            // The two blocks each try a different host class. A mismatched cast
                            // throws, is caught and logged, and the other block still runs, so
                            // only the matching host refreshes. G is cast to BottomSheetCallback
                            // and collapsed in each block.
                            try {
                                Log.i(logTag, "FUNCTION : closeButtomSheet => try to close in New Ongoing");
                                ((BottomSheetCallback) G).setExpanded(false);
                                ((NewOngoingActivity) k()).refreshOngoingUi();
                            } catch (Exception e) {
                                Log.i(logTag, "FUNCTION : closeButtomSheet => Error =>");
                                e.printStackTrace();
                            }
                            try {
                                Log.i(logTag, "FUNCTION : closeButtomSheet => try to close in New Payment");
                                ((BottomSheetCallback) G).setExpanded(false);
                                ((NewPaymentActivity) k()).updatePaymentUi();
                            } catch (Exception e) {
                                Log.i(logTag, "FUNCTION : closebuttomSheet = > Error");
                                e.printStackTrace();
                            }


                        }
                    });
        }
    }


    /**
     * Undoes changeButtonColourAndStartLoading. It is called from the change request's error and
     * false paths and from b(false).
     */
    void resetCashButtonState() {
        Log.i(logTag, "FUNCTION : changeButtonColourAndBackToNormalState");
        changeToCashButton.setBackgroundResource(R.drawable.box_cytevia);
        titleOfCashButtontextView.setVisibility(View.VISIBLE);
        loadingIndicatorView.a();
        loadingIndicatorView.setVisibility(View.INVISIBLE);


    }

    @Override
    public void r() {
        Log.i(logTag, "FUNCTION : onDestroy");
        super.r();
        // Cancels both requests so that no callback touches views or toasts after this point.
        RxHelper.unsubscribeIfNotNull(changePaymentSubscription);
        RxHelper.unsubscribeIfNotNull(rideInfoSubscription);

    }

    @Override
    public void b(boolean menuVisible) {
        Log.i(logTag, "FUNCTION : setMenuVisibility");
        super.b(menuVisible);
        Log.i(logTag, "FUNCTION : setMenuVisibility =>" + menuVisible);
        // Hiding the sheet cancels a change request still in flight, shows the error toast and
        // resets the button.
        if (!menuVisible) {
            // Only a request that is still active is cancelled. One that has already finished and
            // unsubscribed skips the toast and the reset.
            if (changePaymentSubscription != null && !changePaymentSubscription.isUnsubscribed()) {
                changePaymentSubscription.unsubscribe();
                ToastUtils.makeText(context.getApplicationContext(), " خطا در درخواست لطفا مجددا تلاش" , Toast.LENGTH_SHORT).show();
                resetCashButtonState();
            }


        }
    }
}
