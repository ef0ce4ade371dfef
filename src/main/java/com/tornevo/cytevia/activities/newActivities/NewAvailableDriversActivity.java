/*
 * Shows the passenger's wait screen while a ride request is validated with the server and then
 * matched to drivers by RideMatchingService, and lets the passenger cancel or retry. One of the
 * two static launchers records in a static flag whether matching is already running. onCreate
 * reads that flag to either validate the request, which starts the service, or go straight to
 * cancel mode, and then subscribes to the matching broadcasts. The tag on cancelOrRetryRequestBtn
 * is the state that decides what a click and the back key do. Validation errors and the
 * no-response and failed broadcasts switch it to retry, and showCancelRideRequestBtnAndEnableIt
 * switches it to cancel. The saved REQUEST preference ties this screen to the service: it is
 * written after a successful validation and removed on the cancel paths, on back in retry mode,
 * and in onResume when OngoingService is running.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.b.a.c.b.h;
import com.b.a.c.b.o;
import com.b.a.g.a.f;
import com.b.a.g.d_2;
import com.b.a.i.i;
import com.b.a.i_2;
import com.b.a.j;
import com.b.a.c_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.q42.android.scrollingimageview.ScrollingImageView;
import com.tornevo.rx.broadcast.receiver.RxBroadcastReceiver;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.NewMainMapActivity;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.CouponRestrictedException;
import com.tornevo.cytevia.exceptions.ErrorFactory;
import com.tornevo.cytevia.exceptions.RequestFailedException;
import com.tornevo.cytevia.exceptions.ServerUnavailableException;
import com.tornevo.cytevia.exceptions.UnauthorizedException;
import com.tornevo.cytevia.models.ActorLocation;
import com.tornevo.cytevia.models.Config;
import com.tornevo.cytevia.models.PassengerInfo;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.push.AnalyticsHelper;
import com.tornevo.cytevia.services.OngoingService;
import com.tornevo.cytevia.services.RideMatchingService;
import com.tornevo.cytevia.utils.DialogHelper;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.wang.avi.AVLoadingIndicatorView;

import ui.toast.util.ToastUtils;

import io.adtrace.sdk.e;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NewAvailableDriversActivity extends DefaultActivity implements View.OnClickListener {


    /**
     * Log tag used by every log call on this screen.
     */
    public static final String TAG6 = NewAvailableDriversActivity.class.getName();
    /**
     * View tag stored on cancelOrRetryRequestBtn while the button is in retry mode. onClick and
     * onBackPressed compare tags with equals, so the string value, not its identity, selects the
     * mode.
     */
    static String retryRequestTag = "RETRY_REQUEST";
    /**
     * Tag for cancel mode. Only showCancelRideRequestBtnAndEnableIt sets it on the button.
     */
    private static String cancelRequestTag = "CANCEL_REQUEST";
    /**
     * Static, so the launchers can write it before the activity exists and onCreate can read it.
     * True means the request is already being matched, so validation is skipped. If both launchers
     * run, the one called last decides.
     */
    private static boolean fromRideMatchingService = false;
    /**
     * True from onCreate until onDestroy. It is public and static, so it can be read without an
     * instance.
     */
    public static boolean active = false;
    @BindView
    protected RoundedImageView roundedImageView;
    @BindView
    protected ScrollingImageView scrollingImageView_lottie_background;
    @BindView
    protected Button cancelOrRetryRequestBtn;
    @BindView
    protected LottieAnimationView lottieAnimationView_first_step;
    @BindView
    protected LottieAnimationView lottieAnimationView_second_step;
    @BindView
    protected LottieAnimationView lottieAnimationView_third_step;
    @BindView
    protected AVLoadingIndicatorView loadingAnimationProgress;
    @BindView
    protected TextView notificationTv;
    @BindView
    protected LottieAnimationView lottieAnimationView_ride_not_accetepted;
    @BindView
    protected LinearLayout rideRequestBtnLl;
    private android.support.v7.app.a_2 actionBar;
    /**
     * Each composite groups the Rx subscriptions of one concern: the validation call, the
     * broadcast receiver, the service binding and the cancel call. Each group can then be
     * unsubscribed in one step.
     */
    private CompositeSubscription validateSubscriptions;
    private CompositeSubscription receiverSubscriptions;
    private Subscription bindSubscription;
    private CompositeSubscription cancelSubscriptions;

    private RideRequest rideRequest;
    /**
     * Banner requested in onCreate. When the callback receives it, it replaces default_banner_2
     * and the view is resized to the downloaded image's aspect ratio.
     */
    private String bannerUrl = "http://downloads.example/banner.png";

    /**
     * Used when matching is already running. It sets fromRideMatchingService so that onCreate
     * skips validation and shows the cancel button. Unlike showForFindingDrivers, it leaves the
     * service and the saved REQUEST in place, so initRideRequest prefers the saved request over
     * this extra.
     */
    public static void showIfRideMatchingServiceIsStarted(DefaultActivity defaultActivity, RideRequest rideRequest) {
        Log.e(TAG6, "FUNCTION : showIfRideMatchingServiceIsStarted");
        fromRideMatchingService = true;
        Intent intent = new Intent(defaultActivity, NewAvailableDriversActivity.class);
        intent.putExtra("com.tornevo.cytevia.intent.data.RIDE_REQUEST", rideRequest);
        defaultActivity.startActivity(intent);
    }

    /**
     * Starts a fresh search. A running matching service is stopped first, then the request gets
     * the passenger's info and the current time before it is passed in the intent.
     */
    public static void showForFindingDrivers(DefaultActivity defaultActivity, RideRequest rideRequest, Set<ActorLocation> actorLocationSet, UserProfile userProfile) {
        Log.e(TAG6, "FUNCTION : showForFindingDrivers");
        fromRideMatchingService = false;
        if (RideMatchingService.isStarted()) {
            RideMatchingService.stopService(defaultActivity);
        }
        rideRequest.setActorInfo(new PassengerInfo.Builder(userProfile).build());
        rideRequest.setTimestamp(System.currentTimeMillis());
        ((NeksoApplication) defaultActivity.getApplication()).actorLocations = Collections.synchronizedSet(actorLocationSet);
        // Clearing the saved request makes initRideRequest fall back to the intent extra, which
        // carries the request built here.
        SharedPreferencesHelper.remove(defaultActivity, SharedPreferencesHelper.Property.REQUEST);
        Intent intent = new Intent(defaultActivity, NewAvailableDriversActivity.class);
        intent.putExtra("com.tornevo.cytevia.intent.data.RIDE_REQUEST", rideRequest);
        defaultActivity.startActivity(intent);
        defaultActivity.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_from_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG6, "FUNCTION : onCreate.");


        super.onCreate(savedInstanceState);
        AnalyticsHelper.logEvent(FirebaseAnalytics.getInstance(this), this, AnalyticsHelper.EVENT_AVAILABLE_DRIVERS);
        setTitle("");
        active = true;

        setContentView(R.layout.new_activity_available_drivers);


        Log.i(TAG6, "FUNCTION : initializeAllSubscriptions.");
        // The composites must exist before validateRideRequest and
        // receiveRideMatchingIntentsAndEvents run further down, because both add subscriptions to
        // them.
        validateSubscriptions = new CompositeSubscription();
        receiverSubscriptions = new CompositeSubscription();
        bindSubscription = new CompositeSubscription();
        cancelSubscriptions = new CompositeSubscription();


        // Size the banner to the screen width minus the margin, keeping the default image's aspect ratio
        int bannerHeight = getResources().getDrawable(R.drawable.default_banner_2).getMinimumHeight();
        Log.i(TAG6, "FUNCTION : showBanner = > banner_height => " + bannerHeight);
        int bannerWidth = getResources().getDrawable(R.drawable.default_banner_2).getIntrinsicWidth();
        Log.i(TAG6, "FUNCTION : showBanner = > banner_width  => " + bannerWidth);
        // Worked example: a default drawable with minimum height 300 and intrinsic width 1000
        // gives a ratio of 0.3. On a 1080 px wide screen the height is round(1080 * 0.3) = 324. If
        // the 16 dp margin converts to 48 px, the width is 1080 - 48 = 1032. The height is
        // computed from the full screen width, and the width has the margin taken off.
        float bannerAspectRatio = (float) bannerHeight / (float) bannerWidth;
        Log.i(TAG6, "FUNCTION : showBanner = > aspect ratio  => " + bannerAspectRatio);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int phoneHeight = displayMetrics.heightPixels;
        Log.i(TAG6, "FUNCTION : showBanner = > phoneHeight=> " + phoneHeight);
        int phoneWidth = displayMetrics.widthPixels;
        Log.i(TAG6, "FUNCTION : showBanner = > phoneWidth => " + phoneWidth);
        int generatedImageViewHeight = Math.round((phoneWidth * bannerAspectRatio));
        Log.i(TAG6, "FUNCTION : showBanner = > generatedImageViewHeight => " + generatedImageViewHeight);
        int phoneWidthMargin = (int) Functions.convertDpToPixel(16, this);
        Log.i(TAG6, "FUNCTION : showBanner = > phoneWidthMargin => " + phoneWidthMargin);
        int generatedImageViewWidth = phoneWidth - phoneWidthMargin;
        Log.i(TAG6, "FUNCTION : showBanner = > generatedImageViewWidth => " + generatedImageViewWidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(generatedImageViewWidth, generatedImageViewHeight);
        roundedImageView.setLayoutParams(params);
        roundedImageView.setImageResource(R.drawable.default_banner_2);
        Log.i(TAG6, "FUNCTION : showBanner = > corner => " + roundedImageView.getCornerRadius());


        final d_2 requestOptions = new d_2();
        requestOptions.b(h.b).h();
        requestOptions.e();
        requestOptions.d();
        requestOptions.a(com.b.a.c.c.a.a_2.a, 3000);
        requestOptions.c();

        j requestManager = c_2.a(this);
        requestManager.c = requestManager.c.a(requestOptions);

        i_2 stringRequestBuilder = requestManager.a(bannerUrl);
        // Both callbacks of this listener only log what they receive and return false.
        stringRequestBuilder.c = new com.b.a.g.c_2() {
            @Override
            public final boolean a(Object resource) {
                Drawable obj = (Drawable) resource;
                Log.i(TAG6, "FUNCTION : showBanner = > corner => onResourceReady");
                Log.i(TAG6, "FUNCTION : showBanner = > corner => onResourceReady => " + obj.getIntrinsicHeight());
                Log.i(TAG6, "FUNCTION : showBanner = > corner => onResourceReady => " + obj.getIntrinsicWidth());

                return false;
            }

            @Override
            public final boolean a(o e) {
                Log.e(TAG6, "FUNCTION : showBanner = > corner => onLoadFailed => " + e.toString());
                return false;
            }
        };
        // This callback receives the resource as a Drawable and recomputes only the height, from
        // the full screen width and the image's own ratio, keeping generatedImageViewWidth.
        // Example: a 1200 by 400 image on a 1080 px screen gives round(1080 * 0.3333) = 360 px.
        stringRequestBuilder.a(new f() {
            @Override
            public final void a(Object resource) {
                Drawable drawable = (Drawable) resource;
                Log.i(TAG6, "FUNCTION : showBanner = > corner => into => onResourceReady");
                Log.i(TAG6, "FUNCTION : showBanner = > corner => into => onResourceReady => " + drawable.getIntrinsicHeight());
                Log.i(TAG6, "FUNCTION : showBanner = > corner => into => onResourceReady => " + drawable.getIntrinsicWidth());
                float aspectRatio_height_over_width_extra = (float) (drawable.getIntrinsicHeight()) / (float) (drawable.getIntrinsicWidth());
                Log.i(TAG6, "FUNCTION : showBanner = > aspect ratio  => " + aspectRatio_height_over_width_extra);
                int extraHeightOfImage = Math.round((phoneWidth * aspectRatio_height_over_width_extra));
                Log.i(TAG6, "FUNCTION : showBanner = > generatedImageViewHeight => " + extraHeightOfImage);
                int Margin = (int) Functions.convertDpToPixel(16, NewAvailableDriversActivity.this);
                Log.i(TAG6, "FUNCTION : showBanner = > phoneWidthMargin => " + Margin);
                LinearLayout.LayoutParams params_extra_imageView = new LinearLayout.LayoutParams(generatedImageViewWidth, extraHeightOfImage);
                roundedImageView.setLayoutParams(params_extra_imageView);
                roundedImageView.setImageDrawable(drawable);

            }
        });


        // When matching is already running, the first step is hidden and the second step is set up
        // at once. The first-step setup below still runs on that hidden view.
        if (RideMatchingService.isStarted()) {
            Log.i(TAG6, "FUNCTION : ShowSecondLottieWhenRideMatchingIsStart => if ride matching service is started then show second lottie =>" + RideMatchingService.isStarted());
            lottieAnimationView_first_step.setVisibility(View.INVISIBLE);
            lottieAnimationView_second_step.setAnimation("secondLottie_animation.json");
            lottieAnimationView_second_step.a();
            lottieAnimationView_second_step.b();
        }


        Log.i(TAG6, "FUNCTION : showLottieAnimations = >");

        lottieAnimationView_first_step.setAnimation("firstLottie_animation.json");
        Log.i(TAG6, "FUNCTION : showLottieAnimations = > lottie first step = > ");

        lottieAnimationView_first_step.a();
        Log.i(TAG6, "FUNCTION : showLottieAnimations => animation is playing => ");

        // When the first step ends, the second step is set up immediately, but the first view is
        // hidden only 2000 ms later through a Handler post. Both views are therefore on screen
        // together for about two seconds.
        lottieAnimationView_first_step.a(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.i(TAG6, "FUNCTION : SetLottieAnimations => lottieAnimationView_first_step AnimatiorListener => onAnimationEnd");
                lottieAnimationView_second_step.setAnimation("secondLottie_animation.json");
                Log.i(TAG6, "FUNCTION : SetLottieAnimations => lottieAnimationView_first_step AnimatiorListener => onAnimationEnd => set the value of second lottie => ");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lottieAnimationView_first_step.setVisibility(View.GONE);
                    }
                }, 2000);
                lottieAnimationView_second_step.a();
                lottieAnimationView_second_step.b();
            }

        });


        loadingAnimationProgress.setVisibility(View.VISIBLE);

        // fromRideMatchingService picks the start mode. A new search validates the request, which
        // also shows the searching view. An existing one only shows the enabled cancel button.
        // Both modes then subscribe to the matching broadcasts.
        if (!fromRideMatchingService) {
            validateRideRequest();
        } else {
            showCancelRideRequestBtnAndEnableIt();
        }
        receiveRideMatchingIntentsAndEvents();


    }

    @Override
    public void onResume() {
        Log.i(TAG6, "FUNCTION : onResume");

        super.onResume();
        // While OngoingService is running, the saved request is dropped and this screen finishes
        // each time it returns to the foreground.
        if (OngoingService.isStarted()) {
            Log.e(TAG6, "FUNCTION : onResume => isOnGoing");
            SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.REQUEST);
            finish();
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG6, "FUNCTION : onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG6, "FUNCTION : onDestroy");


        // Clear the image loader's disk cache on a background thread
        Observable.create(
                new Observable.OnSubscribe() {
                    // Runs on an io thread because of subscribeOn. It emits TRUE after the cache
                    // calls, and the subscriber below only logs the result or the error.
                    @Override
                    public final void call(Object obj1) {
                        Subscriber subscriber = (Subscriber) obj1;
                        Log.i(TAG6, "FUNCTION : clearGlidCache => call");
                        c_2 _this = c_2.a((Context) NewAvailableDriversActivity.this);
                        i.b();
                        _this.a.a.a().a();
                        subscriber.onNext(Boolean.TRUE);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public final void onNext(Object obj1) {
                        Boolean aBoolean = (Boolean) obj1;
                        Log.i(TAG6, "FUNCTION : clearGlidCache => onNext = > " + aBoolean);
                    }

                    @Override
                    public final void onCompleted() {
                        Log.i(TAG6, "FUNCTION : clearGlidCache =>  onCompleted = > ");
                    }

                    @Override
                    public final void onError(Throwable e) {
                        e.printStackTrace();
                        Log.i(TAG6, "FUNCTION : clearGlidCache = > onError = >");
                    }
                });


        Log.i(TAG6, "FUNCTION : unSubscribeAllSubscriptions");
        // The validation, receiver and bind subscriptions are released and set to null so their
        // callbacks stop touching this activity's views. The active flag is cleared before
        // super.onDestroy.
        if (validateSubscriptions != null) {
            validateSubscriptions.unsubscribe();
            validateSubscriptions = null;
        }
        if (receiverSubscriptions != null) {
            receiverSubscriptions.unsubscribe();
            receiverSubscriptions = null;
        }
        if (bindSubscription != null) {
            bindSubscription.unsubscribe();
            bindSubscription = null;
        }
        active = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Activity can only close if the button is retry request
        if (cancelOrRetryRequestBtn.getTag().equals(retryRequestTag)) {
            // With the map screen at the base of a recent task, the saved request is dropped and
            // the service stopped before the normal back. Without it, the map is opened as the
            // root of a new task and this screen stays as it is. In cancel mode the key press is
            // swallowed entirely.
            if (isMainMapActivityInStack()) {
                SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.REQUEST);
                RideMatchingService.stopService(this);
                super.onBackPressed();
            } else openMainMapActivity();
        }
    }

    /**
     * Returns if there is an instance of MainMapActivity in the activities stack.
     */
    @SuppressWarnings("deprecation")
    final boolean isMainMapActivityInStack() {
        // Asks for up to 3 running tasks and returns true if any of them has NewMainMapActivity as
        // its base activity; activities above the base are not checked. On recent Android versions
        // getRunningTasks reports only the caller's own tasks.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        assert manager != null;
        List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(3);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            Log.i(TAG6, "FUNCTION : isMainMapActivityInStack TOP => " + taskInfo.topActivity.getClassName());
            Log.i(TAG6, "FUNCTION : isMainMapActivityInStack BASE => " + taskInfo.baseActivity.getClassName());
            if (taskInfo.baseActivity.getClassName().equals(NewMainMapActivity.class.getName()))
                return true;
        }
        return false;
    }

    final void openMainMapActivity() {
        android.support.v4.app.a_2.a(this);
        Intent newIntent = new Intent(this, NewMainMapActivity.class);
        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK empties the existing task, this
        // activity included, so the map becomes the root and back cannot return here.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu item is handled here, so every id goes to the superclass.
        switch (item.getItemId()) {

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads the ride request from the shared preferences or else from the intent extras.
     */
    @Override
    public final void initRideRequest() {
        a(false);
        actionBar = e().a();
        if (actionBar != null) {
            actionBar.b(true);
        }

        setFinishOnResume();

        // The saved REQUEST wins over the intent extra, so after validation the stored copy, with
        // its valid flag and created time, is the one reloaded. If neither source yields a
        // request, rideRequest is null and toString throws. The catch then closes the screen, and
        // any exception while reading preferences ends the same way.
        try {
            if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.REQUEST)) {
                rideRequest = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.REQUEST, RideRequest.class);
            } else {
                rideRequest = (RideRequest) getIntent().getSerializableExtra("com.tornevo.cytevia.intent.data.RIDE_REQUEST");
            }

            Log.e(TAG6, " show request: " + rideRequest.toString());
            a(true);
        } catch (Throwable th) {
            finish();
        }

    }

    @Override
    @OnClick
    public void onClick(View v) {
        Log.e(TAG6, "FUNCTION : onClick => item clicked => " + v.getId());
        // Handle buttons' clicks if the click is not a debounced one
        if (!isDebounced()) {
            // Only the combined button is handled. Its tag chooses retry or cancel, and a tag
            // matching neither does nothing.
            switch (v.getId()) {
                case R.id.cancel_or_retry_request_ride_btn_new_available_drivers_activity:
                    if (cancelOrRetryRequestBtn.getTag().equals(retryRequestTag)) {
                        // validateRideRequest first calls showSearchingView, which switches the
                        // tag to cancel mode, so the next click cancels instead of retrying again.
                        // If matching is still running, it returns after that UI reset without
                        // making a new server call.
                        validateRideRequest();
                        Log.i(TAG6, "FUNCTION : showSecondStepLottieWhenRetryButtonClick => ");
                        lottieAnimationView_second_step.setVisibility(View.VISIBLE);
                        lottieAnimationView_second_step.setAnimation("secondLottie_animation.json");
                        lottieAnimationView_second_step.a();
                        scrollingImageView_lottie_background.a();
                        lottieAnimationView_second_step.b();
                        Log.i(TAG6, "FUNCTION : showSecondStepLottieWhenRetryButtonClick = > image view must scroll and lottie will play ");
                        lottieAnimationView_ride_not_accetepted.setVisibility(View.GONE);
                        hapticVibrate();
                    } else if (cancelOrRetryRequestBtn.getTag().equals(cancelRequestTag)) {
                        Log.i(TAG6, "FUNCTION : cancelRideRequest");
                        // The button is greyed and disabled so a second cancel cannot start while
                        // this one runs. It is re-enabled when binding to the service or the cancel call fails.
                        // After a successful cancel the screen closes or the map opens.
                        cancelOrRetryRequestBtn.setBackgroundColor(getColorCompat(R.color.Gray));
                        cancelOrRetryRequestBtn.setEnabled(false);
                        // There are three cases. If the service is running with a known request
                        // id, it binds and cancels on the server. If the service is running
                        // without an id, it stops locally. If there is no service, it only drops
                        // the saved request.
                        if (RideMatchingService.isStarted()) {
                            Log.i(TAG6, "FUNCTION : cancelRideRequest => RideMatchinService is Started");
                            RxHelper.unsubscribeIfNotNull(bindSubscription);
                            if (RideMatchingService.getRideRequest() != null && RideMatchingService.getRideRequest().getId() != null) {
                                Log.i(TAG6, "FUNCTION : cancelRideRequest => RideMatchinService is Started => Ride request and ride Id is not null");
                                // The binding and the nested cancel call are held in
                                // cancelSubscriptions, and the bind is subscribed and unsubscribed
                                // on io threads.
                                cancelSubscriptions.add(RideMatchingService.bindService(this)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .subscribe(new Subscriber() {
                                            @Override
                                            public final void onNext(Object obj1) {
                                                RideMatchingService rideMatchingService = (RideMatchingService) obj1;
                                                Log.i(TAG6, "FUNCTION : cancelRideRequest => RideMatchingService bind => onNext ");
                                                Log.i(TAG6, "FUNCTION : cancelRideRequest => RideMatchingService bind  => Going to stop publish topics timer if is started and not finished.");
                                                if (rideMatchingService.publishTimer != null) {
                                                    rideMatchingService.publishTimer.unsubscribe();
                                                }
                                                // observeOn(Schedulers.immediate()) keeps the
                                                // callbacks on whatever thread cancelRequest emits
                                                // on. That is why the error branch posts its view
                                                // changes with runOnUiThread.
                                                rideMatchingService.cancelRequest()
                                                        .observeOn(Schedulers.immediate())
                                                        .subscribe(new Subscriber<Boolean>() {
                                                            @Override
                                                            public final void onNext(Boolean aBoolean) {
                                                                // Any onNext value counts as success, FALSE
                                                                // included. The service is stopped, the saved
                                                                // request removed, and the screen either finishes
                                                                // back to the map or replaces the task with it.
                                                                Log.i(TAG6, "FUNCTION : cancelRideRequest => cancelRequest => onNext => " + aBoolean);
                                                                RideMatchingService.stopService(NewAvailableDriversActivity.this);
                                                                SharedPreferencesHelper.remove(NewAvailableDriversActivity.this, SharedPreferencesHelper.Property.REQUEST);
                                                                if (isMainMapActivityInStack()) {
                                                                    finish();
                                                                } else openMainMapActivity();
                                                            }

                                                            @Override
                                                            public final void onCompleted() {
                                                            }

                                                            @Override
                                                            public final void onError(Throwable e) {
                                                                Log.e(TAG6, "FUNCTION : cancelRideRequest => cancelRequest => ERROR => " + e.toString());
                                                                e.printStackTrace();
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        showCancelRideRequestBtnAndEnableIt();
                                                                    }
                                                                });
                                                                if (e instanceof CouponRestrictedException) {
                                                                    Log.e(TAG6, "FUNCTION : cancelRideRequest => cancelRequest => NOT ACCEPTABLE EXCEPTION => ERROR => " + e.toString());
                                                                    // Only this error code shows a message. The button
                                                                    // is re-enabled for every failure of the cancel
                                                                    // call.
                                                                    if (((CouponRestrictedException) e).errorCode == 637) {
                                                                        Log.e(TAG6, "FUNCTION : cancelRideRequest => cancelRequest => NOT ACCEPTABLE EXCEPTION => INVALID STATUS CHANGED => ERROR => " + e.toString());
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                ToastUtils.makeText(NewAvailableDriversActivity.this, "\u062e\u0637\u0627 \u062f\u0631 \u0644\u063a\u0648 \u0633\u0641\u0631\n" +
                                                                                        " \u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u0644\u062d\u0638\u0647 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f", 1).show();
                                                                            }
                                                                        });

                                                                    }

                                                                }
                                                            }
                                                        });
                                            }

                                            @Override
                                            public final void onCompleted() {
                                            }

                                            @Override
                                            public final void onError(Throwable e) {
                                                // A bind failure restores the enabled cancel button
                                                // so the passenger can try again.
                                                Log.e(TAG6, "FUNCTION : cancelRideRequest => bind to RideMatchingService => ERROR => " + e.toString());
                                                e.printStackTrace();
                                                showCancelRideRequestBtnAndEnableIt();
                                            }
                                        }));
                            } else {
                                Log.e(TAG6, "FUNCTION : cancelRideRequest => RideMatchinService is Started => but ride request or id is null !!!");
                                // Without a request id only local state is cleared.
                                // super.onBackPressed bypasses this class's override, which would
                                // swallow back while the tag is in cancel mode.
                                RideMatchingService.stopService(this);
                                SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.REQUEST);
                                super.onBackPressed();
                            }
                        } else {
                            Log.i(TAG6, "FUNCTION : cancelRideRequest => RideMatchingService is not started and I will remove Request from shared preferences");
                            SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.REQUEST);
                            // The same super call closes the screen even though the button is in
                            // cancel mode.
                            super.onBackPressed();
                        }
                        // The vibration and the AdTrace event run on every cancel click, before
                        // the asynchronous cancel finishes and whether or not it succeeds. A
                        // tracking exception is only logged.
                        hapticVibrate();
                        try {
                            Log.i(TAG6, "FUNCTION : adTraceTrackRequestCancelEvent => Trying AdTrace event tracking for request cancel");
                            io.adtrace.sdk.h event = new io.adtrace.sdk.h("YOUR_ADTRACE_EVENT_TOKEN");
                            e.a().a(event);
                        } catch (Exception e) {
                            Log.e(TAG6, "FUNCTION : adTraceTrackRequestCancelEvent => AdTrace event tracking error for request cancel", e);
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
            }
        }
    }

    /**
     * Sets up searching mode: the searching text, a visible spinner, and the button row hidden and
     * then made visible again in cancel mode by showCancelRideRequestBtnAndEnableIt.
     */
    private void showSearchingView() {
        Log.i(TAG6, "FUNCTION : showAndHideAndChangeViewElementsOfThisPage.");
        notificationTv.setText(getText(R.string.lbl_searching_cytevia));
        rideRequestBtnLl.setVisibility(View.INVISIBLE);


        loadingAnimationProgress.setVisibility(View.VISIBLE);
        showCancelRideRequestBtnAndEnableIt();
    }

    /**
     * Requires rideRequest and its actor info to be non-null. When the service already runs, only
     * the view is reset. Otherwise the server validates the passenger id, and success starts
     * matching.
     */
    private void validateRideRequest() {
        Log.e(TAG6, "FUNCTION : validateRideRequestIfNotValid");
        showSearchingView();
        if (RideMatchingService.isStarted()) return;

        rideRequest.getValid();

        Observable<Config> ConfigObservable = ServiceLocator.ApiClient.getRideRequestApi().validate(rideRequest.getActorInfo().getId());

        // Results are observed on the main thread, so these callbacks can update views directly.
        validateSubscriptions.add(ConfigObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Config>() {
                    @Override
                    public void onNext(Config rideRequestValidationResult) {
                        Log.i(TAG6, "FUNCTION : validateRideRequestIfNotValid => ON NEXT ");
                        // The request is marked valid, stamped and only then saved, so a later
                        // initRideRequest reloads this copy. The Config result is stored under
                        // CONFIG before the service starts.
                        rideRequest.setCreatedTime(System.currentTimeMillis());
                        rideRequest.setValid(true);
                        SharedPreferencesHelper.put(NewAvailableDriversActivity.this,
                                SharedPreferencesHelper.Property.CONFIG, rideRequestValidationResult);
                        SharedPreferencesHelper.put(NewAvailableDriversActivity.this,
                                SharedPreferencesHelper.Property.REQUEST, rideRequest);
                        RideMatchingService.startService(NewAvailableDriversActivity.this,
                                rideRequest);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A CouponRestrictedException while the service is already running is only
                        // logged and changes nothing on screen.
                        Log.e(TAG6, "FUNCTION : validateRideRequestIfNotValid => ERROR => " + e.toString());
                        e.printStackTrace();
                        // A CouponRestrictedException still starts matching, using the unvalidated
                        // request. All other errors switch the button to retry mode.
                        if (e instanceof CouponRestrictedException && !RideMatchingService.isStarted())
                            RideMatchingService.startService(NewAvailableDriversActivity.this, rideRequest);
                        else if (!(e instanceof CouponRestrictedException)) {
                            notificationTv.setText(getString(R.string.unfortunately_no_drivers_found));
                            rideRequestBtnLl.setVisibility(View.VISIBLE);
                            // These are the same retry label, tag and spinner state that the
                            // RIDE_REQUEST_FAILED and RIDE_NO_RESPONSE broadcasts set, so a retry
                            // click behaves the same whichever way the search failed.
                            cancelOrRetryRequestBtn.setText("\u062c\u0633\u062a \u0648 \u062c\u0648\u06cc \u0645\u062c\u062f\u062f");
                            cancelOrRetryRequestBtn.setTag(retryRequestTag);
                            loadingAnimationProgress.setVisibility(View.GONE);
                        }
                    }


                }));

    }

    /**
     * Reverses the grey, disabled state set by a cancel click and puts the button in cancel mode.
     * It runs from onCreate, from showSearchingView and after cancel failures.
     */
    final void showCancelRideRequestBtnAndEnableIt() {
        Log.i(TAG6, "FUNCTION : showCancelRideRequestBtnAndEnableIt.");
        rideRequestBtnLl.setVisibility(View.VISIBLE);
        cancelOrRetryRequestBtn.setText("\u0644\u063a\u0648 \u062f\u0631\u062e\u0648\u0627\u0633\u062a");
        cancelOrRetryRequestBtn.setTag(cancelRequestTag);

        cancelOrRetryRequestBtn.setBackgroundColor(getColorCompat(R.color.App_primary));
        cancelOrRetryRequestBtn.setEnabled(true);
    }


    private void receiveRideMatchingIntentsAndEvents() {
        Log.e(TAG6, "FUNCTION : receiveRideMatchingIntentsAndEvents");
        // The filter and the switch below compare action names as plain strings, so they must
        // match the sender's actions exactly, character for character.
        receiverSubscriptions.add(RxBroadcastReceiver.fromBroadcast(this,
                Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.RIDE_REQUEST_FAILED",
                        "com.tornevo.cytevia.cytevia.intent.action.RIDE_ACCEPTED",
                        "com.tornevo.cytevia.cytevia.intent.action.RIDE_NO_RESPONSE",
                        "com.tornevo.cytevia.cytevia.intent.action.RIDE_REQUESTED"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public final void onCompleted() {
                    }

                    @Override
                    public final void onError(Throwable e) {
                        Log.e(TAG6, "FUNCTION : receiveRideMatchingIntentsAndEvents => ERROR" + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public final void onNext(Object obj1) {
                        Intent intent = (Intent) obj1;
                        Log.i(TAG6, "FUNCTION : receiveRideMatchingIntentsAndEvents => INTENT => " + intent.getAction());
                        // Actions are handled one per event. A null action and RIDE_REQUESTED
                        // cause no change.
                        if (intent.getAction() != null)
                            switch (intent.getAction()) {
                                case "com.tornevo.cytevia.cytevia.intent.action.RIDE_NO_RESPONSE":
                                    notificationTv.setText(getString(R.string.unfortunately_no_drivers_found));
                                    Log.i(TAG6, "FUNCTION : showLottieAnimationWhenRideNotAccepted => ");

                                    // Hiding the other steps waits for this listener's
                                    // onAnimationStart, so the searching animations stay up until
                                    // the no-response animation actually begins.
                                    lottieAnimationView_ride_not_accetepted.setVisibility(View.VISIBLE);
                                    lottieAnimationView_ride_not_accetepted.setAnimation("cancelLottie_animation.json");
                                    lottieAnimationView_ride_not_accetepted.a();
                                    Log.i(TAG6, "FUNCTION : setListnerForSecondAnimationWhenRideNotAccepted = > ");

                                    //set the listener for the second animation
                                    lottieAnimationView_ride_not_accetepted.a(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            Log.i(TAG6, "FUNCTION : setListnerForSecondAnimationWhenRideNotAccepted = > onAnimationStart = > when ride was not accepted = > ");
                                            super.onAnimationStart(animation);
                                            // When the background's b field is true it is set to
                                            // false and the view is invalidated so it redraws in
                                            // that state.
                                            if (scrollingImageView_lottie_background.b) {
                                                scrollingImageView_lottie_background.b = false;
                                                scrollingImageView_lottie_background.invalidate();
                                            }
                                            lottieAnimationView_second_step.c();
                                            lottieAnimationView_first_step.setVisibility(View.GONE);
                                            lottieAnimationView_second_step.setVisibility(View.GONE);
                                            Log.i(TAG6, "FUNCTION : setListnerForSecondAnimationWhenRideNotAccepted = >  onAnimationStart = > set visibility of second lottie invisible");
                                        }
                                    });

                                    // The button switches to retry mode right away, without
                                    // waiting for the animation.
                                    rideRequestBtnLl.setVisibility(View.VISIBLE);
                                    cancelOrRetryRequestBtn.setText("\u062c\u0633\u062a \u0648 \u062c\u0648\u06cc \u0645\u062c\u062f\u062f");
                                    cancelOrRetryRequestBtn.setTag(retryRequestTag);
                                    loadingAnimationProgress.setVisibility(View.GONE);
                                    break;

                                case "com.tornevo.cytevia.cytevia.intent.action.RIDE_ACCEPTED":
                                    Log.i(TAG6, "FUNCTION : showLastLottieAnimationIfRideAccepted => ");
                                    // The hand-over to the third step waits for the second step's
                                    // next repeat, so it happens at a loop boundary rather than
                                    // mid-cycle.
                                    lottieAnimationView_second_step.a(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationRepeat(Animator animation) {
                                            super.onAnimationRepeat(animation);
                                            Log.i(TAG6, "FUNCTION : showLastLottieAnimationIfRideAccepted => onAnimationRepeat => ");

                                            lottieAnimationView_ride_not_accetepted.setVisibility(View.GONE);
                                            lottieAnimationView_first_step.setVisibility(View.GONE);
                                            lottieAnimationView_second_step.c();
                                            lottieAnimationView_third_step.setAnimation("thirdLottie_animation.json");
                                            lottieAnimationView_third_step.a();
                                            Log.i(TAG6, "FUNCTION : showLastLottieAnimationIfRideAccepted => onAnimationRepeat => third setep must play = > ");
                                            Log.i(TAG6, "FUNCTION : setupLisAnimationListenerforThirdLottie=>");
                                            lottieAnimationView_third_step.a(new AnimatorListenerAdapter() {

                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    Log.i(TAG6, "FUNCTION : setupLisAnimationListenerforThirdLottie => lottie_third-step => onAnimationStart => animation must show ");
                                                    super.onAnimationStart(animation);
                                                    lottieAnimationView_first_step.setVisibility(View.GONE);
                                                    lottieAnimationView_second_step.setVisibility(View.GONE);
                                                    // The status text and spinner change only when the
                                                    // third step begins, and the third view is hidden
                                                    // again when that step ends.
                                                    notificationTv.setText(getString(R.string.driver_found));
                                                    loadingAnimationProgress.setVisibility(View.INVISIBLE);
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    Log.i(TAG6, "FUNCTION : setupLisAnimationListenerforThirdLottie => lottie_third-step => onAnimationEnd => animation must show ");
                                                    super.onAnimationEnd(animation);
                                                    lottieAnimationView_third_step.setVisibility(View.INVISIBLE);
                                                }
                                            });

                                        }
                                    });
                                    break;

                                case "com.tornevo.cytevia.cytevia.intent.action.RIDE_REQUEST_FAILED":
                                    // Same retry state as a validation error, but without the
                                    // no-response animation.
                                    notificationTv.setText(getString(R.string.unfortunately_no_drivers_found));
                                    rideRequestBtnLl.setVisibility(View.VISIBLE);
                                    cancelOrRetryRequestBtn.setText("\u062c\u0633\u062a \u0648 \u062c\u0648\u06cc \u0645\u062c\u062f\u062f");
                                    cancelOrRetryRequestBtn.setTag(retryRequestTag);
                                    loadingAnimationProgress.setVisibility(View.GONE);
                                    break;
                                case "com.tornevo.cytevia.cytevia.intent.action.RIDE_REQUESTED":
                                    break;
                            }
                    }
                }));

    }

    @Override
    public void onFail(Throwable e) {
        Log.e(TAG6, "FUNCTION : onFail ");
        Log.e(TAG6, "FUNCTION : onFail => Error => " + e.toString());
        e.printStackTrace();
        // Timeouts are only logged and never reach the superclass handler. Every other error is
        // passed on to super.onFail.
        if (e instanceof TimeoutException) {
            Log.e(TAG6, "FUNCTION : onFail => Error => TimeoutException");
            e.printStackTrace();
            return;
        }
        super.onFail(e);
        Log.e(TAG6, "FUNCTION : onFail => Error => " + e.toString());
        e.printStackTrace();

    }

    @Override
    public final void onApiFailed(ApiException e) {
        Log.e(TAG6, "FUNCTION : onApiFailed");
        Log.e(TAG6, "FUNCTION : onApiFailed => exception => " + e.toString());
        // && binds tighter than ||. The dialog therefore shows for any RequestFailedException, and
        // for any other ApiException that is not an UnauthorizedException, ErrorFactory or
        // ServerUnavailableException. For example, an UnauthorizedException shows nothing here.
        // The dialog's result goes to RxHelper.finishActivity(this) and its errors to
        // RxHelper.onFail(this).
        if (e instanceof RequestFailedException || !(e instanceof UnauthorizedException) &&
                !(e instanceof ErrorFactory) &&
                !(e instanceof ServerUnavailableException)) {
            DialogHelper.showOkDialog(this,
                    R.string.dlg_title_request_failed,
                    R.string.dlg_msg_request_failed)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        a(false);
        actionBar = e().a();
        if (actionBar != null) {
            actionBar.b(true);
        }

        // The toolbar title comes from a string resource. No menu items are inflated, and
        // returning true keeps the options menu.
        setToolbarTitle(getString(R.string.activity_title_available_driver_search), null);
        return true;
    }


}
