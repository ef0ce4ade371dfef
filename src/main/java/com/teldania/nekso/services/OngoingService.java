/*
 * Keeps a passenger's ongoing ride tracked in a foreground Android service. Each start command
 * reads the ride from the intent and saves it. It then loads the config, connects MQTT for driver
 * locations and registers broadcast receivers for ride events. Finally it works out an absolute
 * ETA and starts a one-minute status poll. The receivers, the poll and the MQTT stream all change
 * the shared mRideInfo and write it back to preferences, while the static mServiceStatus tells
 * other code whether the service is running. Bound clients get the instance through bindService
 * and talk messages through getTalkMessageObserver, and errors reach onFail, which handles ride
 * cancellation and repeated server outages.
 */
package com.teldania.nekso.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.business.TopicsBI;
import com.teldania.nekso.exceptions.CancelRideException;
import com.teldania.nekso.exceptions.ServerUnavailableException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.Route;
import com.teldania.nekso.models.TalkMessage;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.notifications.AutoCompleteNotification;
import com.teldania.nekso.notifications.OngoingNotification;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.rx.android.content.ContentObservable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.schedulers.Timestamped;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements OnObserverFailure so this instance can be passed to RxHelper.onFail and onFailNever
 * as the error target of its own streams.
 */
public class OngoingService extends Service implements OnObserverFailure {

    /**
     * Returned by onBind; bindService casts the IBinder back to this type to reach the running
     * instance.
     */
    private class OngoingBinder extends Binder {

        public OngoingService getService() {
            return OngoingService.this;
        }

    }

    /**
     * Holds the START_SERVICE or STOP_SERVICE action string and is static, so isStarted and
     * isStopped work without a bound instance. It starts as STOP, so isStarted is false until the
     * first start command. The atomic reference lets the connectivity filter, which runs off the
     * main thread, see the latest value.
     */
    private static AtomicReference<String> mServiceStatus = new AtomicReference<>("com.teldania.nekso.passenger.intent.action.STOP_SERVICE");
    /**
     * Replaced on every start command and then changed in place by the receivers, the poll and the
     * MQTT stream.
     */
    private RideInfo mRideInfo;
    /**
     * Groups the broadcast receivers and one-off requests so a new start command, a cancellation
     * or onDestroy can drop them together.
     */
    private CompositeSubscription mServiceSubscription;
    /**
     * Kept apart from mServiceSubscription so setupSubscriptions can swap the MQTT stream on
     * reconnect without touching the receivers.
     */
    private Subscription mSubscription;
    private TopicsBI mTopicsBI = Constants.BUSINESS_DELEGATE.getTopicsBI();
    /**
     * A PublishSubject replays nothing, so a client that subscribes late misses earlier talk
     * messages.
     */
    private PublishSubject<TalkMessage> mTalkMessagePublish = PublishSubject.create();
    /**
     * Held on its own so setupTimers can restart the poll and cancellation can stop it.
     */
    private Subscription mTimerSubscription;
    private Config mConfig;

    /**
     * Counts ServerUnavailableException failures reported to onFail; each successful poll sets it
     * back to zero.
     */
    private int mPullingFailCount = 0;

    /**
     * The ride travels as a serializable extra under the same RIDE key that onStartCommand reads.
     */
    public static void startService(@NonNull Context context, @NonNull RideInfo ride) {
        context.startService(new Intent(context, OngoingService.class).putExtra("com.teldania.nekso.intent.data.RIDE", ride));
    }

    public static void stopService(final Context context) {
        context.stopService(new Intent(context, OngoingService.class));
    }

    /**
     * Cold observable: each subscription makes its own binding and emits the service instance when
     * connected. The flags are 0, so binding does not create the service and nothing is emitted
     * unless it has been started.
     */
    public static Observable<OngoingService> bindService(@NonNull final Context context) {
        return Observable.create(new Observable.OnSubscribe<OngoingService>() {
            @Override
            public void call(final Subscriber<? super OngoingService> subscriber) {
                final Intent intent = new Intent(context, OngoingService.class);
                final ServiceConnection serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName className, IBinder service) {
                        // This cast holds because onBind always returns an OngoingBinder.
                        OngoingService.OngoingBinder ongoingBinder = (OngoingService.OngoingBinder) service;
                        subscriber.onNext(ongoingBinder.getService());
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName className) {
                        // A lost connection ends the subscription without onCompleted or onError,
                        // so subscribers just stop receiving.
                        RxHelper.unsubscribeIfNotNull(subscriber);
                    }
                };
                context.bindService(intent, serviceConnection, 0);
                // Ties unbinding to unsubscription so a caller cannot leak the ServiceConnection.
                subscriber.add(RxHelper.onUnsubscribeService(context, serviceConnection));
            }

        });
    }

    @Override
    public void onCreate() {
        // Created here so the field is not null before the first start command.
        mServiceSubscription = new CompositeSubscription();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Marked started first so the connectivity filter below lets reconnects through.
        mServiceStatus.set("com.teldania.nekso.passenger.intent.action.START_SERVICE");
        // A repeated or redelivered start drops the previous receivers first. A fresh composite is
        // needed because an unsubscribed CompositeSubscription unsubscribes anything added to it
        // later.
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        mServiceSubscription = new CompositeSubscription();
        // Clears the action and message stored for an earlier ride.
        SessionManager.removeAction(this);
        SessionManager.removeMessage(this);
        mRideInfo = (RideInfo) intent.getSerializableExtra("com.teldania.nekso.intent.data.RIDE");
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
        try {
            // Order of choice: config stored in preferences, then the config already held, then a
            // default Config. A failed read falls back the same way without the stored copy.
            mConfig = SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG) ? SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class) : ((mConfig == null) ? new Config() : mConfig);
        } catch (final Exception ex) {
            mConfig = (mConfig == null) ? new Config() : mConfig;
        }
        // Fetches config only when none is stored, saves it and swaps it in. Errors are ignored,
        // so mConfig keeps the value chosen above.
        if (!SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG))
            mServiceSubscription.add(Constants.BUSINESS_DELEGATE.getSessionBI().getConfig().subscribeOn(Schedulers.io()).doOnNext(config -> SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.CONFIG, config)).subscribe(config -> mConfig = (Config) config, throwable -> { }));

        // Must come after mRideInfo is set, because the notification is built from the ride.
        startForeground(4444, OngoingNotification.build(this, mRideInfo));
        // Each matching connectivity broadcast calls setupSubscriptions, which drops the old MQTT
        // stream first, so repeated broadcasts do not stack connections.
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reconnect MQTT when the network comes back while the service is running
        mServiceSubscription.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(intent1 -> connectivityManager.getActiveNetworkInfo())
                .filter(networkInfo -> networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable() && !MqttManager.isConnected() && isStarted())
                .subscribe(networkInfo -> setupSubscriptions(), RxHelper.onFail(this)
                ));
        // First MQTT connection; it needs mRideInfo because the location topic comes from the
        // ride.
        setupSubscriptions();
        // One receiver covers five ride events, each turned into its action string.
        mServiceSubscription.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED", "com.teldania.nekso.passenger.intent.action.PICKUP_REMINDER", "com.teldania.nekso.passenger.intent.action.CANCELLATION_ALERT", "com.teldania.nekso.passenger.intent.action.PICKUP", "com.teldania.nekso.passenger.intent.action.PRICE_SUBMITTED"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribe(action -> {
                            // Only these two events change the status: DRIVER_ARRIVED gives
                            // RideStatus.DRIVER_ARRIVED and PICKUP gives PICKUP_CONFIRMED, and the
                            // change is saved at once.
                            if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED") || action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.PICKUP")) {
                                mRideInfo.setStatus(action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED") ? RideStatus.DRIVER_ARRIVED : RideStatus.PICKUP_CONFIRMED);
                                SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                            }
                            // PRICE_SUBMITTED posts the charge notification, PICKUP posts nothing,
                            // and DRIVER_ARRIVED, PICKUP_REMINDER and CANCELLATION_ALERT post an
                            // alert keyed by the action.
                            if (action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.PRICE_SUBMITTED"))
                                OngoingNotification.notifyDriverCharged(this, mRideInfo);
                            else if (!action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.PICKUP"))
                                OngoingNotification.notifyAlert(this, action, mRideInfo);
                            // Every one of the five events, PICKUP included, becomes the stored
                            // latest action.
                            SessionManager.storeAction(this, action);
                        }
                        , RxHelper.onFail(this)
                ));
        // A missing reason makes valueOf throw NullPointerException, and an unknown one throws
        // IllegalArgumentException. Either error ends this receiver and goes to onFail, which
        // takes no action for those types.
        mServiceSubscription.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.CANCELLATION"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(intent1 -> intent1.getStringExtra("com.teldania.nekso.intent.data.CANCEL_REASON"))
                .map(cancellationReason -> CancellationReason.valueOf((String) cancellationReason))
                .subscribe(cancellationReason -> {
                    // Stops all receivers and the poll, but the MQTT stream stays open and the
                    // service keeps running; the parsed reason is not used.
                    RxHelper.unsubscribeIfNotNull(mServiceSubscription);
                    RxHelper.unsubscribeIfNotNull(mTimerSubscription);
                }, RxHelper.onFail(this)
                ));
        // Stores the action, posts the auto-complete notification and stops the service, which
        // runs onDestroy.
        mServiceSubscription.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.AUTO_RATE"))
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribe(action -> {
                    SessionManager.storeAction(this, action);
                    AutoCompleteNotification.notify(this, getString(action.equalsIgnoreCase("com.teldania.nekso.passenger.intent.action.AUTO_RATE") ? R.string.passenger : R.string.other_controller), true);
                    stopSelf();
                }, RxHelper.onFail(this)));
        // Builds a TalkMessage credited to the driver and stamped with the current time. The actor
        // name is the first space-separated word of the driver's name, so "Driver Name" gives
        // "Driver".
        mServiceSubscription.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.TALK_MESSAGE"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToString("com.teldania.nekso.intent.data.MESSAGE"))
                .map(message -> new TalkMessage.Builder()
                        .setMessage(message)
                        .setActorId(mRideInfo.getDriverInfo().getId())
                        .setActorName(mRideInfo.getDriverInfo().getName().split(" ")[0])
                        .setTimestamp(System.currentTimeMillis())
                        .build()
                )
                .subscribe(talkMessage -> {
                    // The message is saved, shown as a notification and pushed to bound clients
                    // through mTalkMessagePublish.
                    SessionManager.storeAction(this, "com.teldania.nekso.passenger.intent.action.TALK_MESSAGE");
                    SessionManager.storeMessage(this, talkMessage.getMessage());
                    OngoingNotification.notifyTalkMessage(this, talkMessage, mRideInfo);
                    mTalkMessagePublish.onNext(talkMessage);
                }, RxHelper.onFail(this)));
        // An ETA of 0 means none is known. The route duration is asked for, and on error the
        // distance-based estimate is scaled by 1000 as a fallback. timestamp() pairs the value
        // with the time it was emitted.
        if (mRideInfo.getEta() == 0L) {
            mServiceSubscription.add(Constants.BUSINESS_DELEGATE.getMapsBI()
                    .getRoute(mRideInfo.getDriverPosition(), mRideInfo.getPickup().getGeolocation())
                    .map(Route::getDuration)
                    .onErrorReturn(throwable -> Functions.getCalculateETA(mRideInfo.getDriverPosition(), mRideInfo.getPickup().getGeolocation(), mConfig.getEtaFactor()) * 1000L)
                    .timestamp()
                    .subscribe(duration -> {
                        // Makes the ETA absolute: emitted at T ms with a fallback estimate of 300
                        // gives T + 300000.
                        mRideInfo.setEta(duration.getTimestampMillis() + duration.getValue());
                        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                        // The poll starts only after the ETA is set.
                        setupTimers();
                    }, RxHelper.onFail(this)));
        } else {
            // A non-zero ETA is taken as an offset from creation: created at C with an ETA of
            // 600000 gives C + 600000. This branch does not save the result to preferences.
            mRideInfo.setEta(mRideInfo.getCreated() + mRideInfo.getEta());
            setupTimers();
        }
        // If the process is killed, the system restarts the service with the same ride intent, so
        // this method rebuilds all state from it.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Marked stopped before the teardown so the connectivity filter stops calling
        // setupSubscriptions.
        mServiceStatus.set("com.teldania.nekso.passenger.intent.action.STOP_SERVICE");
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        RxHelper.unsubscribeIfNotNull(mTimerSubscription);
        // The MQTT stream is closed only here; setupSubscriptions otherwise only replaces it.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        OngoingNotification.remove(this);
        SessionManager.removeAction(this);
        SessionManager.removeMessage(this);
        super.onDestroy();
    }

    public static boolean isStarted() {
        // Case-insensitive match against the status string; the two values are exclusive, so at
        // most one of isStarted and isStopped is true.
        return "com.teldania.nekso.passenger.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped() {
        return "com.teldania.nekso.passenger.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public RideInfo getRide() {
        return mRideInfo;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind, but each one returns this same instance.
        return new OngoingService.OngoingBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Sends only the message type, not its text. If mServiceSubscription has already been
     * unsubscribed, for example after a cancellation, the request is unsubscribed as soon as it is
     * added.
     */
    public void sendMessage(@NonNull final TalkMessage message) {
        mServiceSubscription.add(Constants.BUSINESS_DELEGATE.getRidesBI()
                .sendMessage(mRideInfo.getId(), message.getMessageType())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
    }

    /**
     * The first poll runs after 60 s, then every 60 s. A REJECTED ride is turned into a
     * CancelRideException with NO_SHOW, which ends the poll and goes to the error handler.
     */
    private void setupTimers() {
        RxHelper.unsubscribeIfNotNull(mTimerSubscription);
        // Poll the ride status every minute
        mTimerSubscription = Observable.interval(60L, 60L, TimeUnit.SECONDS)
                .flatMap(interval -> Constants.BUSINESS_DELEGATE
                        .getRidesBI()
                        .get(mRideInfo.getId())
                        .onErrorResumeNext(RxHelper.onFailNever(this)))
                .flatMap(rideInfo -> RideStatus.REJECTED == rideInfo.getStatus()
                        ?
                        Observable.error(new CancelRideException(CancellationReason.NO_SHOW))
                        :
                        Observable.just(rideInfo)
                )
                .subscribe(rideInfo -> {
                    // A successful poll clears the outage counter.
                    mPullingFailCount = 0;
                    // Acts only when the status has changed, copying the status, payment and price
                    // before saving.
                    if (mRideInfo.getStatus() != rideInfo.getStatus()) {
                        mRideInfo.setStatus(rideInfo.getStatus());
                        mRideInfo.setPaymentInfo(rideInfo.getPaymentInfo());
                        mRideInfo.setPriceInfo(rideInfo.getPriceInfo());
                        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);
                        // Statuses not listed here only update the saved ride.
                        switch (rideInfo.getStatus()) {
                            // PAYED, the completed statuses and CHARGED all stop the service.
                            // PICKUP_CONFIRMED and DRIVER_ARRIVED only broadcast and record the
                            // action.
                            case PAYED:
                                sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.PAYMENT").setPackage(getPackageName()));
                                SessionManager.storeAction(this, "com.teldania.nekso.passenger.intent.action.PAYMENT");
                                stopSelf();
                                break;
                            case COMPLETED:
                            case AUTO_COMPLETED:
                            case CLOSED:
                                SessionManager.storeAction(this, "com.teldania.nekso.passenger.intent.action.AUTO_RATE");
                                AutoCompleteNotification.notify(this, getString(R.string.passenger), true);
                                stopSelf();
                                break;
                            case PICKUP_CONFIRMED:
                                sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.PICKUP").setPackage(getPackageName()));
                                SessionManager.storeAction(this, "com.teldania.nekso.passenger.intent.action.PICKUP");
                                break;
                            case DRIVER_ARRIVED:
                                sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED").setPackage(getPackageName()));
                                SessionManager.storeAction(this, "com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED");
                                break;
                            case CHARGED:
                                sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.PRICE_SUBMITTED").setPackage(getPackageName()).putExtra("com.teldania.nekso.intent.data.PRICE_INFO", rideInfo.getPriceInfo()));
                                SessionManager.storeAction(this, "com.teldania.nekso.passenger.intent.action.PRICE_SUBMITTED");
                                stopSelf();
                                break;
                        }
                    }
                }, RxHelper.onFail(this));
    }

    private void setupSubscriptions() {
        // Drops any earlier connection so reconnects do not leave duplicate location streams.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        // debounce passes a location only after 10 ms with no newer one, so a burst delivers just
        // its last update.
        mSubscription = MqttManager.connect(this, NeksoApplication.getDeviceID())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(RxHelper.errorNever())
                .flatMap(mqtt -> mqtt
                        .subscribe(mTopicsBI.getSubsOngoingLocationTopic(mRideInfo), ActorLocation.class)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .debounce(10L, TimeUnit.MILLISECONDS)
                )
                .subscribe(actorLocation -> {
                    // The position is saved in memory only, then broadcast within this app's
                    // package for the screens to show.
                    mRideInfo.setDriverPosition(actorLocation.getGeolocation());
                    sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.ACTOR_LOCATION").setPackage(getPackageName()).putExtra("com.teldania.nekso.intent.data.ACTOR_LOCATION", actorLocation));
                }, RxHelper.onFail(this));
    }

    public Observable<TalkMessage> getTalkMessageObserver() {
        // asObservable hides the subject so callers cannot push into it.
        return mTalkMessagePublish.asObservable();
    }

    @Override
    public void onFail(Throwable throwable) {
        // Records the cancellation action and reason, notifies and broadcasts it, then stops the
        // receivers and the poll; the service itself is not stopped here.
        if (throwable instanceof CancelRideException) {
            SessionManager.storeAction(this, "com.teldania.nekso.passenger.intent.action.CANCELLATION");
            final CancellationReason mCancellationReason = ((CancelRideException) throwable).getCancellationReason();
            SessionManager.storeMessage(this, mCancellationReason.name());
            OngoingNotification.notifyCancellation(this, "com.teldania.nekso.passenger.intent.action.CANCELLATION", mCancellationReason, mRideInfo);
            sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.CANCELLATION").setPackage(getPackageName()).putExtra("com.teldania.nekso.intent.data.CANCEL_REASON", mCancellationReason.name()));
            RxHelper.unsubscribeIfNotNull(mServiceSubscription);
            RxHelper.unsubscribeIfNotNull(mTimerSubscription);
        } else if (throwable instanceof ServerUnavailableException) {
            // Post-increment means the check sees 0 through 3 as false, so the broadcast goes out
            // on the fifth failure and the count restarts. Other exception types are ignored.
            if (mPullingFailCount++ > 3) {
                mPullingFailCount = 0;
                sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.SERVER_UNAVAILABLE").setPackage(getPackageName()));
            }
        }
    }
}
