package com.tornevo.cytevia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.images.DownloadOptions;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.RatingActivity;
import com.tornevo.cytevia.activities.newActivities.NewOngoingActivity;
import com.tornevo.cytevia.mqtt.MqttManager;
import com.tornevo.cytevia.models.ActorInfo;
import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.Image;
import com.tornevo.cytevia.models.PassengerInfo;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.services.RideMatchingService;
import com.tornevo.cytevia.views.CarColorHelper;
import com.tornevo.cytevia.views.TaxiPlateView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import static com.tornevo.cytevia.utils.Functions.overrideFonts;
import static com.tornevo.cytevia.utils.Functions.setDrawableLeft;

/**
 * Static helpers that show each dialog or snack bar as a cold Observable. Every subscription
 * builds and shows a new dialog, and unsubscribing dismisses it. If the activity is finishing or
 * not resumed, nothing is shown and the subscriber is unsubscribed at once, so the stream ends
 * without a value and without onCompleted.
 */
public class DialogHelper {

    public static final String TAG = DialogHelper.class.getName();
    /**
     * Sentinel for "no title" or "no action button". It is -1 because valid resource ids are
     * positive.
     */
    public static final int NO_TITLE = -1;

    /**
     * One shared holder for subscriptions whose life is tied to dialogs. It is replaced whenever
     * it has already been unsubscribed.
     */
    private static CompositeSubscription mLifeCycledSubscriptions;

    public static void addSubscription(Subscription sub) {
        // A composite that has been unsubscribed cancels anything added to it straight away, so a
        // fresh one is taken before adding.
        mLifeCycledSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mLifeCycledSubscriptions);
        mLifeCycledSubscriptions.add(sub);
    }

    /***
     * Show dialog with single ok button and setup its description.
     *
     * @param activity:    Indicates caller activity. Cannot be null.
     * @param description: Indicates description resource id.
     * @return Subscription that indicates dialog data stream until click ok button.
     */
    public static Observable<Boolean> showOkDialog(DefaultActivity activity, @StringRes int description) {
        return showOkDialog(activity, activity.getString(description));
    }

    /***
     * Show dialog with single ok button but no title.
     *
     * @param activity:    Indicates caller activity. Cannot be null.
     * @param description: Indicates description string.
     * @return Subscription that indicates dialog data stream until click ok button.
     */
    public static Observable<Boolean> showOkDialog(DefaultActivity activity, String description) {
        return showOkDialog(activity, NO_TITLE, description);
    }

    /***
     * Show dialog with single ok button and setup its title and description.
     *
     * @param activity:    Indicates caller activity. Cannot be null.
     * @param title:       Indicates title resource id.
     * @param description: Indicates description resource id.
     * @return Subscription that indicates dialog data stream until click ok button.
     */
    public static Observable<Boolean> showOkDialog(DefaultActivity activity, @StringRes int title, @StringRes int description) {
        return showOkDialog(activity, title, activity.getString(description));
    }

    /***
     * Show dialog with single ok button, setup its description and title.
     *
     * @param activity:    Indicates caller activity. Cannot be null.
     * @param title:       Indicates title resource id.
     * @param description: Indicates description string.
     * @return Subscription that indicates dialog data stream until click ok button.
     */
    public static Observable<Boolean> showOkDialog(DefaultActivity activity, @StringRes int title, String description) {
        return showOkDialog(activity, title, description, R.string.ok);
    }

    /***
     * Show dialog with single ok button, setup its title and description.
     *
     * @param activity:    Indicates caller activity. Cannot be null.
     * @param title:       Indicates title string.
     * @param description: Indicates description string.
     * @return Subscription that indicates dialog data stream until click ok button.
     */
    public static Observable<Boolean> showOkDialog(DefaultActivity activity, String title, String description) {
        return showOkDialog(activity, title, description, R.string.ok);
    }

    /***
     * Show dialog with custom ok button and setup its title and description.
     *
     * @param activity:    Indicates caller activity. Cannot be null.
     * @param title:       Indicates title resource id.
     * @param description: Indicates description resource id.
     * @param okTitle:       Indicates ok title resource id.
     * @return Subscription that indicates dialog data stream until click ok button.
     */
    public static Observable<Boolean> showOkDialog(DefaultActivity activity, @StringRes int title, @StringRes int description, @StringRes int okTitle) {
        return showOkDialog(activity, title, activity.getString(description), okTitle);
    }

    /***
     * Show dialog with custom ok button and setup its description and title.
     *
     * @param activity:    Indicates caller activity. Cannot be null.
     * @param title:       Indicates title resource id.
     * @param description: Indicates description string.
     * @param okTitle:       Indicates ok title resource id.
     * @return Subscription that indicates dialog data stream until click ok button.
     */
    public static Observable<Boolean> showOkDialog(DefaultActivity activity, @StringRes int title, String description, @StringRes int okTitle) {
        // Completion after the OK click unsubscribes the subscriber, which runs the dismiss action
        // registered below.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title == NO_TITLE ? "" : activity.getString(title))
                    .setMessage(description)
                    .setCancelable(false)
                    .setPositiveButton(okTitle, (dialogInterface, i) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .create();

            // The dismiss action is registered before showing, so unsubscribing at any point,
            // including in the else branch, closes the dialog.
            subscriber.add(Subscriptions.create(dismiss(dialog)));
            // A dialog shown from a finishing or paused activity can fail with a bad window token,
            // so it is shown only while the activity is resumed.
            if (!activity.isFinishing() && activity.isResumed()) {
                // On the main thread runOnUiThread runs show at once, so the content view looked
                // up next belongs to a shown dialog.
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /**
     * Same as the resource-title variant, but the title string is used as given, with no NO_TITLE
     * check.
     */
    public static Observable<Boolean> showOkDialog(DefaultActivity activity, String title, String description, @StringRes int okTitle) {
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(description)
                    .setCancelable(false)
                    .setPositiveButton(okTitle, (dialogInterface, i) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .create();

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show dialog with 2 custom buttons and setup its title and description.
     *
     * @param activity:     Indicates caller activity. Cannot be null.
     * @param title:        Indicates title resource id.
     * @param description:  Indicates description resource id.
     * @param posBtnTitle:  Indicates positive button title resource id.
     * @param negBtnTitle:  Indicates negative button title resource id.
     * @return Subscription that indicates dialog data stream until click ok button.
     */
    public static Observable<Boolean> showDriverRegisterConfirmDialog(DefaultActivity activity, @StringRes int title, @StringRes int description,
                                                                      @StringRes int posBtnTitle, @StringRes int negBtnTitle) {
        // Positive emits true and negative emits false, each followed by completion.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(description)
                    .setCancelable(false)
                    .setPositiveButton(posBtnTitle, (dialogInterface, i) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(negBtnTitle, (dialogInterface, i) -> {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    })
                    .create();

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show dialog with 2 custom buttons and a custom layout.
     *
     * @param activity:     Indicates caller activity. Cannot be null.
     * @param layout:       Indicates layout resource id.
     * @param posBtnTitle:  Indicates positive button title resource id.
     * @param negBtnTitle:  Indicates negative button title resource id.
     * @return Subscription that indicates dialog data stream until click ok button.
     */
    public static Observable<Boolean> showOkCustomDialog(DefaultActivity activity, @LayoutRes int layout,
                                                                      @StringRes int posBtnTitle, @StringRes int negBtnTitle) {
        // Positive emits true and negative emits false, each followed by completion.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(layout)
                    .setCancelable(false)
                    .setPositiveButton(posBtnTitle, (dialogInterface, i) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(negBtnTitle, (dialogInterface, i) -> {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    })
                    .create();

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            // Clearing these flags lets the window take focus and show the soft keyboard for
            // inputs in the custom layout.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                // The font override looks up the view by the layout id passed in, not by
                // android.R.id.content.
                View parent = dialog.findViewById(layout);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show dialog with 2 ok and cancel button.
     *
     * @param activity:         Indicates caller activity. Cannot be null.
     * @param descriptionText:  Indicates description res id.
     * @param positiveBtnText:  Indicates ok button title res id.
     * @param negativeBtnText:  Indicates cancel button title res id.
     * @param title:            Indicates title res id.
     * @return Subscription that contains click result.
     */
    public static Observable<Boolean> showConfirmDialog(DefaultActivity activity, @StringRes int descriptionText,
                                                        @StringRes int positiveBtnText, @StringRes int negativeBtnText,
                                                        @StringRes int title) {
        // Resolves the description string and delegates. NO_TITLE as title shows no title.
        return showConfirmDialog(activity, activity.getString(descriptionText), positiveBtnText, negativeBtnText, title);
    }

    /***
     * Show sweet dialog with 2 ok and cancel button.
     *
     * @param activity:         Indicates caller activity. Cannot be null.
     * @param title:            Indicates title string.
     * @param descriptionText:  Indicates description string.
     * @param positiveBtnText:  Indicates ok button title string.
     * @param negativeBtnText:  Indicates cancel button title string.
     * @return Subscription that contains click result.
     */
    public static Observable<Boolean> showLocationWarningSweetDialog(DefaultActivity activity, String title,
                                                                     String descriptionText, String positiveBtnText,
                                                                     String negativeBtnText) {
        // The activity state is not checked here, and no dismiss action is tied to unsubscription.
        return Observable.create(subscriber -> {
            SweetAlertDialog mDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            mDialog.setTitleText(title);
            mDialog.setContentText(descriptionText);
            mDialog.setConfirmText(positiveBtnText);
            mDialog.setCancelText(negativeBtnText);
            mDialog.setCancelable(false);
            mDialog.setConfirmClickListener(sweetAlertDialog -> {
                // Confirm emits true and completes before the closing animation starts.
                subscriber.onNext(true);
                subscriber.onCompleted();
                sweetAlertDialog.dismissWithAnimation();
            });
            mDialog.setCancelClickListener(sweetAlertDialog -> {
                // Cancel emits false but does not complete, so subscribers waiting for completion
                // keep waiting.
                subscriber.onNext(false);
                sweetAlertDialog.dismissWithAnimation();
            });
            mDialog.show();
        });
    }

    /***
     * Show dialog with 2 ok and cancel button.
     *
     * @param activity:         Indicates caller activity. Cannot be null.
     * @param descriptionText:  Indicates description string.
     * @param positiveBtnText:  Indicates ok button title res id.
     * @param negativeBtnText:  Indicates cancel button title res id.
     * @param title:            Indicates title res id.
     * @return Subscription that contains click result.
     */
    public static Observable<Boolean> showConfirmDialog(DefaultActivity activity, String descriptionText, @StringRes int positiveBtnText,
                                                        @StringRes int negativeBtnText, @StringRes int title) {
        return Observable.create(subscriber -> {

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title == NO_TITLE ? null : activity.getString(title))
                    .setMessage(descriptionText)
                    .setCancelable(false)
                    .setPositiveButton(positiveBtnText, (dialogInterface, i) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(negativeBtnText, (dialogInterface, i) -> {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    })
                    .create();

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /**
     * The negative button is always the cancel string.
     */
    public static Observable<Boolean> showConfirmDialog(DefaultActivity activity, int descriptionText, @StringRes int positiveBtnText, @StringRes int title) {
        return showConfirmDialog(activity, descriptionText, positiveBtnText, R.string.cancel, title);
    }

    /**
     * Uses the cancel string for the negative button and shows no title.
     */
    public static Observable<Boolean> showConfirmDialog(DefaultActivity activity, int descriptionText, @StringRes int positiveBtnText) {
        return showConfirmDialog(activity, descriptionText, positiveBtnText, R.string.cancel, NO_TITLE);
    }

    /***
     * Show dialog with timeout. dialog returns a Subscription that if unsubscribed, dialog will be dismissed.
     *
     * @param activity:      Indicates caller activity. Cannot be null.
     * @param message        Indicates message that show in view.
     * @param timeoutMillis: Indicates timeout in millis.
     * @return Subscription that if unsubscribed, dialog will be dismissed.
     */
    public static Observable<Subscription> showWaitDialog(DefaultActivity activity, String message, long timeoutMillis) {
        // A negative timeout shows an open-ended spinner. Zero or more shows a countdown that ends
        // the stream when the time is up.
        return Observable.create(subscriber -> {
            if (timeoutMillis < 0) {
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setIndeterminate(true);

                // The stream emits this subscription so the caller can close the spinner early.
                // Unsubscribing the outer subscriber does the same.
                Subscription dismissSubscription = Subscriptions.create(dialog::dismiss);
                subscriber.add(dismissSubscription);

                if (!activity.isFinishing() && activity.isResumed()) {
                    activity.runOnUiThread(dialog::show);
                    View parent = dialog.findViewById(android.R.id.content);
                    overrideFonts(parent, NeksoApplication.getFonts());
                    subscriber.onNext(dismissSubscription);
                } else {
                    subscriber.unsubscribe();
                }
            } else {
                // The countdown form uses a custom view, so the progress bar and counter text can
                // be driven by the timer.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setCancelable(false);

                View view = LayoutInflater.from(activity).inflate(R.layout.view_progress, null);
                AlertDialog dialog = builder
                        .setView(view)
                        .setOnKeyListener((dialogInterface, keyCode, keyEvent) -> false)
                        .create();

                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressCounter);
                // The bar counts whole seconds. For example, 10000 ms gives a max of 10, starts
                // full and loses 1 per tick.
                int maxProgress = (int) TimeUnit.MILLISECONDS.toSeconds(timeoutMillis);
                // Progress is set before max, so the start value can be clamped to the old max.
                // For example, a 120 s timeout against a default max of 100 starts at 100.
                progressBar.setProgress(maxProgress);
                progressBar.setMax(maxProgress);
                TextView txtProgressCounter = (TextView) view.findViewById(R.id.txtProgress);

                TextView txtWait = (TextView) view.findViewById(R.id.txtWait);
                txtWait.setText(message);

                // Ticks every 1000 ms. The counter shows the seconds left, truncated, so 9500 ms
                // shows 9.
                CountDownTimer timer = new CountDownTimer(timeoutMillis, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        txtProgressCounter.setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + "");
                        progressBar.incrementProgressBy(-1);
                    }

                    @Override
                    public void onFinish() {
                        // Completion unsubscribes the subscriber and runs dismissSubscription,
                        // which closes the dialog and cancels the timer.
                        subscriber.onCompleted();
                    }
                };

                // The timer starts before the activity check. If the activity is not resumed, the
                // unsubscribe in the else branch cancels it again.
                timer.start();
                // One subscription closes both the dialog and the timer, so an early unsubscribe
                // stops further ticks on a dismissed view.
                Subscription dismissSubscription = Subscriptions.create(() -> {
                    dialog.dismiss();
                    timer.cancel();
                });

                subscriber.add(dismissSubscription);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                if (!activity.isFinishing() && activity.isResumed()) {
                    activity.runOnUiThread(show(dialog));
                    overrideFonts(view, NeksoApplication.getFonts());
                    // The dismiss handle is emitted only after the dialog has been shown.
                    subscriber.onNext(dismissSubscription);
                } else {
                    subscriber.unsubscribe();
                }

            }

        });
    }

    /***
     * Show dialog with timeout. dialog returns a Subscription that if unsubscribed, dialog will be dismissed.
     *
     * @param activity:      Indicates caller activity. Cannot be null.
     * @param message        Indicates message res id that show in view.
     * @param timeoutMillis: Indicates timeout in millis.
     * @return Subscription that if unsubscribed, dialog will be dismissed.
     */
    public static Observable<Subscription> showWaitDialog(DefaultActivity activity, @StringRes int message, long timeoutMillis) {
        return showWaitDialog(activity, activity.getString(message), timeoutMillis);
    }

    /***
     * Show dialog with no timeout.
     *
     * @param activity:      Indicates caller activity. Cannot be null.
     * @param message        Indicates message that show in view.
     * @return Subscription that if unsubscribed, dialog will be dismissed.
     */
    public static Observable<Subscription> showWaitDialog(DefaultActivity activity, String message) {
        // -1 selects the spinner form with no timeout.
        return showWaitDialog(activity, message, -1);
    }

    /***
     * Show dialog with no timeout.
     *
     * @param activity:      Indicates caller activity. Cannot be null.
     * @param message        Indicates message that res id show in view.
     * @return Subscription that if unsubscribed, dialog will be dismissed.
     */
    public static Observable<Subscription> showWaitDialog(DefaultActivity activity, @StringRes int message) {
        // -1 selects the spinner form with no timeout.
        return showWaitDialog(activity, activity.getString(message), -1);
    }

    public static Observable<Boolean> showFailureDialog(DefaultActivity activity, @StringRes int message) {
        // No title is set. OK emits true and completes.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .create();

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show custom view dialog that on exit emit a value.
     *
     * @param cancelable:      Indicates if is cancelable.
     * @param dataStream:      Indicates data stream that on end emit value.
     * @return data stream until dialog be dismissed.
     */
    @SuppressWarnings("SameParameterValue")
    public static Observable<AlertDialog> showCustomDialog(DefaultActivity activity, @LayoutRes int layout, boolean cancelable, Observable<?> dataStream) {
        // Inflates the layout with no parent, so the root's layout params come from the dialog,
        // not from a container.
        return showCustomDialog(activity, LayoutInflater.from(activity).inflate(layout, null), cancelable, dataStream);
    }

    /**
     * Show custom view dialog that on exit emit a value.
     *
     * @param activity:   Indicates activity that calls this method.
     * @param dialogView: Indicates custom view. This parameter cannot be null.
     * @param cancelable: Indicates if is cancelable.
     * @param dataStream: Emit value on success. If set null, dialog cancel will be unsubscribed.
     * @return data stream until dialog be dismissed.
     */
    @SuppressWarnings("SameParameterValue")
    public static Observable<AlertDialog> showCustomDialog(DefaultActivity activity, View dialogView, boolean cancelable, Observable<?> dataStream) {
        // Emits the dialog itself once it is shown, and never completes on its own.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setCancelable(cancelable)
                    .setView(dialogView)
                    .setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                        // Back either runs dataStream to its end before closing, or closes at once
                        // when dataStream is null. Other keys are left to default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (dataStream != null)
                                subscriber.add(dataStream
                                        .doOnCompleted(subscriber::unsubscribe)
                                        .subscribe(RxHelper.emptyResult(), subscriber::onError));
                            else
                                subscriber.unsubscribe();
                        }
                        // Returning false lets the dialog also handle the key, so back can cancel
                        // it when cancelable is true.
                        return false;
                    })
                    .create();

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
                subscriber.onNext(dialog);
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show custom view dialog that on exit unsubscribe the subscriber.
     *
     * @param activity:   Indicates activity that calls this method.
     * @param dialogView: Indicates custom view. This parameter cannot be null.
     * @param cancelable: Indicates if is cancelable.
     * @return data stream until dialog be dismissed.
     */
    public static Observable<AlertDialog> showCustomDialog(DefaultActivity activity, View dialogView, boolean cancelable) {
        // No dataStream, so back dismisses the dialog at once.
        return showCustomDialog(activity, dialogView, cancelable, null);
    }

    /***
     * Show custom view dialog that on exit unsubscribe the subscriber.
     *
     * @param activity: Indicates activity that calls this method.
     * @param layout:   Indicates layout id. This parameter cannot be 0.
     * @param cancelable: Indicates if is cancelable.
     * @return data stream until dialog be dismissed.
     */
    @SuppressWarnings("SameParameterValue")
    public static Observable<AlertDialog> showCustomDialog(DefaultActivity activity, @LayoutRes int layout, boolean cancelable) {
        // No dataStream, so back dismisses the dialog at once.
        return showCustomDialog(activity, layout, cancelable, null);
    }

    public static Observable<Boolean> showTalkMessageDialog(DefaultActivity activity, String driverPicture, String driverFullName,
                                                            long time, String message) {
        // Answer emits true and completes. Back and Cancel emit false and unsubscribe, so they
        // dismiss without completing.
        return Observable.create(subscriber -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setCancelable(true);

            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_talk_message, null);
            AlertDialog dialog = builder
                    .setView(view)
                    .setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            subscriber.onNext(false);
                            subscriber.unsubscribe();
                        }
                        return false;
                    })
                    .create();

            ImageView imgPictureUser = (ImageView) view.findViewById(R.id.imgPictureUser);
            TextView lblFirstName = (TextView) view.findViewById(R.id.lblFirstName);
            lblFirstName.setText(driverFullName);
            TextView lblTime = (TextView) view.findViewById(R.id.lblTime);
            // time is epoch milliseconds, formatted with the app's format_time pattern.
            lblTime.setText(DateFormat.format(activity.getResources().getString(R.string.format_time), new Date(time)));
            TextView lblMessage = (TextView) view.findViewById(R.id.lblMessage);
            lblMessage.setText(message);

            view.findViewById(R.id.btnAnswer).setOnClickListener(view12 -> {
                subscriber.onNext(true);
                subscriber.onCompleted();
            });
            view.findViewById(R.id.btnCancel).setOnClickListener(view1 -> {
                subscriber.onNext(false);
                subscriber.unsubscribe();
            });

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            // The picture download is tied to the dialog subscription, so closing the dialog stops
            // it. Failures are reported through the activity.
            subscriber.add(ServiceLocator.apiClient
                    .getImageLoader()
                    .downloadRounded(activity, driverPicture, DownloadOptions.ImageScale.NORMAL, imgPictureUser)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(activity)));

            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                // The width is set after show, so it is not replaced by the default dialog size.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /**
     * Not cancelable: only back, Answer or Cancel end it. Answer completes, while back and Cancel
     * unsubscribe without completing.
     */
    public static Observable<Boolean> newShowTalkMessageDialog(DefaultActivity activity, String message) {
        return Observable.create(subscriber -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setCancelable(false);

            View view = LayoutInflater.from(activity).inflate(R.layout.new_talk_message_dialog, null);
            AlertDialog dialog = builder
                    .setView(view)
                    .setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            subscriber.onNext(false);
                            subscriber.unsubscribe();
                        }
                        return false;
                    })
                    .create();


            TextView lblMessage = (TextView) view.findViewById(R.id.lblMessage);
            lblMessage.setText(message);

            Button btnAnswer = (Button) view.findViewById(R.id.btnAnswer);
            // The answer button gets a bold face of its own. The later font override may change it
            // again, depending on overrideFonts.
            btnAnswer.setTypeface(Functions.getTypeFace("fonts/Iran_sans_bold.ttf"));
            btnAnswer.setOnClickListener(view12 -> {
                subscriber.onNext(true);
                subscriber.onCompleted();
            });
            view.findViewById(R.id.btnCancel).setOnClickListener(view1 -> {
                subscriber.onNext(false);
                subscriber.unsubscribe();
            });

            subscriber.add(Subscriptions.create(dismiss(dialog)));

            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /**
     * PROFILE shows the person layout. Any other type shows the car layout and requires actorInfo
     * to be a DriverInfo, or the cast fails.
     */
    public static Observable<Boolean> showActorInfoDetails(DefaultActivity activity, ActorInfo actorInfo, Image.Type type) {
        return Observable.create(subscriber -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setCancelable(true);

            View view = LayoutInflater.from(activity).inflate(type.equals(Image.Type.PROFILE)
                    ? R.layout.dialog_user_details
                    : R.layout.dialog_car_details, null);
            AlertDialog dialog = builder
                    .setView(view)
                    .setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            subscriber.onNext(false);
                            // Back emits false and completes, unlike the talk dialogs, which only
                            // unsubscribe.
                            subscriber.onCompleted();
                        }
                        return false;
                    })
                    .create();

            ImageView imgPicture = (ImageView) view.findViewById(type.equals(Image.Type.PROFILE) ? R.id.imgPictureUser : R.id.imgPictureCar);

            if (!type.equals(Image.Type.PROFILE)) {
                TaxiPlateView carPlateView = (TaxiPlateView) view.findViewById(R.id.plateView);
                carPlateView.setEditable(false);
                carPlateView.setTypeFace(Functions.getTypeFace("fonts/BYekan.ttf"));
                DriverInfo driverInfo = (DriverInfo) actorInfo;
                carPlateView.setPlateWithCharacter(String.valueOf(driverInfo.getCarInfo().getPlate()),
                        driverInfo.getCarInfo().getPlateChar());
            }
            String pictureToLoad;
            if (Image.Type.PROFILE == type) {
                // Corporate passengers show the company name as the main label and the passenger's
                // first word in a second label. No rating is shown.
                if (actorInfo instanceof PassengerInfo && ((PassengerInfo) actorInfo).isCorporate()) {
                    PassengerInfo passengerInfo = (PassengerInfo) actorInfo;
                    TextView lblFirstName = (TextView) view.findViewById(R.id.lblFirstName);
                    lblFirstName.setText(passengerInfo.getCorporateInfo().getName());
                    TextView lblPassengerName = (TextView) view.findViewById(R.id.lblPassengerName);
                    // split(" ")[0] takes the text before the first space. For example, "Sara
                    // Ahmadi" gives "Sara", and a name without spaces is used whole.
                    lblPassengerName.setText(String.format(activity.getString(R.string.format_corporate_passenger), actorInfo.getName().split(" ")[0]));
                    lblPassengerName.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ratingBar).setVisibility(View.GONE);
                    pictureToLoad = ((PassengerInfo) actorInfo).getPicture();
                } else {
                    TextView lblFirstName = (TextView) view.findViewById(R.id.lblFirstName);
                    lblFirstName.setText(actorInfo.getName().split(" ")[0]);
                    RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                    ratingBar.setRating(actorInfo.getRatingInfo().getRate());
                    activity.setRatingBarUnselectedColor(ratingBar);
                    pictureToLoad = actorInfo.getPicture();
                }
            } else {
                DriverInfo driverInfo = (DriverInfo) actorInfo;
                TextView lblController = (TextView) view.findViewById(R.id.lblController);

                lblController.setText(driverInfo.getControllerInfo().getName());

                TextView lblCarMake = (TextView) view.findViewById(R.id.lblCarMake);
                lblCarMake.setText(driverInfo.getCarInfo().getCar().getMake());

                TextView lblCarModel = (TextView) view.findViewById(R.id.lblCarModel);
                lblCarModel.setText(driverInfo.getCarInfo().getCar().getModel());

                TextView lblColor = (TextView) view.findViewById(R.id.lblColor);
                lblColor.setText(CarColorHelper
                        .getColorName(driverInfo.getCarInfo().getColor()));

                TextView lblCarYear = (TextView) view.findViewById(R.id.lblYear);
                lblCarYear.setText(String.valueOf(driverInfo.getCarInfo().getYear()));

                TextView lblPlate = (TextView) view.findViewById(R.id.lblPlate);
                lblPlate.setText(String.valueOf(driverInfo.getCarInfo().getPlate()));
                // For the car layout the car picture is loaded, not the driver picture.
                pictureToLoad = ((DriverInfo) actorInfo).getCarInfo().getPicture();
            }

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            // Download results are observed on the main thread before the ImageView is touched.
            // The download is cancelled when the dialog closes.
            subscriber.add(ServiceLocator.apiClient
                    .getImageLoader()
                    .download(activity, pictureToLoad, imgPicture)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(activity)));

            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show mqtt connection lost dialog.
     *
     * @param activity: Indicates current activity.
     * @return data stream until settings dialog dismiss.
     */
    public static Observable<Boolean> showMqttConectionSettings(DefaultActivity activity, String mqttConnectionId) {
        // Not cancelable. Accept starts a reconnect behind a wait dialog and forwards its values
        // and errors. The dialog itself never completes.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dlg_title_not_connection_mqtt)
                    .setMessage(R.string.dlg_msg_not_connection_mqtt)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dlg_btn_accept, (dialogInterface, i) -> {
                        // The reconnect is added to this subscriber, so unsubscribing also stops
                        // it.
                        subscriber.add(MqttManager.reconnectWithWait(activity, showWaitDialog(activity, R.string.dlg_msg_wait).observeOn(AndroidSchedulers.mainThread()), mqttConnectionId)
                                .subscribe(subscriber::onNext, subscriber::onError));
                    })
                    .create();

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }

        });
    }

    /***
     * Show mqtt connection lost dialog.
     *
     * @param activity:      Indicates current activity.
     * @param mqttClientId   Indicates mqtt client id.
     * @return Subscription until snack bar dismiss.
     */
    public static Observable<Boolean> showMqttConnectionReconnect(DefaultActivity activity, String mqttClientId) {
        // An indefinite snack bar that stays until unsubscribed. Its action starts the same
        // wait-and-reconnect flow as the settings dialog.
        return Observable.create(subscriber -> {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), R.string.dlg_msg_recover_connection_mqtt, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.connect, view -> {
                subscriber.add(MqttManager.reconnectWithWait(activity,
                        showWaitDialog(activity, R.string.dlg_msg_wait).observeOn(AndroidSchedulers.mainThread()),
                        mqttClientId)
                        .subscribe(subscriber::onNext, subscriber::onError));
            });

            // Unsubscribing dismisses the snack bar, since indefinite ones never hide on their
            // own.
            subscriber.add(Subscriptions.create(snackbar::dismiss));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(snackbar::show);
                View parent = snackbar.getView();
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show snack bar
     *
     * @param activity:      Indicates current activity.
     * @param message        Indicates message res id that show in view.
     * @param action:        Indicates action button title res id.
     * @param indefinite:    Indicates if is indefinite.
     * @return Subscription until snack bar dismiss.
     */
    public static Observable<Boolean> showSnackBar(DefaultActivity activity, int message, int action, boolean indefinite) {
        // With indefinite false the snack bar uses LENGTH_LONG and hides on its own. That
        // dismissal unsubscribes the stream through the callback.
        return Observable.create(subscriber -> {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
            // NO_TITLE means no action button, so the stream can only end by dismissal and never
            // emits.
            if (action != NO_TITLE) {
                snackbar.setAction(action, view -> {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                });
            }
            Snackbar.Callback callback = new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    // Any dismissal, whether by timeout, swipe or action, ends the subscription,
                    // so the dismiss action may run on an already-dismissed bar.
                    RxHelper.unsubscribeIfNotNull(subscriber);
                }
            };

            snackbar.setCallback(callback);
            subscriber.add(Subscriptions.create(snackbar::dismiss));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(snackbar::show);
                View parent = snackbar.getView();
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show permission snack bar.
     *
     * @param activity:      Indicates current activity.
     * @param message:       Indicates message res id.
     * @param indefinite:    indicates if snack bar is indefinite or not.
     * @return Observable without values; on action click the app settings are opened.
     */
    public static Observable<Void> showPermissionSnackBar(DefaultActivity activity, int message, boolean indefinite) {
        // The action click opens this app's details screen in system settings. flatMap returns
        // empty, so subscribers never receive a value.
        return showSnackBar(activity, message, R.string.settings, indefinite).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ignored -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    // The request code is 0, so the result comes back to the activity's
                    // onActivityResult under 0.
                    activity.startActivityForResult(intent, 0);

                    return Observable.empty();
                });
    }

    /***
     * Show dialog that indicates app is not connected to internet and user should go to setting if interested.
     *
     * @param activity: Indicates current activity that shows dialog.
     * @return Data stream until user close the dialog.
     */
    public static Observable<Boolean> showInternetSettingsDialog(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : showInternetSettingsDialog");
        // Settings opens system settings and completes. Close goes through the wait-and-shutdown
        // path below.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.dlg_msg_not_connection)
                    .setCancelable(false)
                    .setPositiveButton(R.string.settings, (dialogInterface, i) -> {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(R.string.dlg_btn_close, (dialogInterface, i) -> {
                        subscriber.add(
                                showWaitDialog(activity, R.string.dlg_msg_wait)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .flatMap(subscription -> MqttManager.connect()
                                                .map(RxHelper.applyToSubscription(subscription))
                                                .onErrorReturn(throwable -> subscription))
                                        .subscribe(dialogInterface1 -> {
                                            // Stops the matching service and closes the wait
                                            // dialog. The activity is then finished unless it is
                                            // an ongoing-ride or rating screen.
                                            RideMatchingService.stopService(activity);
                                            RxHelper.unsubscribeIfNotNull(dialogInterface1);

                                            if (!(activity instanceof NewOngoingActivity) && !(activity instanceof RatingActivity)) {
                                                activity.finish();
                                            }
                                        }, subscriber::onError));
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show no connection dialog in launcher activity.
     * user is free to retry or finish activity.
     *
     * @param activity: Indicates launcher activity that shows dialog.
     * @return Data stream until user close the dialog. true value means retry.
     */
    public static Observable<Boolean> showNoConnectionInLauncher(Activity activity) {
        // Accepts any Activity, so only finishing is checked, not resumed. OK emits false and
        // Retry emits true, each then completing.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.problem_in_communication)
                    .setMessage(R.string.error_server_internet_failure)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(R.string.dlg_btn_retry, (dialogInterface, i) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing()) {
                activity.runOnUiThread(show(dialog));
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show location services dialog with ready to use location settings action.
     *
     * @param activity: Indicates current activity that shows dialog.
     * @return Data stream for dialog, emits the subscription that dismisses the dialog.
     */
    public static Observable<Subscription> showLocationSettingsDialog(DefaultActivity activity) {
        // Emits the dismiss handle once shown, so the caller can close the dialog when location
        // services come back.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.dlg_msg_not_location_services)
                    .setCancelable(false)
                    .setPositiveButton(R.string.settings, (dialogInterface, which) -> {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(R.string.dlg_btn_close, (dialogInterface, which) -> {
                        subscriber.add(
                                showWaitDialog(activity, R.string.dlg_msg_wait)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .flatMap(subscription -> MqttManager.connect()
                                                .map(RxHelper.applyToSubscription(subscription))
                                                .onErrorReturn(throwable -> subscription))
                                        .subscribe(waitSubscription -> {
                                            RideMatchingService.stopService(activity);
                                            RxHelper.unsubscribeIfNotNull(waitSubscription);
                                            activity.finish();
                                        }, subscriber::onError));
                    })
                    .create();

            Subscription dismissDlg = Subscriptions.create(dismiss(dialog));
            subscriber.add(dismissDlg);
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
                subscriber.onNext(dismissDlg);
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show mock location dialog with ready to use development settings action.
     *
     * @param activity: Indicates current activity that shows dialog.
     * @return Data stream for dialog.
     */
    public static Observable<Boolean> showMockLocationSettingsDialog(DefaultActivity activity) {
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.dlg_msg_not_mock_location)
                    .setCancelable(false)
                    .setPositiveButton(R.string.settings, (dialogInterface, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        // Falls back to general settings when no app handles the developer
                        // settings action, so startActivity does not throw.
                        activity.startActivity(intent.resolveActivity(activity.getPackageManager()) != null ? intent : new Intent(Settings.ACTION_SETTINGS));
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(R.string.dlg_btn_close, (dialogInterface, which) -> {
                        subscriber.add(
                                showWaitDialog(activity, R.string.dlg_msg_wait)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .flatMap(subscription -> MqttManager.connect()
                                                .map(RxHelper.applyToSubscription(subscription))
                                                .onErrorReturn(throwable -> subscription))
                                        .subscribe(waitSubscription -> {
                                            RideMatchingService.stopService(activity);
                                            RxHelper.unsubscribeIfNotNull(waitSubscription);
                                            activity.finish();
                                        }, subscriber::onError));
                    })
                    .create();

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show dialog indicates user has selected always finish activities in dev settings and
     * user should uncheck that.
     *
     * @param activity: Indicates activity that this dialog will be shown.
     * @return Data stream indicator.
     */
    public static Observable<Boolean> showAlwaysFinishActivitiesOptionDialog(DefaultActivity activity) {
        // The only button opens developer settings. FLAG_ACTIVITY_NO_HISTORY keeps that screen off
        // the back stack, and the result arrives under request code 0.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.dlg_msg_not_always_finish_activities_option)
                    .setCancelable(false)
                    .setPositiveButton(R.string.settings, (dialogInterface, which) -> {
                        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), 0);
                        subscriber.onCompleted();
                    })
                    .create();

            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * @param activity: Indicates current activity.
     * @param title:    Indicates selector title res id.
     * @param adapter:  Indicates data adapter.
     * @return Data stream on success click, value indicates selected index, 0 based.
     */
    public static Observable<Integer> showSelectorDialog(DefaultActivity activity, @StringRes int title, ArrayAdapter<?> adapter) {
        // Emits the 0-based index of the tapped row and completes. Cancelling closes the dialog
        // without any value.
        return Observable.create(subscriber -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setAdapter(adapter, (dialogInterface, i) -> {
                        subscriber.onNext(i);
                        subscriber.onCompleted();
                    });

            // A title of 0 or less leaves the dialog untitled, which is how the picture source
            // selector passes 0.
            AlertDialog dialog = (title > 0 ? builder.setTitle(title) : builder).create();
            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * @param activity: Indicates current activity.
     * @param title:    Indicates selector title res id.
     * @param adapter:  Indicates data adapter.
     * @return Data stream on success click, value indicates data object.
     */
    public static <T> Observable<T> showSelectorDialog(DefaultActivity activity, @StringRes int title, boolean cancelable, ArrayAdapter<T> adapter) {
        // Emits the adapter item at the tapped position rather than the index.
        return Observable.create(subscriber -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setCancelable(cancelable)
                    .setAdapter(adapter, (dialogInterface, i) -> {
                        subscriber.onNext(adapter.getItem(i));
                        subscriber.onCompleted();
                    });

            AlertDialog dialog = (title > 0 ? builder.setTitle(title) : builder).create();
            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show dialog with different choices to select value from provided array.
     *
     * @param activity: Indicates activity that calls this method.
     * @param title:    Indicates title res id.
     * @param choices:  Indicates array of choices.
     * @return Data stream emits 0 based value of selected choice.
     */
    public static Observable<Integer> showSelectorDialog(DefaultActivity activity, @StringRes int title, String[] choices) {
        return showSelectorDialog(activity, title, true, choices);
    }

    /***
     * Show dialog with different choices to select value from provided array.
     *
     * @param activity: Indicates activity that calls this method.
     * @param cancelable: Indicates if selector is cancelable.
     * @param title:    Indicates title res id.
     * @param choices:  Indicates array of choices.
     * @return Data stream emits 0 based value of selected choice.
     */
    public static Observable<Integer> showSelectorDialog(DefaultActivity activity, @StringRes int title, boolean cancelable, String[] choices) {
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setCancelable(cancelable)
                    .setAdapter(new ArrayAdapter<String>(activity, R.layout.row_simple_text, choices) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            overrideFonts(view, NeksoApplication.getFonts());
                            return view;
                        }
                    }, (dialogInterface, i) -> {
                        subscriber.onNext(i);
                        subscriber.onCompleted();
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(dialog)));


            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show selector dialog with option to close selector.
     *
     * @param activity:  Indicates activity
     * @param title:     Indicates title res id.
     * @param choices:   Indicates array of choices title.
     * @param positive:  Indicates positive button title res id.
     * @param negative:  Indicates negative button title res id.
     * @return Data stream of selector.
     */
    public static Observable<Integer> showSelectorDialog(DefaultActivity activity, @StringRes int title,
                                                         String[] choices, @StringRes int positive, @StringRes int negative) {
        // The items have no click listener, so tapping a row does not close the dialog. Positive
        // reads the list's checked position.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setCancelable(false)
                    .setSingleChoiceItems(choices, -1, null)
                    .setPositiveButton(positive, (dialogInterface, i) -> {
                        // The value comes straight from getCheckedItemPosition, so it can be -1
                        // (ListView.INVALID_POSITION) when nothing is checked.
                        subscriber.onNext(((AlertDialog) dialogInterface).getListView().getCheckedItemPosition());
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(negative, (dialogInterface, i) -> {
                        // Negative unsubscribes, so the dialog closes with no value and no
                        // completion.
                        subscriber.unsubscribe();
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show selector dialog with option to close selector.
     *
     * @param activity:  Indicates activity
     * @param title:     Indicates title res id.
     * @param choices:   Indicates array of choices title.
     * @param positive:  Indicates positive button title res id.
     * @param negative:  Indicates negative button title res id.
     * @return Data stream of selector.
     */
    public static Observable<Integer> showSelectMessageToDriverDialog(DefaultActivity activity, @StringRes int title,
                                                         String[] choices, @StringRes int positive, @StringRes int negative) {
        // Same flow as the selector with buttons, with the talk-message layout also set as the
        // dialog's custom view.
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setCancelable(false)
                    .setSingleChoiceItems(choices, -1, null)
                    .setPositiveButton(positive, (dialogInterface, i) -> {
                        subscriber.onNext(((AlertDialog) dialogInterface).getListView().getCheckedItemPosition());
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(negative, (dialogInterface, i) -> {
                        subscriber.unsubscribe();
                    }).setView(LayoutInflater.from(activity).inflate(R.layout.new_talk_message_dialog, null))
                    .create();
            subscriber.add(Subscriptions.create(dismiss(dialog)));
            if (!activity.isFinishing() && activity.isResumed()) {
                activity.runOnUiThread(show(dialog));
                View parent = dialog.findViewById(android.R.id.content);
                overrideFonts(parent, NeksoApplication.getFonts());
            } else {
                subscriber.unsubscribe();
            }
        });
    }

    /***
     * Show picture source selector. Options are: Camera, Gallery.
     *
     * @param activity: Indicates activity that will show selector dialog.
     * @return 0 based index of selected one, 0 -> camera, 1 -> gallery.
     */
    public static Observable<Integer> showPictureSourceSelector(DefaultActivity activity) {
        // Row 0 gets the camera icon and every other row gets the album icon. This matches the
        // picture_sources order 0 camera, 1 gallery.
        return showSelectorDialog(activity, 0, new ArrayAdapter<String>(activity, R.layout.row_simple_text,
                activity.getResources().getStringArray(R.array.picture_sources)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                setDrawableLeft(activity, position == 0 ? R.drawable.ic_camera : R.drawable.ic_photo_album, R.color.Grey, textView);
                overrideFonts(textView, NeksoApplication.getFonts());
                return textView;
            }
        });
    }

    public static Observable<Boolean> showUnsupportedDialog(DefaultActivity activity) {
        // true from update opens the store page. false from cancel finishes the activity.
        return showConfirmDialog(activity, R.string.error_server_unsupported_version, R.string.dlg_btn_update)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(updateType -> {
                    if (updateType)
                        ServicesHelper.goToGooglePlay(activity);
                    else
                        activity.finish();
                });
    }

    /***
     * Create action that shows dialog.
     *
     * @param dialog: Indicates dialog that should be shown.
     * @return Action that shows dialog on calling.
     */
    protected static Runnable show(AlertDialog dialog) {
        // Wrapped as a Runnable so it can be passed to runOnUiThread.
        return dialog::show;
    }

    /***
     * Create action that dismiss dialog.
     *
     * @param dialog: Indicates dialog that should be dismissed.
     * @return Action that dismiss dialog on calling.
     */
    protected static Action0 dismiss(AlertDialog dialog) {
        // Wrapped as Action0 so it can back Subscriptions.create, and the dialog closes on
        // unsubscribe.
        return dialog::dismiss;
    }
}
