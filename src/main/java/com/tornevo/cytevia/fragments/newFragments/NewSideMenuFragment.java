/*
 * Shows the logged-in user's remaining credit in a side menu and lets them start a top-up through
 * a bank payment page. When p() runs with a current user, it requests the remaining credit, writes
 * it as a grouped number into creditRemainTv, caches it under the CREDIT preference, and makes the
 * recharge button open a dialog. The dialog regroups the typed amount with thousands separators
 * while the user types. On the pay button it validates the amount, requests a payment URL and
 * opens that URL with an ACTION_VIEW intent. Both network subscriptions are kept in fields so f()
 * can cancel them, and two helpers switch the dialog's hint and progress bar between idle and
 * loading.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.NewMainMapActivity;
import com.tornevo.cytevia.api.ApiClient;
import com.tornevo.cytevia.models.RemainResponse;
import com.tornevo.cytevia.models.TopUpResponse;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NewSideMenuFragment extends NewDefaultSideMenuFragment {

    static String TAG = "com.tornevo.cytevia.fragments.newFragments.NewSideMenuFragment";

    @BindView(R.id.btnSideMenuStatus_fragment_side_menu)
    protected Button btnSideMenuStatus;
    @BindView(R.id.viewMyCards_fragment_side_menu)
    protected View viewMyCards;
    @BindView(R.id.credit_remain_tv_fragment_side_menu)
    protected TextView creditRemainTv;
    @BindView(R.id.recharge_credit_btn_new_side_menu_fragment)
    protected Button rechargeCreditBtn;
    /**
     * Looked up again in each new dialog, so these stay null until the first dialog opens;
     * resetHintTv and changeHintTvToLoading check for that.
     */
    protected TextView hintTv ;
    protected ProgressBar loadingProgress;
    /**
     * Assigned only after a dialog is shown; q() checks it for null because the side menu can run
     * without the dialog ever opening.
     */
    InputMethodManager inputMethodManager;
    /**
     * Created anew in each p() call and holding the remains request, so f() can cancel it if the
     * response has not arrived yet.
     */
    CompositeSubscription subscriptions;
    /**
     * At most one top-up request is kept; any earlier one is unsubscribed before a new one starts
     * and again in f().
     */
    Subscription rechargeSubscription;
    /**
     * Only its window token is used, to hide the keyboard from the dialog's window.
     */
    View currentCreditTv;
    /**
     * Replaced by a new dialog on every recharge tap; later calls act on the most recent one.
     */
    Dialog addCreditDialog;

    @Override
    public final void p() {
        super.p();
        subscriptions = new CompositeSubscription();
        // With no current user, no credit request is made and the recharge button gets no
        // listener; only the login drawable is set.
        if (currentUser != null) {

            btnSideMenuStatus.setText(currentUser != null ? R.string.btn_side_menu_logout : R.string.btn_side_menu_login);

            Log.i(TAG, "FUNCTION : getRemains");
            // Runs on the io scheduler and delivers on the main thread so the view can be updated
            // directly; on error it only logs, and creditRemainTv keeps its previous text.
            Subscription getRemainsSub = ApiClient.getService().creditRemain()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RemainResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "FUNCTION : getRemains => ERROR => " + e.toString());
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(RemainResponse remainResponce) {
                            Log.e(TAG, "FUNCTION : getRemains => remainResponce => " + remainResponce.getRemains());
                            // "%,d" groups digits with the default locale's separator, e.g.
                            // 1234567 becomes "1,234,567" under Locale.US.
                            creditRemainTv.setText(String.format("%,d", Long.parseLong(remainResponce.getRemains() + "")));
                            final int credit = (int) remainResponce.getRemains();
                            SharedPreferencesHelper.put(k(), SharedPreferencesHelper.Property.CREDIT, credit);
                        }
                    });
            subscriptions.add(getRemainsSub);

            rechargeCreditBtn.setOnClickListener((view)->showAddCreditDialog(view));

        } else {
          /** login */
            btnSideMenuStatus.setCompoundDrawables(null, null, l().getDrawable(R.drawable.ic_login_slide_menu), null);
        }
    }

    /**
     * Builds a fresh dialog on every tap, fills in the current balance and a zero total, and wires
     * the pay button, the close icon and live amount formatting before showing it with the
     * keyboard forced open.
     */
    private void showAddCreditDialog(View view) {
        DefaultActivity.trackEvent(DefaultActivity.EventAction.CHARGE_CREDIT_IN_SIDE_MENU_FRAGMENT);
        Context context = k();
        addCreditDialog = new Dialog(context);
        addCreditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addCreditDialog.setContentView(R.layout.new_add_credit_dialog);
        TextView currentBalanceTv = addCreditDialog.findViewById(R.id.current_credit_tv_new_add_credit_dialog);
        // Copies whatever creditRemainTv currently shows, so if the remains request has not
        // returned yet, this is the view's prior text plus the rial unit.
        String currentBalanceText = creditRemainTv.getText() + " ریال";
        currentBalanceTv.setText(currentBalanceText);
        hintTv = addCreditDialog.findViewById(R.id.hint_tv_new_add_credit_dialog);
        loadingProgress = addCreditDialog.findViewById(R.id.loading_progress_new_add_credit_dialog);
        //update total recharge amount
        String totalRechargeAmountString = String.format("%,d", Long.parseLong("0"))+" ریال";
        TextView totalRechargeAmountTv = addCreditDialog.findViewById(R.id.total_recharge_amount_hint_tv_new_add_credit_dialog);
        String msgConstString = String.format(context.getResources().getString(R.string.dlg_msg_total_credit), totalRechargeAmountString);
        totalRechargeAmountTv.setText(msgConstString);
        EditText rechargeAmountEt = addCreditDialog.findViewById(R.id.recharge_amount_et_new_add_credit_dialog);
        rechargeAmountEt.setSelection(rechargeAmountEt.getText().length());
        rechargeAmountEt.requestFocus();

        TextView doPaymentBtn = addCreditDialog.findViewById(R.id.do_payment_btn_new_add_credit_dialog);
        NewMainMapActivity.applyShabnamLightFont(Arrays.asList(new View[]{rechargeAmountEt}));

        // Same view id as currentBalanceTv; it is stored in a field so its window token can be
        // used to hide the keyboard later.
        currentCreditTv = addCreditDialog.findViewById(R.id.current_credit_tv_new_add_credit_dialog);
        doPaymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any pending request is dropped on every tap, even when the validation below then
                // rejects the input.
                if(rechargeSubscription != null)rechargeSubscription.unsubscribe();
                resetHintTv();
                if(rechargeAmountEt.getText().toString().isEmpty()){
                    Toast.makeText(context, "ورودی نمی‌تواند خالی باشد", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Removes both the Persian and the ASCII thousands separators before parsing.
                // Input that is still not a plain number, or too long for a long, sends nothing.
                long rechargeCreditAmount;
                // For example, "12٬500" or "12,500" both parse to 12500.
                try {
                    rechargeCreditAmount = Long.parseLong(rechargeAmountEt.getText()
                            .toString()
                            .replace("٬","")
                            .replace(",",""));
                } catch (NumberFormatException e) {
                    // Malformed input ends the tap silently, with the hint already reset.
                    return;
                }

                Log.e(TAG, "recharge credit amount : "+rechargeCreditAmount);
                // The lower limit is 1000 rial: 999 is rejected with a toast, and 1000 passes.
                if(rechargeCreditAmount < 1000){
                    Toast.makeText(context, "ورودی نمی‌تواند کمتر از ۱۰۰۰ ریال باشد", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rechargeAmountEt.getText().length() > 0 && rechargeCreditAmount > 100) {
                    // send request to get payment url
                    inputMethodManager.hideSoftInputFromWindow(currentCreditTv.getWindowToken(), 0);
                    changeHintTvToLoading();
                    if(rechargeSubscription != null)rechargeSubscription.unsubscribe();
                    rechargeSubscription = ApiClient.getService().getTopupinfoEghtesadNovin(
                            rechargeCreditAmount
                    ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<TopUpResponse>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Restores the idle hint first so the user can retry from the
                                    // same dialog.
                                    resetHintTv();
                                    Toast.makeText(k(), "متاسفانه مشکلی پیش آمده مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                                    Log.e(TAG, e.toString());
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(TopUpResponse topUpResponse) {
                                    resetHintTv();
                                    try {
                                        // If the data or URL is missing, the exception comes
                                        // before dismiss and the dialog stays open; if no activity
                                        // can handle the intent, the dialog is already dismissed
                                        // when the toast shows.
                                        String paymentUrl = topUpResponse.getData().getUrl();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(paymentUrl));
                                        addCreditDialog.dismiss();
                                        context.startActivity(intent);
                                    }catch (Exception e){
                                        Log.e(TAG,e.toString());
                                        e.printStackTrace();
                                        Toast.makeText(k(), "متاسفانه مشکلی پیش آمده مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });

        ImageView closeDialogIv = addCreditDialog.findViewById(R.id.close_dialog_iv_new_add_credit_dialog);
        closeDialogIv.setOnClickListener((closeDialogIvView)->dismissAddCreditDialog(closeDialogIvView));

        rechargeAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener is detached while the text is rewritten, because setText would
                // otherwise trigger afterTextChanged again in a loop; it is reattached after both
                // outcomes.
                rechargeAmountEt.removeTextChangedListener(this);
                try {
                    String originalString = rechargeAmountEt.getText().toString();
                    Long longval;
                    // Only ASCII commas are stripped, matching the Locale.US separators the
                    // formatter writes back.
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Typing "12,3456" strips to 123456, which is rewritten as "123,456"; empty
                    // text throws here and is left unchanged.
                    longval = Long.parseLong(originalString);

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    // The pattern groups every three digits however long the number is.
                    formatter.applyPattern("###,###,###");
                    String formattedString = formatter.format(longval);
                    rechargeAmountEt.setText(formattedString);
                    // Replacing the text resets the cursor, so it is moved to the end so typing
                    // can continue.
                    rechargeAmountEt.setSelection(rechargeAmountEt.getText().length());
                    // to place the cursor at the end of text in EditText


                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                rechargeAmountEt.addTextChangedListener(this);
            }
        });

        addCreditDialog.show();
        // The manager is obtained only here, after show(); currentCreditTv is already set by this
        // point, so the null check in q() also covers that field.
        inputMethodManager = (InputMethodManager) j().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public final void f(){
        super.f();
        // Cancels the remains request if it is still pending; p() makes a new composite, so the
        // cancelled one is not reused.
        subscriptions.unsubscribe();
        subscriptions.clear();
        if(rechargeSubscription != null) rechargeSubscription.unsubscribe();
    }

    private void dismissAddCreditDialog(View view) {
        // Hides the keyboard before dismissing, using the token of a view inside the dialog.
        inputMethodManager.hideSoftInputFromWindow(currentCreditTv.getWindowToken(), 0);
        addCreditDialog.dismiss();
    }

    @Override
    public final void q() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(currentCreditTv.getWindowToken(), 0);
        }
        super.q();
    }

    // restores the default hint and hides the loading indicator
    private void resetHintTv() {
        // Called on each pay tap and from both response callbacks, so it must tolerate fields that
        // are not yet set.
        if (hintTv != null) {
            hintTv.setTextColor(l().getColor(R.color.manatee));
            hintTv.setText(a(R.string.dlg_msg_add_credit));
        }
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.INVISIBLE);
        }
    }

    // shows the connecting-to-bank-gateway hint and the loading indicator
    private void changeHintTvToLoading() {
        if (hintTv != null) {
            hintTv.setTextColor(l().getColor(R.color.App_primary));
            hintTv.setText("در حال ارتباط با درگاه بانکی");
        }
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }
}
