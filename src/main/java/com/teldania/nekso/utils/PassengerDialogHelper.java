/*
 * Shows a dialog that lists coupons. The user can pick one, delete one, or type a new code, and
 * the chosen or newly added coupon is emitted through an Observable. The caller's list is shared
 * with the adapter, and both a delete and an add change that list and then refresh the adapter. A
 * mode flag switches the accept button between confirming the selected coupon and submitting the
 * typed code. The dialog's callbacks and handleError share a static progress bar.
 */
package com.teldania.nekso.utils;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.adapters.CouponBooksAdapter;
import com.teldania.nekso.models.CouponDetail;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

public class PassengerDialogHelper extends DialogHelper {

    /**
     * Static and reassigned each time a dialog is built, so handleError hides whichever bar was
     * assigned last.
     */
    static ProgressBar progressProcess;


    /**
     * Nothing is built until subscription, and each subscribe inflates a new dialog. Accept emits
     * one coupon and then completes. The cancel button only dismisses the dialog, so the
     * subscriber gets neither an item nor completion.
     */
    public static Observable<CouponDetail> showSelectorDialog(@NonNull DefaultActivity activity, int titleId, ArrayList<CouponDetail> myCouponDetail) {

        ArrayList<ArrayList<CouponDetail>> finalCouponDetail = new ArrayList<>();
        // The caller's list itself is stored, not a copy, so deletions and additions made here
        // also change myCouponDetail.
        finalCouponDetail.add(0, myCouponDetail);


        // A one-element array lets the listener lambdas reach an adapter that is only assigned
        // later; a plain local would have to be effectively final.
        CouponBooksAdapter[] adapter = new CouponBooksAdapter[1];

        return Observable.create(subscriber -> {

            // These arrays act as mutable cells shared by the selection, delete, text and accept
            // listeners created in this subscription.
            final CouponDetail[] selecteedItem = new CouponDetail[1];
            final CouponDetail[] deeletedItem = new CouponDetail[1];
            // 1 = confirm the selected coupon, 2 = add the typed coupon code
            final int[] AcceptType = {1};


            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(true);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_custom_list, null);
            builder.setView(view);

            AlertDialog ad = builder.create();
            Typeface typeface = Functions.getTypeFace("fonts/IRANSANS.TTF");

            TextView tv_Accept = (TextView) view.findViewById(R.id.tv_Accept);
            TextView tv_title = (TextView) view.findViewById(R.id.lblUserPicture);
            EditText et_coupon = (EditText) view.findViewById(R.id.btnSupport);
            ImageView cancelButton = (ImageView) view.findViewById(R.id.viewPictureUser);
            progressProcess = (ProgressBar) view.findViewById(R.id.btnAbout);

            ListView lv = (ListView) view.findViewById(R.id.btnHistory);

            tv_title.setText(titleId);
            tv_Accept.setTypeface(typeface);
            tv_title.setTypeface(typeface);

            // The adapter shows the same list object that the delete and add handlers change, so
            // notifyDataSetChanged reflects those changes.
            adapter[0] = new CouponBooksAdapter(activity, finalCouponDetail.get(0), new CouponBooksAdapter.OnItemSelectedListener() {
                @Override
                public void onSelectedItemClick(CouponDetail item) {
                    selecteedItem[0] = item;
                    tv_Accept.setText(activity.getString(R.string.dlg_btn_edit));
                    AcceptType[0] = 1;
                    // Focus is cleared before the text is reset, so the TextWatcher, which only
                    // reacts while the field has focus, does not switch back to add mode.
                    et_coupon.clearFocus();
                    et_coupon.setText("");
                }
            }, new CouponBooksAdapter.OnItemDeleteListener() {
                @Override
                public void onDeletedItemClick(CouponDetail item) {

                    // The flatMap always returns an empty Observable, so the outer subscribe never
                    // receives an item. The removal runs as its own subscription only when the
                    // user confirms.
                    showConfirmDialog(activity, R.string.dlg_msg_location_services_recommended,
                            R.string.accept, R.string.car, R.string.dlg_title_new_feature)
                            .flatMap(result -> {
                                if (result) {
                                    progressProcess.setVisibility(View.VISIBLE);
                                    deeletedItem[0] = item;
                                    et_coupon.setText("");

                                    Constants.BUSINESS_DELEGATE.getCouponBookBI()
                                            .removeCouponBook(item.getId())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext((result1) -> {
                                                et_coupon.setText("");
                                            })
                                            .subscribe(couponDetailResponse -> {
                                                progressProcess.setVisibility(View.GONE);
                                                // The removed coupon may have been the selected one.
                                                // Clearing the selection means accept in mode 1 does
                                                // nothing until a new coupon is picked.
                                                adapter[0].selectedPosition = -1;
                                                selecteedItem[0] = null;
                                                // Removal uses the CouponDetail captured at confirm
                                                // time and matches it by equals against the shared
                                                // list.
                                                finalCouponDetail.get(0).remove(deeletedItem[0]);
                                                adapter[0].notifyDataSetChanged();
                                            }, RxHelper.onFail(activity));
                                }
                                return Observable.empty();
                            })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(_void -> {
                            }, RxHelper.onFail(activity));


                }
            });

            lv.setAdapter(adapter[0]);

            et_coupon.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only edits made while the field has focus switch to add mode; text set after
                    // clearFocus leaves the mode unchanged.
                    if (et_coupon.hasFocus()) {
                        tv_Accept.setText(activity.getString(R.string.dlg_message_payment_methods_auto_payment));
                        AcceptType[0] = 2;
                    }
                }
            });


            tv_Accept.setOnClickListener(v -> {

                // In confirm mode with nothing selected, the click is ignored.
                if (AcceptType[0] == 1) {
                    if (selecteedItem[0] != null) {
                        subscriber.onNext(selecteedItem[0]);
                        subscriber.onCompleted();
                    }
                } else {
                    // The progress bar is shown only for non-empty text, but the add request is
                    // sent even when the text is empty.
                    if (!et_coupon.getText().toString().equals("")) {
                        progressProcess.setVisibility(View.VISIBLE);
                    }
                    Constants.BUSINESS_DELEGATE.getCouponBookBI()
                            .addCouponBook(et_coupon.getText().toString())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(couponBook -> {
                                et_coupon.setText("");
                                progressProcess.setVisibility(View.VISIBLE);
                            })
                            .subscribe(result -> {
                                progressProcess.setVisibility(View.GONE);

                                adapter[0].selectedPosition = -1;
                                // The new coupon is appended to the shared list and shown before
                                // it is emitted to the subscriber.
                                finalCouponDetail.get(0).add(result.getData());
                                adapter[0].notifyDataSetChanged();

                                subscriber.onNext(result.getData());
                                subscriber.onCompleted();


                            }, handleError(activity));
                }

            });


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog without notifying the subscriber.
                    ad.dismiss();
                    ad.hide();
                }
            });


            // Ties dismissal to the subscription, so the dialog closes when the subscription is
            // unsubscribed.
            subscriber.add(Subscriptions.create(dismiss(ad)));
            // If the activity is finishing or not visible, the dialog is never shown and the
            // subscription ends with no item or completion.
            if (!activity.isFinishing() && activity.isVisible()) {
                activity.runOnUiThread(show(ad));
                Functions.overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            } else {
                subscriber.unsubscribe();
            }

        });


    }


    /**
     * Wraps RxHelper.onFail so the shared progress bar is hidden before the usual failure handling
     * runs.
     */
    private static Action1<Throwable> handleError(DefaultActivity activity) {
        Action1<Throwable> exAction1 = RxHelper.onFail(activity);
        return throwable -> {
            progressProcess.setVisibility(View.GONE);
            exAction1.call(throwable);
        };
    }

}
