/*
 * Wraps alert dialogs, progress dialogs and snackbars in cold RxJava 1 Observables, so a caller
 * receives the user's choice as a stream event. Each factory builds its widget only when
 * subscribed and adds a Subscription that dismisses it, which ties dismissal to unsubscription. It
 * shows the widget through runOnUiThread only while the activity is visible and not finishing;
 * otherwise it unsubscribes at once and emits nothing. Button handlers emit a result (true, false,
 * an index, an item or a Subscription) and usually complete, which ends the subscription and so
 * dismisses the widget. Several factories chain into others, for example showing a wait dialog
 * while MqttManager disconnects, and shown views get the app font through Functions.overrideFonts.
 */
package com.teldania.nekso.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.activities.OngoingActivity;
import com.teldania.nekso.activities.RatingActivity;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.services.RideMatchingService;
import com.teldania.nekso.views.CarColor;
import com.teldania.nekso.views.TaxiPlateView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import static com.teldania.nekso.utils.Functions.overrideFonts;
import static com.teldania.nekso.utils.Functions.setDrawableLeft;

/**
 * All members are static; apart from subscriptions handed to addSubscription, each dialog lives
 * only inside its own subscriber.
 */
@SuppressWarnings("SpellCheckingInspection")
public class DialogHelper {


    /**
     * Static composite filled by addSubscription, so what it holds is not bound to any one
     * activity; null until the first addSubscription call.
     */
    private static CompositeSubscription mLifeCycledSubscriptions;

    /**
     * Sentinel id meaning no title, or for showSnackBar no action button; app resource ids are
     * positive, so -1 cannot match a real one.
     */
    public static final int NO_TITLE = -1;

    /**
     * The current composite, null on first use, is passed through
     * RxHelper.getNewCompositeSubIfUnsubscribed and whatever comes back is stored before the add,
     * so the add always goes to the composite now held in the field.
     */
    public static void addSubscription(Subscription subscription) {
        mLifeCycledSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mLifeCycledSubscriptions);
        mLifeCycledSubscriptions.add(subscription);
    }

    public static Observable<Boolean> showOkDialog(@NonNull DefaultActivity activity, @StringRes int messageId)
    {
        // Resolves the message resource to text and delegates; no title is shown.
        return showOkDialog(activity, activity.getString(messageId));
    }

    public static Observable<Boolean> showOkDialog(@NonNull DefaultActivity activity, String message)
    {
        // Delegates with NO_TITLE, which the builder below turns into an empty title.
        return showOkDialog(activity, NO_TITLE, message);
    }

    public static Observable<Boolean> showOkDialog(@NonNull DefaultActivity activity, @StringRes int titleId, @StringRes int messageId)
    {
        // Resolves only the message; the title id is resolved later by the builder.
        return showOkDialog(activity, titleId, activity.getString(messageId));
    }

    public static Observable<Boolean> showOkDialog(@NonNull DefaultActivity activity, @StringRes int titleId, String message)
    {
        // Defaults the button label to R.string.payment_info.
        return showOkDialog(activity, titleId, message, R.string.payment_info);
    }

    public static Observable<Boolean> showOkDialog(@NonNull DefaultActivity activity, String title, String message)
    {
        // String-title variant with the same default button label as the resource-title overloads.
        return showOkDialog(activity, title, message, R.string.payment_info);
    }

    public static Observable<Boolean> showOkDialog(@NonNull DefaultActivity activity, @StringRes int titleId, @StringRes int messageId, @StringRes int positiveId)
    {
        // Resolves the message and keeps the caller's button label.
        return showOkDialog(activity, titleId, activity.getString(messageId), positiveId);
    }

    /**
     * Builds a non-cancelable single-button dialog. The stream emits true and completes only when
     * the button is pressed, because setCancelable(false) disables back and outside taps.
     * Unsubscribing early dismisses the dialog with no emission.
     */
    public static Observable<Boolean> showOkDialog(@NonNull DefaultActivity activity, @StringRes int titleId, String message, @StringRes int positiveId)
    {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            // NO_TITLE becomes an empty title string here, while showConfirmDialog passes null for
            // it.
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setTitle(titleId == NO_TITLE ? "" : activity.getString(titleId))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveId, (dialog, which) -> {
                        // Completing after onNext makes the subscribing wrapper unsubscribe, which
                        // runs the dismiss action registered below.
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .create();
            // Registered before the show so that any unsubscription dismisses the dialog,
            // including the early one in the else branch.
            subscriber.add(Subscriptions.create(dismiss(ad)));
            // On a finishing or hidden activity no window is shown; the stream then ends silently,
            // with neither an item nor completion.
            if(!activity.isFinishing() && activity.isVisible())
            {
                // runOnUiThread runs show at once when called on the main thread and posts it from
                // any other thread.
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Takes the title text directly, so no NO_TITLE check is made; otherwise identical to the
     * resource-title builder above.
     */
    public static Observable<Boolean> showOkDialog(@NonNull DefaultActivity activity, String title, String message, @StringRes int positiveId)
    {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveId, (dialog, which) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Two-button dialog whose body is inflated from contentView; positive emits true, negative
     * emits false, and either one completes and so dismisses.
     */
    public static Observable<Boolean> showOkCustomDialog(@NonNull DefaultActivity activity, @LayoutRes int contentView, @StringRes int positiveId,  @StringRes int negativeId)
    {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setView(contentView)
                    .setCancelable(false)
                    .setPositiveButton(positiveId, (dialog, which) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(negativeId, (dialog, which) -> {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            // Clearing these window flags lets the soft keyboard open for input fields in the
            // custom layout.
            ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Full screen width, with the height following the content.
            ad.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(contentView), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Resolves the message and delegates to the string variant.
     */
    public static Observable<Boolean> showConfirmDialog(@NonNull DefaultActivity activity, @StringRes int messageId, @StringRes int positiveId, @StringRes int negativeId, @StringRes final int titleId)
    {
        return showConfirmDialog(activity, activity.getString(messageId), positiveId, negativeId, titleId);
    }

    /**
     * Non-cancelable yes/no dialog: positive emits true, negative emits false, and both complete,
     * which dismisses the dialog through the registered action.
     */
    public static Observable<Boolean> showConfirmDialog(@NonNull DefaultActivity activity, String message, @StringRes int positiveId, @StringRes int negativeId, @StringRes final int titleId)
    {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setTitle(titleId == NO_TITLE ? null : activity.getString(titleId))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveId, (dialog, which) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(negativeId, (dialog, which) -> {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    public static Observable<Boolean> showConfirmDialog(@NonNull DefaultActivity activity, @StringRes int messageId, @StringRes int positiveId, @StringRes final int titleId)
    {
        // Defaults the negative label to R.string.car.
        return showConfirmDialog(activity, messageId, positiveId, R.string.car, titleId);
    }

    public static Observable<Boolean> showConfirmDialog(@NonNull DefaultActivity activity, @StringRes int messageId, @StringRes int positiveId)
    {
        // Same default negative label as above, and no title.
        return showConfirmDialog(activity, messageId, positiveId, R.string.car, NO_TITLE);
    }

    /**
     * Shows a blocking wait dialog and emits the Subscription that dismisses it, so the caller can
     * close it. A negative counter gives an indeterminate spinner that never completes by itself.
     * A counter of zero or more gives a countdown of that many milliseconds that completes when
     * time runs out.
     */
    public static Observable<Subscription> showWaitDialog(@NonNull DefaultActivity activity, String message, long counter)
    {
        return Observable.create((Subscriber<? super Subscription> subscriber) -> {
            // The overloads without a counter pass -1, which selects this spinner branch.
            if(counter < 0)
            {
                ProgressDialog wd = new ProgressDialog(activity);
                wd.setMessage(message);
                wd.setCancelable(false);
                wd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                wd.setIndeterminate(true);

                // Unsubscribing this handle, or the subscriber holding it, dismisses the spinner.
                Subscription subscription = Subscriptions.create(wd::dismiss);
                subscriber.add(subscription);

                if(!activity.isFinishing() && activity.isVisible())
                {
                    activity.runOnUiThread(wd::show);
                    overrideFonts(wd.findViewById(android.R.id.content), activity.getAppContext().getFont());
                    // Emitted only on the show path; the spinner stream ends only through
                    // unsubscription.
                    subscriber.onNext(subscription);
                }
                else
                    subscriber.unsubscribe();
            }
            else
            {
                // Countdown branch: a custom layout with a progress bar, a seconds label and the
                // message text.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
                @SuppressLint("InflateParams")
                View view = LayoutInflater.from(activity).inflate(R.layout.view_reference_point, null);
                // The key listener returns false, which leaves keys to default handling, and
                // setCancelable(false) keeps that handling from dismissing.
                AlertDialog ad = builder
                        .setView(view)
                        .setOnKeyListener((dialog1, keyCode, event) -> false)
                        .create();
                ProgressBar progressCounter = ButterKnife.findById(view, com.tornevo.cytevia.R.id.progressCounter);
                // Whole seconds, truncated: 30000 ms gives 30, 2500 ms gives 2, and anything under
                // 1000 ms gives 0.
                int interval = (int) TimeUnit.MILLISECONDS.toSeconds(counter);
                // the bar starts full and counts down one step per second
                progressCounter.setMax(interval);
                progressCounter.setProgress(interval);
                TextView  txtProgress = ButterKnife.findById(view, com.tornevo.cytevia.R.id.txtProgress);
                ((TextView)ButterKnife.findById(view, com.tornevo.cytevia.R.id.txtWait)).setText(message);
                // Fires every 1000 ms until counter elapses. Each tick writes the remaining whole
                // seconds and lowers the bar by one; with 30000 ms the bar starts at 30 and steps
                // toward 0.
                CountDownTimer countDownTimer = new CountDownTimer(counter, 1000) {
                    public void onTick(long millisUntilFinished) {
                        txtProgress.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                        progressCounter.incrementProgressBy(-1);
                    }
                    public void onFinish() {
                        // Completion unsubscribes, which runs the handle below and dismisses the
                        // dialog.
                        subscriber.onCompleted();
                    }
                };
                countDownTimer.start();

                // One handle both dismisses the dialog and cancels the timer, so an early
                // unsubscribe also stops further ticks writing to the views.
                Subscription subscription = Subscriptions.create(() ->
                {
                    ad.dismiss();
                    countDownTimer.cancel();
                });

                subscriber.add(subscription);
                // Same focus and full-width setup as the custom dialogs.
                ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                ad.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                if(!activity.isFinishing() && activity.isVisible())
                {
                    activity.runOnUiThread(ad::show);
                    overrideFonts(view, activity.getAppContext().getFont());
                    // The caller may unsubscribe this handle before the countdown ends to close
                    // the dialog early.
                    subscriber.onNext(subscription);
                }
                else
                    subscriber.unsubscribe();
            }
        });
    }

    public static Observable<Subscription> showWaitDialog(@NonNull DefaultActivity activity, @StringRes int messageId, long counter)
    {
        // Resolves the message resource; the counter is passed through unchanged.
        return showWaitDialog(activity, activity.getString(messageId), counter);
    }

    public static Observable<Subscription> showWaitDialog(@NonNull DefaultActivity activity, String message)
    {
        // -1 selects the indeterminate spinner.
        return showWaitDialog(activity, message, -1);
    }

    public static Observable<Subscription> showWaitDialog(@NonNull DefaultActivity activity, @StringRes int messageId)
    {
        // Resource-message spinner variant.
        return showWaitDialog(activity, activity.getString(messageId), -1);
    }

    /**
     * Untitled dialog from a message resource, with one R.string.payment_info button that emits
     * true and completes.
     */
    public static Observable<Boolean> showFailureDialog(@NonNull DefaultActivity activity, @StringRes int messageId)
    {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.payment_info, (dialog, which) -> {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Inflates with a null parent, so layout parameters on the resource's root view are not
     * applied, then delegates.
     */
    public static Observable<AlertDialog> showCustomDialog(@NonNull DefaultActivity activity, @LayoutRes int view, boolean cancelable, Observable<?> cancelAction)
    {
        return showCustomDialog(activity, LayoutInflater.from(activity).inflate(view, null), cancelable, cancelAction);
    }

    /**
     * Shows a custom view and emits the AlertDialog itself after the show request, so callers can
     * wire up its views. The stream stays open until the caller unsubscribes, cancelAction
     * completes, or the back key ends it without a cancelAction.
     */
    public static Observable<AlertDialog> showCustomDialog(@NonNull DefaultActivity activity, View view, boolean cancelable, Observable<?> cancelAction)
    {
        return Observable.create((Subscriber<? super AlertDialog> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setCancelable(cancelable)
                    .setView(view)
                    .setOnKeyListener((dialog, keyCode, event) -> {
                        // Back key with a cancelAction: that observable is subscribed under this
                        // subscriber, its items are ignored, its completion completes this stream
                        // and its errors are passed on. Without one, the stream unsubscribes,
                        // which dismisses the dialog.
                        if(keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            if(cancelAction != null)
                                subscriber.add(cancelAction
                                        .doOnCompleted(subscriber::onCompleted)
                                        .subscribe(RxHelper.emptyResult(), subscriber::onError));
                            else
                            {
                                subscriber.unsubscribe();
                            }
                        }
                        // Returning false keeps the default back handling, so a cancelable dialog
                        // is also cancelled by the system.
                        return false;
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            ad.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
                // The only item this stream emits is the dialog; it carries no user result.
                subscriber.onNext(ad);
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * No back-key action: back unsubscribes and dismisses.
     */
    public static Observable<AlertDialog> showCustomDialog(@NonNull DefaultActivity activity, View view, boolean cancelable)
    {
        return showCustomDialog(activity, view, cancelable, null);
    }

    /**
     * Layout-id variant with no back-key action.
     */
    public static Observable<AlertDialog> showCustomDialog(@NonNull DefaultActivity activity, @LayoutRes int view, boolean cancelable)
    {
        return showCustomDialog(activity, view, cancelable, null);
    }

    /**
     * Shows a chat message with the sender's picture, name and time. The confirm button emits true
     * and completes. The cancel button and the back key emit false and then unsubscribe, so those
     * paths end without completion.
     */
    public static Observable<Boolean> showTalkMessageDialog(@NonNull DefaultActivity activity, @NonNull String pictureId, @NonNull String name, long time, @NonNull String msg)
    {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(true);
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_talk_message, null);
            AlertDialog ad = builder
                    .setView(view)
                    .setOnKeyListener((dialog, keyCode, event) -> {
                        // Back emits false before ending the stream, so a subscriber still sees a
                        // negative answer.
                        if(keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            subscriber.onNext(false);
                            subscriber.unsubscribe();
                        }
                        return false;
                    })
                    .create();
            ImageView imgPictureUser = ButterKnife.findById(view, R.id.viewUserDetails);
            final TextView txtPassengerName = ButterKnife.findById(view, R.id.lblFirstName);
            txtPassengerName.setText(name);
            final TextView txtTime = ButterKnife.findById(view, R.id.txtEnterCoupon);
            // The time in milliseconds is turned into a Date and formatted with a DateFormat
            // pattern read from a string resource.
            txtTime.setText(DateFormat.format(activity.getResources().getString(R.string.hint_add_credit_card_identification_type), new Date(time)));
            final TextView txtMessage = ButterKnife.findById(view, R.id.lblMessage);
            txtMessage.setText(msg);
            // Confirm path: true, then completion, which dismisses the dialog.
            ButterKnife.findById(view, R.id.btnLogout).setOnClickListener(v -> {
                subscriber.onNext(true);
                subscriber.onCompleted();
            });
            // Cancel path matches the back key: false, then unsubscription.
            ButterKnife.findById(view, R.id.btnCancel).setOnClickListener(v -> {
                subscriber.onNext(false);
                subscriber.unsubscribe();
            });
            subscriber.add(Subscriptions.create(dismiss(ad)));

            // The picture download is held by this subscriber, so unsubscribing drops it together
            // with dismissing the dialog; failures go to RxHelper.onFail.
            subscriber.add(
                    Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(activity, pictureId, ImageBI.Size.NORMAL, imgPictureUser)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(activity))
            );
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                // Here the window width is set after the show request, while the custom dialogs
                // size the window before showing.
                ad.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Shows details for a user or for a driver's car. Image.Type.PROFILE picks the user layout;
     * any other type picks the car layout. For any non-profile type actorInfo must be a
     * DriverInfo, because it is cast without a check. Back emits false and completes.
     */
    public static Observable<Boolean> showActorInfoDetails(@NonNull DefaultActivity activity, @NonNull ActorInfo actorInfo, Image.Type type)
    {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(true);
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(activity).inflate(type.equals(Image.Type.PROFILE) ? R.layout.dialog_user_details : R.layout.dialog_car_details, null);
            AlertDialog ad = builder
                    .setView(view)
                    .setOnKeyListener((dialog, keyCode, event) -> {
                        if(keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            subscriber.onNext(false);
                            subscriber.onCompleted();
                        }
                        return false;
                    })
                    .create();
            // The image target id follows the type, matching the layout chosen above.
            ImageView imageView = ButterKnife.findById(view, type.equals(Image.Type.PROFILE) ? R.id.viewUserDetails : R.id.plateView);

            // Car details only: a read-only plate view drawn with the BYekan font asset.
            if(!type.equals(Image.Type.PROFILE))
            {
                TaxiPlateView plateView = ButterKnife.findById(view, R.id.lblTime);
                plateView.setEditable(false);
                plateView.setTypeFace(Functions.getTypeFace("fonts/BYekan.ttf"));
                DriverInfo driverInfo = (DriverInfo) actorInfo;
                // The plate is shown as its String.valueOf text, both here and in the lblPlate
                // label below.
                String plate = String.valueOf(driverInfo.getCarInfo().getPlate());
                plateView.setPlate(plate);
            }
            String pictureId;
            if(Image.Type.PROFILE == type)
            {
                PassengerInfo passengerInfo;
                // Corporate passengers show the corporate name as the main label, a formatted line
                // with the passenger's first name, and no rating bar.
                if(actorInfo instanceof PassengerInfo && ((PassengerInfo) actorInfo).isCorporate())
                {
                    passengerInfo = (PassengerInfo) actorInfo;
                    final TextView txtPassengerName = ButterKnife.findById(view, R.id.lblFirstName);
                    txtPassengerName.setText(passengerInfo.getCorporateInfo().getName());
                    TextView lblPassengerName = ButterKnife.findById(view, R.id.fabEditUserProfile);
                    // The first name is the text before the first space: "First Last" gives
                    // "First", and a name without spaces is used whole.
                    lblPassengerName.setText(String.format(activity.getString(R.string.ga_label_my_cards), actorInfo.getName().split(" ")[0]));
                    lblPassengerName.setVisibility(View.VISIBLE);
                    ButterKnife.findById(view, R.id.ratingBar).setVisibility(View.GONE);
                    pictureId = passengerInfo.getPicture();
                }
                else
                {
                    final TextView txtPassengerName = ButterKnife.findById(view, R.id.lblFirstName);
                    // Other profiles show the first name and the rating, with the bar colour set
                    // by the activity.
                    txtPassengerName.setText(actorInfo.getName().split(" ")[0]);
                    RatingBar ratingBar = ButterKnife.findById(view, R.id.ratingBar);
                    ratingBar.setRating(actorInfo.getRatingInfo().getRate());
                    activity.setRatingBarColor(ratingBar);
                    pictureId = actorInfo.getPicture();
                }
            }
            else
            {
                // Car details fill controller name, make, model, colour name, year and plate from
                // the driver's records.
                DriverInfo driverInfo = (DriverInfo) actorInfo;

                ((TextView)ButterKnife.findById(view, R.id.lblController)).setText(driverInfo.getControllerInfo().getName());
                ((TextView)ButterKnife.findById(view, R.id.btnCash)).setText(driverInfo.getCarInfo().getCar().getMake());
                ((TextView)ButterKnife.findById(view, R.id.lblCarModel)).setText(driverInfo.getCarInfo().getCar().getModel());
                ((TextView)ButterKnife.findById(view, R.id.lblColor)).setText(CarColor.getColorName(driverInfo.getCarInfo().getColor()));
                ((TextView)ButterKnife.findById(view, R.id.lblYear)).setText(String.valueOf(driverInfo.getCarInfo().getYear()));
                ((TextView)ButterKnife.findById(view, R.id.lblPlate)).setText(String.valueOf(driverInfo.getCarInfo().getPlate()));
                // For car details the car picture is loaded, not the driver's own picture.
                pictureId = driverInfo.getCarInfo().getPicture();
            }

            subscriber.add(Subscriptions.create(dismiss(ad)));
            // Results are observed on the main thread; the download is held by this subscriber, so
            // dismissal drops it.
            subscriber.add(
                    Constants.BUSINESS_DELEGATE.getImageBI().download(activity, pictureId, imageView)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(activity))
            );
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                ad.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Non-cancelable prompt whose only button starts MqttManager.reconnect and hands it a wait
     * dialog observable. Reconnect results and errors are forwarded to this stream, and the
     * reconnect subscription is held by this subscriber, so unsubscribing drops it as well.
     */
    public static Observable<Boolean> showMqttConectionSettings(@NonNull DefaultActivity activity, @NonNull String clientId) {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dlg_title_rating_favorite_ride)
                    .setMessage(R.string.dlg_msg_ongoing_driver_replaced)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dlg_btn_edit, (dialog, which) ->
                            subscriber.add(MqttManager.reconnect(activity,
                                    showWaitDialog(activity, R.string.dlg_title_cancel_request)
                                            .observeOn(AndroidSchedulers.mainThread()), clientId)
                                    .subscribe(subscriber::onNext, subscriber::onError)
                            )
                    )
                    .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Snackbar form of the reconnect prompt: it stays until dismissed, and its action runs the
     * same reconnect chain as the dialog above.
     */
    public static Observable<Boolean> showMqttConnectionReconnect(@NonNull DefaultActivity activity, @NonNull String clientId) {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            Snackbar snackbar = Snackbar.make(
                    activity.findViewById(android.R.id.content), R.string.dlg_msg_service_cancelled_counterpart_ongoing_problem, Snackbar.LENGTH_INDEFINITE
            );
            snackbar.setAction(R.string.counterpart_not_show_me, v ->
                    subscriber.add(MqttManager.reconnect(activity,
                            showWaitDialog(activity, R.string.dlg_title_cancel_request)
                                    .observeOn(AndroidSchedulers.mainThread()), clientId)
                            .subscribe(subscriber::onNext, subscriber::onError)
                    )
            );
            // Unsubscribing dismisses the snackbar.
            subscriber.add(Subscriptions.create(snackbar::dismiss));

            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(snackbar::show);
                overrideFonts(snackbar.getView(), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Generic snackbar, indefinite or long. Tapping the action emits true and completes. Any
     * dismissal unsubscribes the stream through the callback, so without an action tap nothing is
     * emitted.
     */
    public static Observable<Boolean> showSnackBar(@NonNull DefaultActivity activity, @StringRes final int msgId, @StringRes final int action, final boolean indefinite) {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), msgId, indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
            // The action button is added only when action is not NO_TITLE.
            if(action != NO_TITLE)
                snackbar.setAction(action, v -> {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                });
            snackbar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    // Ends the stream on every dismissal; after an action tap the stream has
                    // already completed.
                    RxHelper.unsubscribeIfNotNull(subscriber);
                }
            });
            subscriber.add(Subscriptions.create(snackbar::dismiss));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(snackbar::show);
                overrideFonts(snackbar.getView(), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Shows a snackbar whose action opens this app's system details page, where permissions can be
     * granted. The returned stream emits nothing and completes only after the action is tapped,
     * because a plain dismissal unsubscribes instead.
     */
    public static Observable<Void> showPermissionSnackBar(DefaultActivity activity, @StringRes int suggest, boolean indefinite) {
        return showSnackBar(activity, suggest, R.string.srv_name_ongoing_intent, indefinite)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(response -> {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package-scheme URI naming this app, which targets its details page.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 0);
                // An empty inner observable keeps any item from flowing downstream.
                return Observable.empty();
            });
    }

    /**
     * Connectivity prompt. Positive opens system settings and completes. Negative shows a wait
     * dialog, disconnects MQTT, stops RideMatchingService, closes the wait dialog, and finishes
     * the activity unless it is an OngoingActivity or RatingActivity.
     */
    public static Observable<Boolean> showInternetSettingsDialog(@NonNull DefaultActivity activity) {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog ad =  new AlertDialog.Builder(activity)
                    .setMessage(R.string.dlg_msg_ongoing_driver_arrived)
                    .setCancelable(false)
                    .setPositiveButton(R.string.srv_name_ongoing_intent, (dialog, which) -> {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        // The settings screen is started first, then completion dismisses this
                        // dialog.
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(R.string.dlg_btn_login, ((dialog, which) ->
                            subscriber.add(showWaitDialog(activity, R.string.dlg_title_cancel_request)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(subscription -> MqttManager.disconnect()
                                            .map(RxHelper.applyToSubscription(subscription))
                                            .onErrorReturn(ex -> subscription)
                                    )
                                    .subscribe(subscription -> {
                                        // Runs whether the disconnect succeeded or failed, because
                                        // onErrorReturn replaces any error with the wait dialog's
                                        // own handle.
                                        RideMatchingService.stopService(activity);
                                        // Unsubscribing the handle from showWaitDialog dismisses
                                        // the wait dialog.
                                        RxHelper.unsubscribeIfNotNull(subscription);
                                        // Ongoing and rating screens stay open; any other activity
                                        // is finished.
                                        if (!(activity instanceof OngoingActivity) && !(activity instanceof RatingActivity))
                                            activity.finish();
                                    }, subscriber::onError)
                            )
                    ))
                    .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Location-settings version of the prompt above. Like showWaitDialog, it emits its own dismiss
     * handle once shown so callers can close it, and its negative path always finishes the
     * activity.
     */
    public static Observable<Subscription> showLocationSettingsDialog(@NonNull DefaultActivity activity) {
        return Observable.create((Subscriber<? super Subscription> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                            .setMessage(R.string.dlg_msg_ongoing_im_not_show)
                            .setCancelable(false)
                            .setPositiveButton(R.string.srv_name_ongoing_intent, (dialog, which) -> {
                                // Opens the location source settings screen, then completes, which
                                // dismisses this dialog.
                                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                subscriber.onCompleted();
                            })
                            .setNegativeButton(R.string.dlg_btn_login, ((dialog, which) ->
                                    subscriber.add(showWaitDialog(activity, R.string.dlg_title_cancel_request)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .flatMap(subscription -> MqttManager.disconnect()
                                                    .map(RxHelper.applyToSubscription(subscription))
                                                    .onErrorReturn(ex -> subscription)
                                            )
                                            .subscribe(subscription -> {
                                                RideMatchingService.stopService(activity);
                                                RxHelper.unsubscribeIfNotNull(subscription);
                                                // Finished unconditionally, unlike the internet
                                                // prompt.
                                                activity.finish();
                                            }, subscriber::onError)
                                    )
                            ))
                            .create();
            // Kept in a variable so the same handle can be both registered and emitted.
            Subscription subscription = Subscriptions.create(dismiss(ad));
            subscriber.add(subscription);
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
                subscriber.onNext(subscription);
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Mock-location prompt. Positive opens developer settings and then completes; negative follows
     * the same disconnect-and-finish path as the location prompt.
     */
    public static Observable<Boolean> showMockLocationSettingsDialog(@NonNull DefaultActivity activity) {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setMessage(R.string.dlg_msg_ongoing_reminder)
                    .setCancelable(false)
                    .setPositiveButton(R.string.srv_name_ongoing_intent, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        // resolveActivity returns null when no installed activity handles the
                        // intent, and starting it then would throw ActivityNotFoundException, so
                        // general settings are used instead.
                        if (intent.resolveActivity(activity.getPackageManager()) == null)
                            intent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(intent);
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(R.string.dlg_btn_login, ((dialog, which) ->
                            subscriber.add(showWaitDialog(activity, R.string.dlg_title_cancel_request)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(subscription -> MqttManager.disconnect()
                                            .map(RxHelper.applyToSubscription(subscription))
                                            .onErrorReturn(ex -> subscription)
                                    )
                                    .subscribe(subscription -> {
                                        RideMatchingService.stopService(activity);
                                        RxHelper.unsubscribeIfNotNull(subscription);
                                        activity.finish();
                                    }, subscriber::onError))
                    ))
                    .create();
                subscriber.add(Subscriptions.create(dismiss(ad)));
                if(!activity.isFinishing() && activity.isVisible())
                {
                    activity.runOnUiThread(show(ad));
                    overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
                }
                else
                    subscriber.unsubscribe();
        });
    }

    /**
     * Single-button prompt that opens developer settings for result with request code 0;
     * FLAG_ACTIVITY_NO_HISTORY keeps that screen out of the back stack once the user leaves it.
     */
    public static Observable<Boolean> showAlwaysFinishActivitiesOptionDialog(@NonNull DefaultActivity activity) {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setMessage(R.string.dlg_msg_ongoing_counter_not_show)
                    .setCancelable(false)
                    .setPositiveButton(R.string.srv_name_ongoing_intent, (dialog, which) -> {
                        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), 0);
                        // Completes right after the launch; the stream does not wait for the
                        // setting to change.
                        subscriber.onCompleted();
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * List dialog over any adapter: tapping a row emits its position and completes. It is
     * cancelable, so back or an outside tap closes it without any emission and without ending the
     * stream.
     */
    public static Observable<Integer> showSelectorDialog(@NonNull DefaultActivity activity, @StringRes int titleId, ArrayAdapter<?> adapter)
    {
        return Observable.create((Subscriber<? super Integer> subscriber) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setAdapter(adapter, (dialog, which) -> {
                        subscriber.onNext(which);
                        subscriber.onCompleted();
                    });

            // Only positive ids set a title, so both 0, as passed by showPictureSourceSelector,
            // and NO_TITLE give an untitled list.
            if(titleId > 0)
                builder = builder.setTitle(titleId);

            AlertDialog ad = builder.create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Generic variant that emits the adapter item at the tapped position instead of its index; the
     * caller chooses whether it is cancelable.
     */
    public static <T> Observable<T> showSelectorDialog(@NonNull DefaultActivity activity, @StringRes int titleId, boolean cancelable, ArrayAdapter<T> adapter)
    {
        return Observable.create((Subscriber<? super T> subscriber) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setCancelable(cancelable)
                    .setAdapter(adapter, (dialog, which) -> {
                            subscriber.onNext(adapter.getItem(which));
                            subscriber.onCompleted();
                    });

            if(titleId > 0)
                builder = builder.setTitle(titleId);

            AlertDialog ad = builder.create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Cancelable by default.
     */
    public static Observable<Integer> showSelectorDialog(@NonNull DefaultActivity activity, @StringRes int titleId, String[] items)
    {
        return showSelectorDialog(activity, titleId, true, items);
    }

    /**
     * Builds its own ArrayAdapter over items with the row_transaction row layout, applies the app
     * font to each row, and emits the tapped index.
     */
    public static Observable<Integer> showSelectorDialog(@NonNull DefaultActivity activity, @StringRes int titleId, boolean cancelable, String[] items)
    {
        return Observable.create((Subscriber<? super Integer> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setTitle(titleId)
                    .setCancelable(cancelable)
                    .setAdapter(new ArrayAdapter<String>(activity, R.layout.row_transaction, items)
                    {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // super.getView reuses convertView when one is given, so the font is
                            // reapplied to recycled rows too.
                            View view = super.getView(position, convertView, parent);
                            overrideFonts(view, activity.getAppContext().getFont());
                            return view;
                        }
                    }, (dialog, which) -> {
                            subscriber.onNext(which);
                            subscriber.onCompleted();
                    })
                    .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Non-cancelable single-choice list with two buttons, where row 0 starts checked. Positive
     * emits the checked position and completes; negative unsubscribes without emitting, which
     * dismisses the dialog.
     */
    public static Observable<Integer> showSelectorDialog(@NonNull DefaultActivity activity,@StringRes int titleId, String[] items, @StringRes int positiveId, @StringRes int negativeId)
    {
        return Observable.create((Subscriber<? super Integer> subscriber) -> {
            AlertDialog ad = new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setCancelable(false)
                .setSingleChoiceItems(items, 0, null)
                .setPositiveButton(positiveId, (dialog, whichButton) -> {
                    // The selection is read from the list view when the button is pressed; because
                    // row 0 is preselected, this is 0 unless the user picked another row.
                    subscriber.onNext(((AlertDialog)dialog).getListView().getCheckedItemPosition());
                    subscriber.onCompleted();
                })
                .setNegativeButton(negativeId, (dialog, which) -> {
                    // No item is emitted for the negative button; the stream just ends.
                    subscriber.unsubscribe();
                })
                .create();
            subscriber.add(Subscriptions.create(dismiss(ad)));
            if(!activity.isFinishing() && activity.isVisible())
            {
                activity.runOnUiThread(show(ad));
                overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
            }
            else
                subscriber.unsubscribe();
        });
    }

    /**
     * Untitled list of picture sources from R.array.picture_sources; it emits the tapped index
     * through the adapter-based showSelectorDialog.
     */
    public static Observable<Integer> showPictureSourceSelector(@NonNull DefaultActivity activity) {
        return DialogHelper.showSelectorDialog(activity, 0,
            new ArrayAdapter<String>(activity, R.layout.row_transaction, activity.getResources().getStringArray(R.array.picture_sources))
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    // The icon depends only on position: row 0 gets one drawable and every other
                    // row gets the other, all tinted R.color.Grey.
                    setDrawableLeft(activity, position == 0 ? R.drawable.ic_cancel_circle : R.drawable.ic_plusone_medium_off_client, R.color.Grey, textView);
                    overrideFonts(textView, activity.getAppContext().getFont());
                    return textView;
                }
            }
        );
    }

    /**
     * Update prompt built on the untitled confirm dialog: true opens the store through
     * ServicesHelper.goToGooglePlay and false finishes the activity. The response still reaches
     * the caller after that side effect.
     */
    public static Observable<Boolean> showUnsupportedDialog(@NonNull DefaultActivity activity) {
        return showConfirmDialog(activity, R.string.format_corporate_passenger, R.string.dlg_lbl_max_length_reference_point)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                            if(response)
                                ServicesHelper.goToGooglePlay(activity);
                            else activity.finish();
                        }
                );
    }

    /**
     * Turns a dialog's show into a Runnable for runOnUiThread.
     */
    protected static Runnable show(AlertDialog ad) { return ad::show; }
    /**
     * Turns a dialog's dismissal into an Action0 for Subscriptions.create, so unsubscribing
     * dismisses it.
     */
    protected static Action0 dismiss(AlertDialog ad) { return ad::dismiss; }
}
