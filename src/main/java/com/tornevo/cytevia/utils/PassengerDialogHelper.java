/*
 * Builds modal dialogs for a passenger screen and turns each user choice into a cold RxJava
 * Observable. Three coupon variants let the user pick a saved coupon, delete one after a
 * confirmation, or type a new code that goes to ApiClient.addCouponBook. A fourth lets the user
 * pick a canned or typed message for the driver. Each subscription inflates and shows its own
 * dialog, emits at most one value followed by onCompleted, and closes the dialog when the
 * subscription ends where a dismiss action is registered. The coupon list passed in is the
 * caller's own ArrayList, so adds and removes made here change it, and static fields carry the
 * progress bar and the last typed driver message between calls.
 */
package com.tornevo.cytevia.utils;

import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.api.ApiClient;
import com.tornevo.cytevia.exceptions.BadRequestException;
import com.tornevo.cytevia.exceptions.ExpectationFailedException;
import com.tornevo.cytevia.models.CouponDetail;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.views.adapters.CouponDetailAdapter;
import com.tornevo.cytevia.views.adapters.newAdapters.DriverMessageAdapter;
import com.tornevo.cytevia.views.adapters.newAdapters.NewCouponDetailAdapter;
import a.a.a.b_2;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

/**
 * Adds passenger dialogs on top of DialogHelper, whose show, dismiss and showConfirmDialog helpers
 * are used throughout.
 */
public class PassengerDialogHelper extends DialogHelper {

    /**
     * Holds the progress bar of the most recently built coupon dialog. Every coupon dialog
     * overwrites it when its view is inflated, and handleError hides whatever bar it holds at
     * failure time.
     */
    private static ProgressBar progressProcess;
    /**
     * Tag for the Log.e calls in the error hook of showNewCouponListDialog.
     */
    private static String TAG = PassengerDialogHelper.class.getCanonicalName();

    /**
     * Text of the last custom driver message confirmed in showSendMessageToDriverDialog. It is
     * reset to empty when a canned message is sent and read back through getCustomMsg.
     */
    private static String customMsg = "";

    /**
     * Returns an Observable that shows the dialog_custom_list dialog on each subscribe, emits the
     * coupon the user accepts (picked from the list or newly added by code), then completes.
     * Closing with the cancel button emits nothing, and a finishing or paused activity ends the
     * subscription without a value.
     */
    public static Observable<CouponDetail> showSelectorDialog(
            final DefaultActivity activity,
            final int titleRes,
            ArrayList<CouponDetail> couponDetails) {

        // Wraps the caller's list in a one-slot holder so the lambdas can share it. Because the
        // same ArrayList reference is stored, adds and removes here reach the caller and persist
        // across repeated subscriptions.
        ArrayList<ArrayList<CouponDetail>> finalCouponDetail = new ArrayList<>();
        finalCouponDetail.add(0, couponDetails);

        // One-element array lets the listeners reach the adapter, which is created after them,
        // since a lambda can only capture an effectively final local.
        final CouponDetailAdapter[] adapter = new CouponDetailAdapter[1];

        // Observable.create defers all work until subscribe, so each subscriber gets its own
        // dialog and selection state while sharing the list above.
        Observable<CouponDetail> CouponObservable = Observable.
                create(s -> {
                    // Per-dialog state is kept in arrays so listeners can write to it: the coupon
                    // picked from the list, and the coupon whose removal is in flight.
                    final CouponDetail[] seletedCoupon = new CouponDetail[1];
                    final CouponDetail[] deletedItem = new CouponDetail[1];

                    // Accept mode 1 means the accept button emits the picked coupon, and mode 2
                    // means it sends the typed code to the server. It starts at 1, and the
                    // listeners below switch it.
                    final int[] Accept_Type = {1};
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                            .a(true);

                    // Inflated with a null parent because the dialog hosts the view. Every widget
                    // below is looked up from this view.
                    View view = activity.getLayoutInflater().inflate(R.layout.dialog_custom_list, null);
                    dialogBuilder.a(view);

                    // The dialog is created here but only shown at the end, after every listener
                    // is wired and only if the activity can host it.
                    AlertDialog dialog = dialogBuilder.a();

                    // Title and button get this font directly; the rest of the content is restyled
                    // after showing through Functions.overrideFonts.
                    Typeface typeface = Functions.getTypeFace("fonts/IRANSANS.TTF");

                    TextView tv_Accept = (TextView) view.findViewById(R.id.tv_Accept);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    EditText et_coupon = (EditText) view.findViewById(R.id.et_coupon);
                    ImageButton iv_cancel = (ImageButton) view.findViewById(R.id.iv_cancel);
                    // Rebinds the shared static field, so handleError and the delete callback act
                    // on this dialog's bar until another coupon dialog is built.
                    progressProcess = (ProgressBar) view.findViewById(R.id.progressProcess);

                    ListView listView = (ListView) view.findViewById(R.id.custom_list);

                    tv_title.setText(titleRes);

                    tv_Accept.setTypeface(typeface);
                    tv_title.setTypeface(typeface);

                    ArrayList<CouponDetail> couponDetailList = finalCouponDetail.get(0);
                    // Picking a row returns to accept mode. Focus is cleared before the text is
                    // emptied, so the TextWatcher sees no focus and does not flip the mode back to
                    // 2.
                    CouponDetailAdapter.OnItemSelectedListener onItemSelectedListener = couponDetail -> {
                        seletedCoupon[0] = couponDetail;
                        tv_Accept.setText(activity.getString(R.string.dlg_btn_accept));
                        Accept_Type[0] = 1;
                        et_coupon.clearFocus();
                        et_coupon.setText("");
                    };

                    // Deleting a row first asks for confirmation. Only a true answer reaches the
                    // server, and the row leaves the local list only after the remove request
                    // succeeds.
                    CouponDetailAdapter.OnItemDeletedListener onItemDeletedListener = (couponDetail) -> {
                        Observable<Boolean> booleanObservableable = DialogHelper.showConfirmDialog(activity,
                                R.string.dlg_msg_delete_coupon,
                                R.string.accept,
                                R.string.cancel,
                                R.string.dlg_title_delete_coupon);

                        // flatMap serves as a hook: on true it starts the remove request as a
                        // separate subscription, and it always returns an empty Observable, so the
                        // outer subscriber only sees completion.
                        booleanObservableable.flatMap(aBoolean -> {
                            if (aBoolean) {
                                progressProcess.setVisibility(View.VISIBLE);
                                // Stored so the success callback removes this exact object from
                                // the shared list.
                                deletedItem[0] = couponDetail;
                                et_coupon.setText("");
                                ApiClient.getInstance().removeCouponBook(couponDetail.getId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(res -> {
                                            et_coupon.setText("");
                                        })
                                        .subscribe(res -> {
                                            progressProcess.setVisibility(View.GONE);
                                            // Resets the adapter's selectedItem to -1 before the
                                            // list shrinks, so no old position outlives the
                                            // removal.
                                            adapter[0].selectedItem = -1;
                                            finalCouponDetail.get(0).remove(deletedItem[0]);
                                            // Identity check: if the removed coupon was the
                                            // current pick, the pick is dropped, so accept in mode
                                            // 1 does nothing rather than emit a deleted coupon.
                                            if (seletedCoupon[0] == deletedItem[0]) {
                                                seletedCoupon[0] = null;
                                            }

                                            adapter[0].notifyDataSetChanged();
                                        }, RxHelper.onFail(activity));
                            }
                            return Observable.empty();
                        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(x -> {
                        }, RxHelper.onFail(activity));
                    };

                    // The adapter gets the same list instance, so notifyDataSetChanged after a
                    // local add or remove is enough to refresh the rows.
                    adapter[0] = new CouponDetailAdapter(activity, couponDetailList, onItemSelectedListener, onItemDeletedListener);
                    listView.setAdapter(adapter[0]);

                    // Only afterTextChanged acts. Typing while the field has focus switches to
                    // verify mode and relabels the button, while clears done after clearFocus
                    // leave the mode alone.
                    et_coupon.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (et_coupon.hasFocus()) {
                                tv_Accept.setText(activity.getString(R.string.dlg_btn_verify_code));
                                Accept_Type[0] = 2;
                            }
                        }
                    });

                    // In mode 1 with nothing picked, the tap falls through and the dialog stays
                    // open. Mode 2 sends whatever the field holds to addCouponBook.
                    tv_Accept.setOnClickListener(v -> {
                        if (Accept_Type[0] == 1) {
                            if (seletedCoupon[0] != null) {
                                s.onNext(seletedCoupon[0]);
                                s.onCompleted();
                                return;
                            }
                        } else {

                            // The spinner is shown only for a non-empty code.
                            if (!et_coupon.getText().toString().equals("")) {
                                progressProcess.setVisibility(View.VISIBLE);
                            }

                            // On success the returned coupon is appended to the shared list, shown
                            // by the adapter and emitted as the result. Failures go to
                            // handleError, which hides the spinner and defers to RxHelper.onFail.
                            ApiClient.getInstance().addCouponBook(et_coupon.getText().toString())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(coupon_add -> {
                                        et_coupon.setText("");
                                        progressProcess.setVisibility(View.VISIBLE);
                                    })
                                    .subscribe(coupon_add -> {
                                        progressProcess.setVisibility(View.GONE);
                                        adapter[0].selectedItem = -1;
                                        finalCouponDetail.get(0).add(coupon_add.getData());
                                        adapter[0].notifyDataSetChanged();
                                        s.onNext(coupon_add.getData());
                                        s.onCompleted();
                                    }, handleError(activity));
                        }
                    });

                    // Cancel closes the dialog without emitting, so the subscriber gets neither a
                    // value nor completion from this path.
                    iv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dialog.hide();
                        }
                    });

                    // Ties the dialog's life to the subscription. When it is unsubscribed, which a
                    // standard subscribe does after onCompleted, the action from dismiss(dialog)
                    // runs.
                    s.add(Subscriptions.create(dismiss(dialog)));

                    // The dialog is shown only while the activity is resumed and not finishing.
                    // Otherwise the subscription ends at once, running the dismiss action on a
                    // dialog that never appeared and emitting nothing.
                    if (!activity.isFinishing() && activity.isResumed()) {
                        // show(dialog) runs through runOnUiThread, then the application font is
                        // applied to the dialog's content view.
                        activity.runOnUiThread(show(dialog));
                        View v = dialog.findViewById(android.R.id.content);
                        activity.getApplication();

                        Functions.overrideFonts(v, NeksoApplication.getFont());
                    } else {
                        s.unsubscribe();
                    }
                });

        return CouponObservable;
    }

    /**
     * Same flow as showSelectorDialog, but it inflates new_coupon_list_dialog, uses
     * NewCouponDetailAdapter, and adds a doOnError step. That step logs failed adds and shows
     * fixed messages for two server error codes before handleError runs.
     */
    public static Observable<CouponDetail> showNewCouponListDialog(
            final DefaultActivity activity,
            final int titleRes,
            ArrayList<CouponDetail> couponDetails) {

        // Same shared holder as in showSelectorDialog; adds and removes reach the caller's list.
        ArrayList<ArrayList<CouponDetail>> finalCouponDetail = new ArrayList<>();
        finalCouponDetail.add(0, couponDetails);

        final NewCouponDetailAdapter[] adapter = new NewCouponDetailAdapter[1];

        Observable<CouponDetail> CouponObservable = Observable.
                create(s -> {
                    final CouponDetail[] seletedCoupon = new CouponDetail[1];
                    final CouponDetail[] deletedItem = new CouponDetail[1];

                    final int[] Accept_Type = {1};
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                            .a(true);

                    View view = activity.getLayoutInflater().inflate(R.layout.new_coupon_list_dialog, null);
                    dialogBuilder.a(view);

                    AlertDialog dialog = dialogBuilder.a();

                    Typeface typeface = Functions.getTypeFace("fonts/IRANSANS.TTF");

                    TextView tv_Accept = (TextView) view.findViewById(R.id.tv_Accept);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    EditText et_coupon = (EditText) view.findViewById(R.id.et_coupon);
                    ImageButton iv_cancel = (ImageButton) view.findViewById(R.id.iv_cancel);
                    // Rebinds the static bar to this dialog, replacing the bar of any earlier
                    // coupon dialog.
                    progressProcess = (ProgressBar) view.findViewById(R.id.progressProcess);

                    ListView listView = (ListView) view.findViewById(R.id.custom_list);

                    tv_title.setText(titleRes);

                    tv_Accept.setTypeface(typeface);
                    tv_title.setTypeface(typeface);

                    ArrayList<CouponDetail> couponDetailList = finalCouponDetail.get(0);
                    NewCouponDetailAdapter.OnItemSelectedListener onItemSelectedListener = couponDetail -> {
                        seletedCoupon[0] = couponDetail;
                        tv_Accept.setText(activity.getString(R.string.dlg_btn_accept));
                        Accept_Type[0] = 1;
                        et_coupon.clearFocus();
                        et_coupon.setText("");
                    };

                    NewCouponDetailAdapter.OnItemDeletedListener onItemDeletedListener = (couponDetail) -> {
                        Observable<Boolean> booleanObservableable = DialogHelper.showConfirmDialog(activity,
                                R.string.dlg_msg_delete_coupon,
                                R.string.accept,
                                R.string.cancel,
                                R.string.dlg_title_delete_coupon);

                        // A false answer leaves the list untouched; true starts the remove
                        // request, and both paths yield an empty stream.
                        booleanObservableable.flatMap(aBoolean -> {
                            if (aBoolean) {
                                progressProcess.setVisibility(View.VISIBLE);
                                deletedItem[0] = couponDetail;
                                et_coupon.setText("");
                                ApiClient.getInstance().removeCouponBook(couponDetail.getId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(res -> {
                                            et_coupon.setText("");
                                        })
                                        .subscribe(res -> {
                                            progressProcess.setVisibility(View.GONE);
                                            adapter[0].selectedItem = -1;
                                            finalCouponDetail.get(0).remove(deletedItem[0]);
                                            if (seletedCoupon[0] == deletedItem[0]) {
                                                seletedCoupon[0] = null;
                                            }

                                            adapter[0].notifyDataSetChanged();
                                        }, RxHelper.onFail(activity));
                            }
                            return Observable.empty();
                        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(x -> {
                        }, RxHelper.onFail(activity));
                    };

                    adapter[0] = new NewCouponDetailAdapter(activity, couponDetailList, onItemSelectedListener, onItemDeletedListener);
                    listView.setAdapter(adapter[0]);

                    et_coupon.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Same focus check as the other coupon dialogs, so only user typing
                            // switches to verify mode.
                            if (et_coupon.hasFocus()) {
                                tv_Accept.setText(activity.getString(R.string.dlg_btn_verify_code));
                                Accept_Type[0] = 2;
                            }
                        }
                    });

                    tv_Accept.setOnClickListener(v -> {
                        if (Accept_Type[0] == 1) {
                            if (seletedCoupon[0] != null) {
                                s.onNext(seletedCoupon[0]);
                                s.onCompleted();
                                return;
                            }
                        } else {

                            if (!et_coupon.getText().toString().equals("")) {
                                progressProcess.setVisibility(View.VISIBLE);
                            }

                            // The add request's error passes through doOnError first, for logging
                            // and user messages, then reaches handleError in subscribe.
                            ApiClient.getInstance().addCouponBook(et_coupon.getText().toString())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(coupon_add -> {
                                        et_coupon.setText("");
                                        progressProcess.setVisibility(View.VISIBLE);
                                    })
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Log.e(TAG,"FUNCTION : showNewCouponListDialog => ERROR => addingNewCoupon => "+throwable.toString());
                                            if (throwable instanceof BadRequestException) {
                                                Log.e(TAG,"FUNCTION : showNewCouponListDialog => ERROR => addingNewCoupon => bad request exception => code => "+((BadRequestException)throwable).code);
                                                // b_2.b is called with the activity, a fixed message
                                                // and 1, and the result is shown. This comes in
                                                // addition to the handleError report.
                                                if (((BadRequestException)throwable).code == 671) { //coupon book is full
                                                    b_2.b(activity," لیست کد تخفیف شما پر شده است\n" +
                                                            " بعضی از کدها را حذف کنید"
                                                            , 1).show();
                                                }
                                            }
                                            if (throwable instanceof ExpectationFailedException) {
                                                Log.e(TAG,"FUNCTION : showNewCouponListDialog => ERROR => addingNewCoupon => expectation failed exception => code => "+((ExpectationFailedException)throwable).code);
                                                // Code 694 of an ExpectationFailedException gets its
                                                // own fixed message, built and shown the same way.
                                                if (((ExpectationFailedException)throwable).code == 694) {
                                                    b_2.b(activity, "برای استفاده از کد تخفیف، اپلیکیشن راهکو را بروز رسانی کنید."
                                                                    , 1).show();
                                                }
                                            }
                                        }
                                    })
                                    .subscribe(coupon_add -> {
                                        progressProcess.setVisibility(View.GONE);
                                        adapter[0].selectedItem = -1;
                                        finalCouponDetail.get(0).add(coupon_add.getData());
                                        adapter[0].notifyDataSetChanged();
                                        s.onNext(coupon_add.getData());
                                        s.onCompleted();
                                    }, handleError(activity));
                        }
                    });

                    iv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dialog.hide();
                        }
                    });

                    // Dismiss action bound to the subscription, as in showSelectorDialog.
                    s.add(Subscriptions.create(dismiss(dialog)));

                    // Same resumed and not-finishing gate; otherwise the subscriber is
                    // unsubscribed without any emission.
                    if (!activity.isFinishing() && activity.isResumed()) {
                        activity.runOnUiThread(show(dialog));
                        View v = dialog.findViewById(android.R.id.content);
                        activity.getApplication();

                        Functions.overrideFonts(v, NeksoApplication.getFont());
                    } else {
                        s.unsubscribe();
                    }
                });

        return CouponObservable;
    }

    /**
     * Returns an Observable that shows the driver message list and emits the index of the chosen
     * entry, then completes. Choosing the final entry needs typed text, which is stored in the
     * static customMsg rather than emitted. Example: with four entries, choosing the third emits 2
     * and clears customMsg, while choosing the fourth emits 3 only once at least two characters
     * were typed.
     */
    public static Observable<Integer> showSendMessageToDriverDialog(final DefaultActivity activity, ArrayList<String> messageList) {
        Observable<Integer> MessageObservable;
        // Selection state is created once per call, not per subscription, so it carries over if
        // the same Observable is subscribed again.
        Boolean[] isItemSelected = {false};

        // Starts at 0, but is only used after isItemSelected becomes true.
        int[] selectedItem = {0};

        // Holder for the caller's list, so the adapter callback and the send button read the same
        // instance.
        ArrayList<ArrayList<String>> finalmessageList = new ArrayList<>();
        finalmessageList.add(0, messageList);
        final DriverMessageAdapter[] adapter = new DriverMessageAdapter[1];

        MessageObservable = Observable.
                create(subscriber -> {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                            .a(false);

                    // The back key ends the subscription, which runs the dismiss action registered
                    // below. Returning false leaves the key event unconsumed for the dialog's own
                    // handling.
                    dialogBuilder.setOnKeyListener((dialog, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            subscriber.unsubscribe();
                        }
                        return false;
                    });

                    View view = activity.getLayoutInflater().inflate(R.layout.new_message_to_driver_list_dialog, null);
                    dialogBuilder.a(view);

                    AlertDialog dialog = dialogBuilder.a();

                    Typeface typeface = Functions.getTypeFace("fonts/IRANSANS.TTF");

                    Button sendMessageBtn = (Button) view.findViewById(R.id.send_message_btn);
                    ImageView btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
                    ListView listView = (ListView) view.findViewById(R.id.custom_list);
                    // This local EditText shadows the static field of the same name, which is why
                    // the static one is written with the class name below.
                    EditText customMsg = (EditText) view.findViewById(R.id.et_custom_msg);

                    sendMessageBtn.setTypeface(typeface);

                    adapter[0] = new DriverMessageAdapter(activity, finalmessageList.get(0), message -> {
                        // indexOf returns the first equal string, so if the list holds duplicate
                        // messages, the first position is the one emitted.
                        selectedItem[0] = finalmessageList.get(0).indexOf(message);
                        isItemSelected[0] = true;

                        // the last entry stands for a custom message typed by the user
                        if (selectedItem[0] == (finalmessageList.get(0).size() - 1)) {
                            // The text field is visible only while the final entry is chosen and
                            // hidden for every other choice.
                            customMsg.setVisibility(View.VISIBLE);
                        } else {
                            customMsg.setVisibility(View.GONE);
                        }
                    });
                    listView.setAdapter(adapter[0]);
                    // Sending requires a choice; without one the tap only shows a prompt and the
                    // dialog stays open.
                    sendMessageBtn.setOnClickListener(v -> {

                        if (isItemSelected[0]) {

                            if (selectedItem[0] == (finalmessageList.get(0).size() - 1)) {
                                // Fewer than two characters, such as an empty field or a single
                                // letter, is rejected with a message and the dialog stays open.
                                // The check counts raw characters, so two spaces pass.
                                if (customMsg.getText().toString().length() < 2) {
                                    b_2.b(activity, "پیام خود را به درستی وارد کنید.").show();
                                    return;
                                } else {
                                    // Stored before onNext, so a subscriber that calls
                                    // getCustomMsg on receiving the index already sees the new
                                    // text.
                                    PassengerDialogHelper.customMsg = customMsg.getText().toString();
                                    subscriber.onNext(selectedItem[0]);
                                    subscriber.onCompleted();
                                }
                            } else {
                                // Cleared so a canned-message send never reports text typed in an
                                // earlier dialog.
                                PassengerDialogHelper.customMsg = "";
                                subscriber.onNext(selectedItem[0]);
                                subscriber.onCompleted();
                            }

                        } else {
                            b_2.b(activity, "پیامی را برای ارسال انتخواب کنید").show();
                        }


                    });

                    // Cancel closes the dialog without emitting a value.
                    btnCancel.setOnClickListener(v -> {

                        dialog.dismiss();
                        dialog.hide();

                    });

                    // Ending the subscription runs the dismiss action, whether it ends after
                    // onCompleted, on the back key, or because the activity cannot show the
                    // dialog.
                    subscriber.add(Subscriptions.create(dismiss(dialog)));

                    // The dialog appears only on a resumed, non-finishing activity; otherwise the
                    // subscription ends before anything is shown.
                    if (!activity.isFinishing() && activity.isResumed()) {
                        activity.runOnUiThread(show(dialog));
                        View v = dialog.findViewById(android.R.id.content);
                        activity.getApplication();

                        Functions.overrideFonts(v, NeksoApplication.getFont());
                    } else {
                        subscriber.unsubscribe();
                    }
                });

        return MessageObservable;
    }

    /**
     * Returns an empty string until a custom message is sent, and again after any canned message
     * is sent. This is static state shared by all dialogs.
     */
    public static String getCustomMsg() {
        return customMsg;
    }

    /**
     * Side-menu variant of showSelectorDialog, with the same layout and adapter. Its listeners are
     * passed inline, and an empty typed code is ignored rather than sent.
     */
    public static Observable<CouponDetail> showSelectorDialog_sideMenue(
            final DefaultActivity s,
            final int titleRes,
            ArrayList<CouponDetail> couponDetails) {

        // Same caller-list holder as the other coupon dialogs.
        ArrayList<ArrayList<CouponDetail>> finalCouponDetail = new ArrayList<>();
        finalCouponDetail.add(0, couponDetails);

        final CouponDetailAdapter[] adapter = new CouponDetailAdapter[1];

        Observable<CouponDetail> CouponObservable = Observable.
                create(ss -> {
                    final CouponDetail[] seletedCoupon = new CouponDetail[1];
                    final CouponDetail[] deletedItem = new CouponDetail[1];

                    final int[] Accept_Type = {1};
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(s)
                            .a(true);

                    View view = s.getLayoutInflater().inflate(R.layout.dialog_custom_list, null);
                    dialogBuilder.a(view);

                    AlertDialog dialog = dialogBuilder.a();

                    Typeface typeface = Functions.getTypeFace("fonts/IRANSANS.TTF");

                    TextView tv_Accept = (TextView) view.findViewById(R.id.tv_Accept);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    EditText et_coupon = (EditText) view.findViewById(R.id.et_coupon);
                    ImageButton iv_cancel = (ImageButton) view.findViewById(R.id.iv_cancel);
                    // Rebinds the shared static bar to this dialog.
                    progressProcess = (ProgressBar) view.findViewById(R.id.progressProcess);

                    ListView listView = (ListView) view.findViewById(R.id.custom_list);

                    tv_title.setText(titleRes);

                    tv_Accept.setTypeface(typeface);
                    tv_title.setTypeface(typeface);

                    // Selection listener first and delete listener second, matching the
                    // constructor order used in showSelectorDialog.
                    adapter[0] = new CouponDetailAdapter(s, finalCouponDetail.get(0), couponDetail -> {
                        seletedCoupon[0] = couponDetail;
                        tv_Accept.setText(s.getString(R.string.dlg_btn_accept));
                        Accept_Type[0] = 1;
                        et_coupon.clearFocus();
                        et_coupon.setText("");
                    }, couponDetail -> {
                        Observable<Boolean> booleanObservableable = DialogHelper.showConfirmDialog(s,
                                R.string.dlg_msg_delete_coupon,
                                R.string.accept,
                                R.string.cancel,
                                R.string.dlg_title_delete_coupon);

                        // The remove request follows only a confirmed true, and the pick is
                        // dropped if it was the deleted coupon.
                        booleanObservableable.flatMap(aBoolean -> {
                            if (aBoolean) {
                                progressProcess.setVisibility(View.VISIBLE);
                                deletedItem[0] = couponDetail;
                                et_coupon.setText("");
                                ApiClient.getInstance().removeCouponBook(couponDetail.getId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(res -> {
                                            et_coupon.setText("");
                                        })
                                        .subscribe(res -> {
                                            progressProcess.setVisibility(View.GONE);
                                            adapter[0].selectedItem = -1;
                                            finalCouponDetail.get(0).remove(deletedItem[0]);
                                            if (seletedCoupon[0] == deletedItem[0]) {
                                                seletedCoupon[0] = null;
                                            }

                                            adapter[0].notifyDataSetChanged();
                                        }, RxHelper.onFail(s));
                            }
                            return Observable.empty();
                        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(x -> {
                        }, RxHelper.onFail(s));
                    });

                    listView.setAdapter(adapter[0]);

                    et_coupon.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // The switch to verify mode happens only for typing while the field
                            // has focus.
                            if (et_coupon.hasFocus()) {
                                tv_Accept.setText(s.getString(R.string.dlg_btn_verify_code));
                                Accept_Type[0] = 2;
                            }
                        }
                    });

                    tv_Accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mode 1 emits the pick if there is one. Mode 2 sends the code only
                            // when the field is non-empty, so an empty field makes the tap a
                            // no-op.
                            if (Accept_Type[0] == 1) {
                                if (seletedCoupon[0] != null) {
                                    ss.onNext(seletedCoupon[0]);
                                    ss.onCompleted();
                                    return;
                                }
                            } else {

                                if (!et_coupon.getText().toString().equals("")) {
                                    // The text is read once, so the request uses this value even
                                    // though the field is cleared when the response arrives.
                                    String finalCoupon = et_coupon.getText().toString();
                                    progressProcess.setVisibility(View.VISIBLE);
                                    ApiClient.getInstance().addCouponBook(finalCoupon)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext(coupon_add -> {
                                                et_coupon.setText("");
                                                progressProcess.setVisibility(View.VISIBLE);
                                            })
                                            .subscribe(coupon_add -> {
                                                // On success, appends the returned coupon to the
                                                // caller's list, refreshes the adapter and emits the
                                                // coupon as the result.
                                                progressProcess.setVisibility(View.GONE);
                                                adapter[0].selectedItem = -1;
                                                finalCouponDetail.get(0).add(coupon_add.getData());
                                                adapter[0].notifyDataSetChanged();
                                                ss.onNext(coupon_add.getData());
                                                ss.onCompleted();
                                            }, handleError(s));


                                }
                            }
                        }
                    });

                    // Cancel closes the dialog without emitting a value.
                    iv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dialog.hide();
                        }
                    });

                    // Same activity-state gate as the other dialogs; here the else branch only
                    // ends the subscription.
                    if (!s.isFinishing() && s.isResumed()) {
                        s.runOnUiThread(show(dialog));
                        View v = dialog.findViewById(android.R.id.content);
                        s.getApplication();

                        Functions.overrideFonts(v, NeksoApplication.getFont());
                    } else {
                        ss.unsubscribe();
                    }
                });

        return CouponObservable;
    }

    /**
     * Builds the error callback for add-coupon requests: it hides the static progress bar, then
     * passes the error to RxHelper.onFail for the same activity. The onFail callback is created
     * once per handleError call, not once per error.
     */
    private static Action1<Throwable> handleError(DefaultActivity s) {
        Action1<Throwable> onFail = RxHelper.onFail(s);
        // hide the progress only once the request has actually failed
        return throwable -> {
            // Acts on whichever bar progressProcess holds at failure time, which is the bar of the
            // most recently built coupon dialog.
            progressProcess.setVisibility(View.GONE);
            onFail.call(throwable);
        };
    }
}
