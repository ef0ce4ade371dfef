/*
 * Shows how much of a ride's fare the passenger still owes after their stored credit, lets them
 * pick a top-up amount, and then either switches the ride to credit payment or opens a bank top-up
 * page. onViewCreated reads the ride and credit from SharedPreferencesHelper, computes priceToShow
 * and fills the views. The click handlers then change priceToShow, which is the shared value the
 * gateway button sends. Network calls run on the io scheduler and report on the main thread. Their
 * subscriptions are kept in fields so that b(boolean) and r() can cancel them, and a successful
 * result closes the host's bottom sheet and refreshes the host activity.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.activities.newActivities.NewOngoingActivity;
import com.tornevo.cytevia.activities.newActivities.NewPaymentActivity;
import com.tornevo.cytevia.api.ApiClient;
import com.tornevo.cytevia.models.PaymentType;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.TopUpResponse;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.wang.avi.AVLoadingIndicatorView;

import ui.toast.util.ToastUtils;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Views are bound in onViewCreated, and context is set in onAttach. Both must have happened before
 * any click or network callback runs, because the handlers read the bound views and use context
 * for toasts.
 */
public class SelectPaymentCreditFragment extends Fragment {

    /**
     * Holds the ride-refresh requests started by pullRideInfo. r() unsubscribes it, and in RxJava
     * 1 a CompositeSubscription that has been unsubscribed also unsubscribes anything added to it
     * later.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    @BindView(R.id.loading_view_credit_fragment)
    protected AVLoadingIndicatorView loadingViewCreditfragment;
    @BindView(R.id.retry_to_connect_to_bank_gate_way_selected_payment_fragment)
    protected RelativeLayout buttonTryToBankGateWay;
    @BindView(R.id.box_added_added_price_button_selected_payment_credit_fragment)
    protected LinearLayout boxToPriceToShowlinearLayout;
    @BindView(R.id.button_credit_added_selected_payment_fragment)
    protected LinearLayout buttonsTOAddlinearLayout;
    @BindView(R.id.current_credit_hint_selected_payment_fragment)
    protected TextView currentCreditHintT;
    @BindView(R.id.hint_credit_payment_bank_gate_way_failed)
    protected TextView hintCreditPaymenttextView;
    @BindView(R.id.title_of_credit_bank_button)
    protected TextView titleOfButton;
    @BindView(R.id.credit_minus_iv_select_payment_credit_fragment)
    protected ImageView minusOneThousandimageView;
    /**
     * Set in onAttach and used only as the source of the application context for toasts in the
     * network callbacks.
     */
    Context context;
    /**
     * Loaded from SharedPreferencesHelper in onViewCreated and again in each
     * updatePaymentButtonsVisibility call. pullRideInfo writes a fresh ride to preferences but not
     * to this field, so the field picks it up on the next reload.
     */
    RideInfo rideInfo;
    @BindView(R.id.price_tv_selected_payment_credit_fragment)
    TextView payablePriceForTripTv;
    @BindView(R.id.added_price_box_selected_payment_credit_fragment)
    TextView addedPriceToShow;
    @BindView(R.id.current_user_credit_value_selected_payment_credit_fragment)
    TextView userCurrentCreditValueTv;
    @BindView(R.id.twenty_thousands_tomans_added_selected_payment_credit_fragment)
    TextView addTwentyThousandsTv;
    @BindView(R.id.fifty_thousand_toman_added_selected_payment_credit_fragment)
    TextView addFiftyThousandTv;
    @BindView(R.id.one_hundred_thousand_toman_added_selected_payment_credit_fragment)
    TextView addOneHundredThousandTv;
    /**
     * Sent as the corporation argument when the payment method changes. It stays empty when the
     * ride has no corporation reference.
     */
    private String corporationId = "";
    /**
     * The pending top-up request. Keeping it lets a repeated tap, b(boolean) and r() cancel it.
     */
    private Subscription creditSubscription;
    /**
     * The pending change-payment-method request, which b(boolean) and r() can cancel.
     */
    private Subscription paymentSubscription;
    private Boolean isEnabled = true;
    private int payableAmount;
    /**
     * Amount shown in the added-price box and sent as the top-up amount. Its starting value is the
     * fare minus credit, never below zero, and the plus, minus and preset buttons change it.
     */
    private int priceToShow;
    private int currentCredit;
    static final String logTag = SelectPaymentCreditFragment.class.getCanonicalName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(logTag, "FUNCTION : onCreateView = > ");
        View v = inflater.inflate(R.layout.fragment_select_payment_credit, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        ButterKnife.bind(this, view);
        Log.i(logTag, "FUNCTION : onViewCreated= > ");
        // The ride must already be stored in preferences, because later lines call methods on it
        // without a null check.
        rideInfo = SharedPreferencesHelper.get(j(), SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        try {
            Log.i(logTag, "FUNCTION : onViewCreated => try to get corporation id");
            // Any exception along this chain, such as a ride with no corporation, is caught below
            // and leaves corporationId empty.
            corporationId = rideInfo.getCorporation().getCorpRef().getId();
            Log.i(logTag, "FUNCTION : onViewCreated =>  try => corporation id => "+corporationId);
        } catch (Exception e) {
            Log.i(logTag, "FUNCTION : onViewCreated => exception =>");
            e.printStackTrace();
            corporationId = "";
            Log.i(logTag, "FUNCTION : onViewCreated =>  catch => corporation id => "+corporationId);

        }
        Log.i(logTag, "FUNCTION : onViewCreated = >  ride info  = > "+rideInfo.getPriceInfo().getPayable());
        Log.i(logTag, "FUNCTION : getCalculatedPriceAndSetUIElements = >");
        Log.i(logTag, "FUNCTION :  calculateAllPaymentInfo = > ");
        // The current field value is passed as the default, so on a fresh fragment a missing
        // credit entry reads as 0.
        currentCredit = SharedPreferencesHelper.get(j(), SharedPreferencesHelper.Property.CREDIT, currentCredit);
        Log.i(logTag, "FUNCTION :  calculateAllPaymentInfo = >  Curent Credit = > " + currentCredit);
        // The fare is cast to int so that the subtraction and the %,d formatting below work on
        // ints.
        payableAmount = (int) (rideInfo.getPriceInfo().getPayable());
        Log.i(logTag, "FUNCTION :  calculateAllPaymentInfo = >  Payable = > " + payableAmount);
        // Worked example: a payable of 150,000 with a credit of 40,000 gives 110,000 still owed.
        // With a credit of 200,000 the result is -50,000, which the next check raises to 0.
        priceToShow = payableAmount - currentCredit;
        Log.i(logTag, "FUNCTION :  calculateAllPaymentInfo = >  Price to show = > " + priceToShow);
        if (priceToShow < 0) {
            priceToShow = 0;
            Log.i(logTag, "FUNCTION :  calculateAllPaymentInfo = >  Price to show = > if price was less than 0 = > " + priceToShow);

        }
        Log.i(logTag, "FUNCTION : setUIElements");
        Log.i(logTag, "FUNCTION : setUIElements = > default price to show = >" + priceToShow);
        // %,d inserts locale grouping separators, so 150000 shows as 150,000 in an English locale.
        // A fixed currency label is appended after it.
        payablePriceForTripTv.setText(String.format("%,d", payableAmount) + " " + "ریال");
        Log.i(logTag, "FUNCTION :  setUIElements = >  ride info = > discount price tv to show = > defalut value = >" + payablePriceForTripTv.getText());
        // Converting through a string and back yields the same int, so the box shows the clamped
        // amount, for example 110,000.
        addedPriceToShow.setText(String.format("%,d", Integer.parseInt("" + priceToShow)));
        Log.i(logTag, "FUNCTION :  setUIElements = >  ride info = > addedPrice box to show = > defalut value = >" + addedPriceToShow.getText());
        userCurrentCreditValueTv.setText(String.format("%,d", currentCredit) + " " + "ریال");
        // When credit covers the fare, for example 200,000 against 150,000, priceToShow has been
        // clamped to 0 and the hint is recoloured green.
        if (currentCredit >= payableAmount) {
            Log.i(logTag, "FUNCTION : setUIElements = > if user has credit ");
            currentCreditHintT.setText("اعتبار برای انجام سفر کافی است.");
            currentCreditHintT.setTextColor(l().getColor(R.color.Green_Apple));

        }
        // Called after priceToShow is final so that a zero amount hides the top-up controls before
        // the user sees them.
        updatePaymentButtonsVisibility();
        Log.i(logTag, "setButtonDefaultNumbers = >");
        // These labels match the exact amounts addSelectedPriceFromButton assigns to priceToShow:
        // 200,000, 500,000 and 1,000,000.
        addTwentyThousandsTv.setText(String.format("%,d", 200000));
        addFiftyThousandTv.setText(String.format("%,d", 500000));
        addOneHundredThousandTv.setText(String.format("%,d", 1000000));
    }


    /**
     * One handler serves six views: the plus and minus icons, the three preset amounts and the
     * gateway button. Each case first updates priceToShow and then the highlight, or else starts a
     * request.
     */
    @OnClick({R.id.credit_plus_iv_selected_payment_fragment, R.id.one_hundred_thousand_toman_added_selected_payment_credit_fragment, R.id.fifty_thousand_toman_added_selected_payment_credit_fragment, R.id.twenty_thousands_tomans_added_selected_payment_credit_fragment, R.id.credit_minus_iv_select_payment_credit_fragment, R.id.retry_to_connect_to_bank_gate_way_selected_payment_fragment})
    public void onClick(View view) {
        Log.i(logTag, "FUNCTION  : onClick = > " + view.getResources().getResourceName(view.getId()));

        switch (view.getId()) {
            case R.id.credit_minus_iv_select_payment_credit_fragment:
                // Minus applies only from 60,000 up, so one 50,000 step never takes the amount
                // below 10,000. For example, 60,000 becomes 10,000, while 59,999 is left unchanged
                // and no highlight changes.
                if (priceToShow >= 60000) {
                    addOrDiscountButton(view);
                    enableClickedButtonAndDisableOthers(view);

                }

                break;
            case R.id.credit_plus_iv_selected_payment_fragment:

                addOrDiscountButton(view);
                enableClickedButtonAndDisableOthers(view);
                break;

            case R.id.one_hundred_thousand_toman_added_selected_payment_credit_fragment:
                addSelectedPriceFromButton(view);
               enableClickedButtonAndDisableOthers(view);
                break;

            case R.id.fifty_thousand_toman_added_selected_payment_credit_fragment:
                addSelectedPriceFromButton(view);

                enableClickedButtonAndDisableOthers(view);

                break;


            case R.id.twenty_thousands_tomans_added_selected_payment_credit_fragment:
                addSelectedPriceFromButton(view);

                enableClickedButtonAndDisableOthers(view);

                break;

            case R.id.retry_to_connect_to_bank_gate_way_selected_payment_fragment:
                Log.i(logTag, "FUNCTION  : onClick = > " + view.getResources().getResourceName(view.getId()));

                Log.i(logTag, "FUNCTION : changeButtonColourAndStartLoading");
                // Puts the button into its loading look: grey background, title hidden, indicator
                // shown. Every failure path undoes this through resetButtonToNormalState.
                buttonTryToBankGateWay.setBackgroundResource(R.drawable.box_gray);
                titleOfButton.setVisibility(View.INVISIBLE);
                loadingViewCreditfragment.setVisibility(View.VISIBLE);
                loadingViewCreditfragment.b();
                loadingViewCreditfragment.animate();
                // Compares the payment type's string form with CASH or CORPORATE. Together with a
                // zero amount owed, that chooses switching the method to credit instead of topping
                // up.
                if ((rideInfo.getPaymentInfo().getType().toString() == "CASH" || rideInfo.getPaymentInfo().getType().toString() == "CORPORATE") && priceToShow == 0) {
                    Log.i(logTag, "FUNCTION  : onClick = >  IF payment was cash and he has credit = >" + view.getResources().getResourceName(view.getId()));

                    Log.i(logTag, "FUNCTION : changePaymentTypeToCash");
                    // Asks the server to set the ride's payment method to CREDIT, passing
                    // corporationId. The subscription is stored so that b(boolean) can cancel it
                    // while it is in flight.
                    paymentSubscription = ApiClient.getPaymentService().changePaymentMethod(rideInfo.getId(), PaymentType.CREDIT.toString(), corporationId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed request logs the error, shows a toast and takes the
                                    // button out of its loading state.
                                    Log.i(logTag, "FUNCTION : onError => " + e.toString());
                                    e.printStackTrace();
                                    ToastUtils.makeText(context.getApplicationContext(), "خطا در انجام درخواست لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();

                                    resetButtonToNormalState();
                                }

                                @Override
                                public void onNext(Boolean success) {
                                    Log.i(logTag, "FUNCTION : changePaymentTypeToCredite = > on Next => " + success);
                                    if (success) {
                                        // Only a true result refreshes the ride. A false result
                                        // shows the error and restores the button.
                                        pullRideInfo(SelectPaymentCreditFragment.this);
                                    } else {
                                        ToastUtils.makeText(context.getApplicationContext(), "خطا در انجام درخواست لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                        resetButtonToNormalState();
                                    }
                                }
                            });
                    // Runs right after subscribing, before any response arrives, so it uses the
                    // ride as it is stored in preferences at that moment.
                    updatePaymentButtonsVisibility();

                } else {
                    Log.i(logTag, "FUNCTION  : onClick = > else =>" + view.getResources().getResourceName(view.getId()));

                    // priceToShow is widened to long for the top-up call. For example, after the
                    // 500,000 preset is tapped, 500,000 is requested.
                    long price = priceToShow;
                    // A previous top-up request is cancelled first, so only the newest response
                    // opens a page.
                    if (creditSubscription != null) {
                        creditSubscription.unsubscribe();
                    }
                    creditSubscription = ApiClient.getTopUpService().getTopupinfoEghtesadNovin(price)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<TopUpResponse>() {
                                @Override
                                public void onCompleted() {


                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Restores the button so that the user can tap it again after
                                    // the toast.
                                    ToastUtils.makeText(context.getApplicationContext(),  " خطا در درخواست لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                    resetButtonToNormalState();

                                    Log.e(logTag, e.toString());
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(TopUpResponse tripScore) {
                                    // On success the bottom sheet is closed and the host refreshed
                                    // first, and then the returned URL opens through an
                                    // ACTION_VIEW intent.
                                    try {
                                        closeBottomSheet(SelectPaymentCreditFragment.this);
                                        String url = tripScore.getData().getUrl();
                                        Log.i(logTag, "FUNCTION : onNext => url : " + url);
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        k().startActivity(i);
                                        // The flag is written only after startActivity returns, so
                                        // an exception in the steps above leaves it unset.
                                        SharedPreferencesHelper.put(k(),
                                                SharedPreferencesHelper.Property.IS_COME_BACK_FROM_BANK,
                                                true);


                                    } catch (Exception e) {
                                        // Any exception in this block, such as a response without
                                        // data, is logged and reported as a toast.
                                        Log.e(logTag, e.toString());
                                        e.printStackTrace();
                                        ToastUtils.makeText(context.getApplicationContext(), "خطا در انجام درخواست لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();

                                    }
                                }
                            });

                }
                Log.i(logTag, "FUNCTION : onClick = > Price to show => " + priceToShow);

                break;


        }

    }

    /**
     * Replaces priceToShow with the preset's amount rather than adding to it. For example, an
     * amount of 110,000 becomes 500,000 after that preset is tapped.
     */
    private void addSelectedPriceFromButton(View view) {
        Log.i(logTag, "FUNCTION : addSelectedPriceFromButton");
        switch (view.getId()) {
            case R.id.twenty_thousands_tomans_added_selected_payment_credit_fragment:
                Log.i(logTag, "FUNCTION : addSelectedPriceFromButton =>" + view.getId());
                addedPriceToShow.setText(String.format("%,d", 200000));
                priceToShow = 200000;
                Log.i(logTag, "FUNCTION : addSelectedPriceFromButton => Price to show =>" + priceToShow);
                break;
            case R.id.fifty_thousand_toman_added_selected_payment_credit_fragment:
                Log.i(logTag, "FUNCTION : addSelectedPriceFromButton =>" + view.getId());
                addedPriceToShow.setText(String.format("%,d", 500000));
                priceToShow = 500000;
                Log.i(logTag, "FUNCTION : addSelectedPriceFromButton => Price to show =>" + priceToShow);
                break;
            case R.id.one_hundred_thousand_toman_added_selected_payment_credit_fragment:
                Log.i(logTag, "FUNCTION : addSelectedPriceFromButton =>" + view.getId());
                addedPriceToShow.setText(String.format("%,d", 1000000));
                priceToShow = 1000000;
                Log.i(logTag, "FUNCTION : addSelectedPriceFromButton => Price to show =>" + priceToShow);
                break;


        }
    }


    /**
     * Moves priceToShow by one 50,000 step and refreshes the box. For example, 110,000 becomes
     * 160,000 on plus, or 60,000 on minus. The lower limit is enforced by the caller in onClick.
     */
    private void addOrDiscountButton(View view) {
        Log.i(logTag, "FUNCTION : addOrDiscountButton = > ");
        Log.i(logTag, "FUNCTION : addOrDiscountButton = > defalt value of box = > " + priceToShow);
        switch (view.getId()) {
            case R.id.credit_plus_iv_selected_payment_fragment:
                Log.i(logTag, "FUNCTION : addOrDiscountButton = > credit_plus_iv_selected_payment_fragment = > ");
                priceToShow = priceToShow + 50000;
                addedPriceToShow.setText(String.format("%,d", priceToShow));
                Log.i(logTag, "FUNCTION : addOrDiscountButton = > credit_plus_iv_selected_payment_fragment = > addPriceToShow = > " + addedPriceToShow);
                Log.i(logTag, "FUNCTION : addOrDiscountButton = > credit_plus_iv_selected_payment_fragment = > Price To Show = > " + priceToShow);
                break;
            case R.id.credit_minus_iv_select_payment_credit_fragment:
                Log.i(logTag, "FUNCTION : addOrDiscountButton = > credit_minus_iv_selected_payment_fragment = >");
                priceToShow = priceToShow - 50000;
                addedPriceToShow.setText(String.format("%,d", priceToShow));
                Log.i(logTag, "FUNCTION : addOrDiscountButton = > credit_minus_iv_selected_payment_fragment = > addPriceToShow = > " + addedPriceToShow);
                Log.i(logTag, "FUNCTION : addOrDiscountButton = > credit_minus_iv_selected_payment_fragment = > Price To Show = > " + priceToShow);

                break;


        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept so the network callbacks can reach an application context for toasts.
        this.context = context;
    }

    /**
     * For a preset, the clicked amount gets the bordered drawable and the other two get the plain
     * one. Plus and minus set all three back to the plain drawable, because the amount no longer
     * matches a preset.
     */
    private void enableClickedButtonAndDisableOthers(View view) {
        Log.i(logTag, "FUNCTION : EnableClickedButtonAndDisableOthers =>");
        switch (view.getId()) {

            case R.id.credit_plus_iv_selected_payment_fragment:
                Log.i(logTag, "FUNCTION : EnableClickedButtonAndDisableOthers => view id = >" + view.getId());
                addTwentyThousandsTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                addOneHundredThousandTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                addFiftyThousandTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                break;
            case R.id.twenty_thousands_tomans_added_selected_payment_credit_fragment:
                Log.i(logTag, "FUNCTION : EnableClickedButtonAndDisableOthers => view id = >" + view.getId());
                addTwentyThousandsTv.setBackgroundResource(R.drawable.border_button_selected_credit_fragment);
                addOneHundredThousandTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                addFiftyThousandTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                break;
            case R.id.credit_minus_iv_select_payment_credit_fragment:
                Log.i(logTag, "FUNCTION : EnableClickedButtonAndDisableOthers => view id = >" + view.getId());
                addTwentyThousandsTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                addOneHundredThousandTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                addFiftyThousandTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                break;
            case R.id.fifty_thousand_toman_added_selected_payment_credit_fragment:
                Log.i(logTag, "FUNCTION : EnableClickedButtonAndDisableOthers => view id = >" + view.getId());
                addFiftyThousandTv.setBackgroundResource(R.drawable.border_button_selected_credit_fragment);
                addOneHundredThousandTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                addTwentyThousandsTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                break;
            case R.id.one_hundred_thousand_toman_added_selected_payment_credit_fragment:
                Log.i(logTag, "FUNCTION : EnableClickedButtonAndDisableOthers => view id = >" + view.getId());
                addOneHundredThousandTv.setBackgroundResource(R.drawable.border_button_selected_credit_fragment);
                addTwentyThousandsTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                addFiftyThousandTv.setBackgroundResource(R.drawable.added_button_selected_credit_fragment);
                break;


        }
    }

    /**
     * Acts only when priceToShow is 0 or less. In that case it hides the amount box and the add
     * buttons, and then chooses the button state from the payment type. When the amount is
     * positive, no view is changed.
     */
    private void updatePaymentButtonsVisibility() {
        Log.i(logTag, "FUNCTION : hideAddedPaymentButtonsAndDecideToShowWhichTitle = >");
        // The ride is reloaded so that a type saved by pullRideInfo is seen here.
        rideInfo = SharedPreferencesHelper.get(j(), SharedPreferencesHelper.Property.RIDE, RideInfo.class);


        Log.i(logTag, "FUNCTION : hideAddedPaymentButtonsAndDecideToShowWhichTitle = > check the status of ride payment = > " + rideInfo.getPaymentInfo().getType());
        if (priceToShow <= 0) {
            Log.i(logTag, "FUNCTION : hideAddedPaymentButtonsAndDecideToShowWhichTitle = > if price to show is 0");

            buttonsTOAddlinearLayout.setVisibility(View.GONE);

            boxToPriceToShowlinearLayout.setVisibility(View.GONE);
            // A ride already on CREDIT with nothing owed has no action left, so the gateway button
            // is made unclickable and hidden, and the hint is shown instead.
            if (rideInfo.getPaymentInfo().getType().toString() == "CREDIT") {
                Log.i(logTag, "FUNCTION : hideAddedPaymentButtonsAndDecideToShowWhichTitle = >  IF payment info is CREDIT =>" + rideInfo.getPaymentInfo().getType());
                buttonTryToBankGateWay.setClickable(false);
                buttonTryToBankGateWay.setVisibility(View.GONE);
                hintCreditPaymenttextView.setVisibility(View.VISIBLE);

            }

            // For cash or corporate rides with nothing owed, the button title is changed so that
            // the next tap takes the change-payment-method path in onClick.
            if (rideInfo.getPaymentInfo().getType().toString() == "CASH" || rideInfo.getPaymentInfo().getType().toString() == "CORPORATE") {
                titleOfButton.setText("می خواهم اعتباری پرداخت کنم");
            }
        }


    }
    @Override
    public void p() {
        Log.i(logTag, "FUNCTION : onResume = >");
        updatePaymentButtonsVisibility();
        super.p();
    }

    // Restores the bank gateway button from its loading state
    void resetButtonToNormalState() {
        // Reverses the loading look set in onClick: normal background, title visible, indicator
        // hidden.
        Log.i(logTag, "FUNCTION : changeButtonColourAndBackToNormalState");
        buttonTryToBankGateWay.setBackgroundResource(R.drawable.box_cytevia);
        titleOfButton.setVisibility(View.VISIBLE);
        loadingViewCreditfragment.setVisibility(View.INVISIBLE);
        loadingViewCreditfragment.a();
        loadingViewCreditfragment.setVisibility(View.INVISIBLE);

    }

    @Override
    public void b(boolean isVisibleToUser) {
        super.b(isVisibleToUser);
        Log.i(logTag, "FUNCTION : setMenuVisibility => Visiblity =>" + isVisibleToUser);
        // Both requests are cancelled and reported only when hidden while still in flight.
        if (!isVisibleToUser && creditSubscription != null && !creditSubscription.isUnsubscribed()) {
            Log.i(logTag, "FUNCTION : setMenuVisibility => Visiblity => if bank subscription is not null " + creditSubscription);

            creditSubscription.unsubscribe();
            ToastUtils.makeText(context.getApplicationContext(), " خطا در درخواست لطفا مجددا تلاش کنید",

                    Toast.LENGTH_SHORT).show();

            resetButtonToNormalState();
        }
        // A request that has already finished is unsubscribed and does not trigger this toast.
        if (!isVisibleToUser && paymentSubscription != null && !paymentSubscription.isUnsubscribed()) {
            Log.i(logTag, "FUNCTION : setMenuVisibility => Visiblity => if change payment  subscription is not null ");

            paymentSubscription.unsubscribe();
            ToastUtils.makeText(context.getApplicationContext(), " خطا در درخواست لطفا مجددا تلاش",

                    Toast.LENGTH_SHORT).show();

            resetButtonToNormalState();
        }
    }

    @Override
    public void r() {
        Log.i(logTag, "FUNCTION : onDestroy");
        super.r();
        if (paymentSubscription != null) {
            paymentSubscription.unsubscribe();
        }
        if (creditSubscription != null) {
            creditSubscription.unsubscribe();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Tries the two host activity types in turn. Each attempt has its own try block, so a failed
     * cast in the first does not stop the second. As a result setOpen(false) can run twice before
     * the matching refresh method runs.
     */
    private static void closeBottomSheet(SelectPaymentCreditFragment contxt) {
        Log.i(logTag, "FUNCTION : closeBottomSheet");
        try {
            Log.i(logTag, "FUNCTION : closeBottomSheet => try to close in New Ongoing");

            ((BottomSheetCallback) contxt.G).setOpen(false);
            ((NewOngoingActivity) contxt.k()).refreshOngoingUi();

        } catch (Exception e) {
            Log.i(logTag, "FUNCTION : closeBottomSheet => Error =>");

            e.printStackTrace();

        }

        try {
            Log.i(logTag, "FUNCTION : closeBottomSheet => try to close in New Payment");

            ((BottomSheetCallback) contxt.G).setOpen(false);
            ((NewPaymentActivity) contxt.k()).updatePaymentUi();
        } catch (Exception e) {
            Log.i(logTag, "FUNCTION : closeBottomSheet = > Error");
            e.printStackTrace();

        }

    }


    /**
     * Fetches the ride again by id and saves it to preferences, and then closes the bottom sheet.
     * A failure is only logged. Nothing is requested when the fragment has no ride loaded.
     */
    private static void pullRideInfo(SelectPaymentCreditFragment contxt) {
        Log.i(logTag, "FUNCTION : pullRideInfo");

        Log.i(logTag, "FUNCTION : pullRideInfo => Going to set driver location for first time.");
        if (contxt.rideInfo != null) {
            // Added to the composite so that r() cancels it together with any other refresh.
            contxt.subscriptions.add(ApiClient.getRideService().get(contxt.rideInfo.getId())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<RideInfo>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.i(logTag, "FUNCTION : pullRideInfo => ERROR => " + e.toString());
                                    e.printStackTrace();

                                }

                                @Override
                                public void onNext(RideInfo loadedRideInfo) {
                                    Log.i(logTag, "FUNCTION : pullRideInfo => onNext => update ride info");

                                    // The saved copy is read straight back, so the log line shows
                                    // the payment type as it is stored now.
                                    SharedPreferencesHelper.put(contxt.j(), SharedPreferencesHelper.Property.RIDE, loadedRideInfo);
                                    RideInfo ridedata = SharedPreferencesHelper.get(contxt.j(), SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                                    Log.i(logTag, "FUNCTION : pullRideInfo => IF was successfull = > ride info " + ridedata.getPaymentInfo().getType().toString());
                                    // Closing the sheet also calls the host's refresh method, so
                                    // the host can show the new payment type.
                                    closeBottomSheet(contxt);

                                }
                            })
            );
        }

    }

}
