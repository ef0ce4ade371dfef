/*
 * Runs the foreground Android service that turns a passenger's ride request into a matched ride.
 * startService hands the request over in an Intent, and onStartCommand posts it to the ride API.
 * Once creation succeeds, the service polls the API every 5 seconds until the ride turns ONGOING
 * or about two minutes pass. On acceptance it stops itself, starts OngoingService, broadcasts
 * RIDE_ACCEPTED and later opens NewOngoingActivity. The request, the preferred-driver flag and a
 * START/STOP status string are kept in static fields, so other code can read them through static
 * getters without binding. MQTT helpers publish the request to driver topics, listen on accept
 * topics and send CLOSED messages to the topics already used.
 */
package com.tornevo.cytevia.services;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.newActivities.NewOngoingActivity;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.InvalidCouponException;
import com.tornevo.cytevia.models.AcceptRequest;
import com.tornevo.cytevia.models.ActorLocation;
import com.tornevo.cytevia.models.Config;
import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.models.RideRequestStatus;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.mqtt.MqttManager;
import com.tornevo.cytevia.notifications.NotificationHelper;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.topics.TopicBuilder;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lifecycle state is shared: the static fields hold the current request, the preferred mode and
 * the status, and onDestroy clears the request. Subscriptions are grouped in three holders: API
 * calls, polling timers, and the single in-flight poll.
 */
public class RideMatchingService extends Service {
    /**
     * Binder returned by onBind, so that in-process clients can reach the running service instance
     * directly.
     */
    class RideMatchingBinder extends Binder {
        /**
         * Private, so only onBind in the outer class creates binders; bindService relies on this
         * when it casts the IBinder back.
         */
        private RideMatchingBinder() {
        }

        /**
         * Returns the enclosing service itself rather than a proxy, which only works because
         * client and service share a process.
         */
        public RideMatchingService getService() {
            return RideMatchingService.this;
        }
    }


    static String TAG = RideMatchingService.class.getName();

    private static final boolean MQTT_RIDE_CREATION_ENABLED = true;

    private static RideRequest mRideRequest;
    private static boolean mPreferredMode;
    private DriverInfo mDriver;
    private Geolocation mDriverPosition;

    /**
     * Holds either the START or the STOP action string. It begins as STOP, so isStopped() is true
     * before any start. setStatus only ever stores these two strings, so exactly one of isStarted
     * and isStopped holds at any time.
     */
    private static AtomicReference<String> mServiceStatus = new AtomicReference<>("com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE");

    /**
     * Entry point for callers: the request travels as a Serializable extra under the RIDE_REQUEST
     * key, which onStartCommand reads back. This method never sets the DRIVER_PREFERRED extra, so
     * a request started here runs in normal (non-preferred) mode.
     */
    public static void startService(Context context, RideRequest rideRequest) {
        Log.i(TAG, "FUNCTION : startService");
        Intent intent = new Intent(context, RideMatchingService.class);
        intent.putExtra("com.tornevo.cytevia.intent.data.RIDE_REQUEST", rideRequest);
        context.startService(intent);
    }

    /**
     * Wraps binding in an Observable that emits the service each time the connection is made.
     * Flags 0 means BIND_AUTO_CREATE is not set, so binding does not create the service; the
     * emission only happens while the service has been started by startService.
     */
    public static Observable<RideMatchingService> bindService(final Context context) {
        Log.i(TAG, "FUNCTION : bindService");
        return Observable.create(new Observable.OnSubscribe<RideMatchingService>() {
            @Override
            public void call(final Subscriber<? super RideMatchingService> subscriber) {
                Intent serviceIntent = new Intent(context, RideMatchingService.class);
                ServiceConnection serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // The cast assumes a local binder from this process; a binder from another
                        // process would throw ClassCastException here.
                        RideMatchingBinder binder = (RideMatchingBinder) service;
                        subscriber.onNext(binder.getService());
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // A lost connection ends the subscription instead of emitting an error, so
                        // subscribers just stop receiving.
                        RxHelper.unsubscribeIfNotNull(subscriber);
                    }
                };
                context.bindService(serviceIntent, serviceConnection, 0);
                // Ties cleanup of this connection to the subscriber, so unsubscribing from the
                // returned Observable runs the teardown built from this ServiceConnection.
                subscriber.add(RxHelper.onUnsubscribeService(context, serviceConnection));
            }
        });
    }

    /**
     * Static helper used by the service itself and by callers; onDestroy then runs, sends the
     * no-response broadcast if needed and resets the status.
     */
    public static void stopService(Context context) {
        Log.i(TAG, "FUNCTION : stopService");
        Intent intent = new Intent(context, RideMatchingService.class);
        context.stopService(intent);
        // The MQTT connection is dropped only when no OngoingService is running, since an ongoing
        // ride still needs it. Disconnect errors are only printed.
        if (!OngoingService.isStarted()) {
            MqttManager.disconnect().subscribe(result -> {}, Throwable::printStackTrace);
        }
    }

    public static String getStatus() {
        Log.i(TAG, "FUNCTION : getStatus");
        return mServiceStatus.get();
    }

    public static boolean isStarted() {
        Log.i(TAG, "FUNCTION : isStarted");
        // Compared case-insensitively with the exact action string that onStartCommand stores. A
        // request that throws before setStatus therefore never reports as started.
        return "com.tornevo.cytevia.cytevia.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped() {
        Log.i(TAG, "FUNCTION : isStopped");
        return "com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    /**
     * Static view of the request being matched. It is null before the first start and again after
     * onDestroy, so callers must check for null.
     */
    public static RideRequest getRideRequest() {
        Log.i(TAG, "FUNCTION : getRideRequest");
        return mRideRequest;
    }

    /**
     * True only when the last start Intent carried a DRIVER_PREFERRED extra. onDestroy does not
     * reset it, so it keeps its last value after the service stops.
     */
    public static boolean isDriverPreferredMode() {
        Log.i(TAG, "FUNCTION : isDriverPreferredMode");
        return mPreferredMode;
    }

    TopicBuilder topicManager = ServiceLocator.ApiClient.getTopicBuilder();
    /**
     * Tile zoom used to build publish topics. publishTopics overwrites this default with the
     * config value or 15, and then with 18 once MQTT connects.
     */
    private int mZoom = 20;
    /**
     * Collects every topic a request was successfully published to, so sendCloseTopicsToDrivers
     * can later send CLOSED to the same drivers. Being a Set, a topic published several times is
     * closed once.
     */
    Set<String> cancelRideTopics = new HashSet<>();
    /**
     * Holds the create call and the one-shot isOngoing check. Once unsubscribed, as cancelRequest
     * does, any later add is unsubscribed immediately, so calls added afterwards never run.
     */
    CompositeSubscription APIesCompositeSubscriptions;
    public Subscription publishTimer;
    /**
     * Holds the 5-second polling timer. Unsubscribing it stops polling and, like the API holder,
     * makes later pullIsOngoingApiNTime calls no-ops for this instance.
     */
    private CompositeSubscription timerCompositeSubscriptions;


    /**
     * Only the latest poll request. Each poll tick unsubscribes the previous one first, so at most
     * one isOngoing call is in flight at a time.
     */
    private Subscription isOngoingApiSubscription;

    /**
     * Set before the service stops in either accept path, so that onDestroy skips the
     * RIDE_NO_RESPONSE broadcast for an accepted ride.
     */
    private boolean isRideAccepted = false;

    /**
     * Closes the request on the server when it already has an id, then emits TRUE. When creation
     * has not yet returned an id, it emits TRUE at once without any API call. The returned
     * Observable never calls onCompleted.
     */
    public Observable<Boolean> cancelRequest() {
        Log.i(TAG, "FUNCTION : cancelRequest");
        final RideMatchingService service = this;
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // The id is only set in createRideRequestApi's onNext, so a null id means the
                // server never confirmed creation and there is nothing to close.
                if (mRideRequest.getId() != null) {
                    ServiceLocator.ApiClient.getRideApi()
                            .close(mRideRequest.getId())
                            .subscribe(new Subscriber<Void>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "FUNCTION : cancelRequest => ERROR => " + e.toString());
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onNext(Void aVoid) {
                                    // Dropping the API holder stops a create or one-shot check
                                    // still in flight from acting on the closed request. Because
                                    // the holder is now unsubscribed, later adds to it are
                                    // cancelled immediately.
                                    RxHelper.unsubscribeIfNotNull(service.APIesCompositeSubscriptions);
                                    // TRUE is emitted only from onNext; if close completes without
                                    // emitting a value, the caller receives nothing.
                                    subscriber.onNext(Boolean.TRUE);
                                }
                            });
                } else {
                    subscriber.onNext(Boolean.TRUE);
                }

            }
        });
    }

    /**
     * Both holders must exist before onStartCommand calls createRideRequestApi, which is why
     * onCreate calls this before any start command is handled.
     */
    private void initializeSubscriptions() {
        Log.i(TAG, "FUNCTION : initializeSubscriptions");
        APIesCompositeSubscriptions = new CompositeSubscription();
        timerCompositeSubscriptions = new CompositeSubscription();

    }


    @Override
    public void onCreate() {
        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate();
        initializeSubscriptions();
    }

    /**
     * Handles each start: it reads the request, enters foreground with a notification, marks the
     * status START and sends the create call. Any exception on the way, including a null Intent on
     * a sticky restart, is caught and the service stops itself.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i(TAG, "FUNCTION : onStartCommand");
            // Any running ongoing-ride service is stopped before a new request is matched.
            OngoingService.stopService(this);
            mRideRequest = (RideRequest) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.RIDE_REQUEST");
            // PENDING is also the status that publishTopics later copies into the MQTT snapshot it
            // sends to drivers.
            mRideRequest.setStatus(RideRequestStatus.PENDING);
            ActorLocation driverLocation = null;
            // Preferred mode is decided only by whether the DRIVER_PREFERRED extra is present, not
            // by its value.
            mPreferredMode = intent.hasExtra("com.tornevo.cytevia.intent.data.DRIVER_PREFERRED");
            if (mPreferredMode) {
                // Preferred mode also expects an ACTOR_LOCATION extra, which supplies the driver
                // position passed to the create call. In normal mode mDriver and mDriverPosition
                // are not assigned here.
                mDriver = (DriverInfo) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.DRIVER_PREFERRED");
                mDriverPosition = (Geolocation) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.ACTOR_LOCATION");
                mRideRequest.setPreferred(mDriver.getId());
                // This location carries only the driver's id and info, with no geolocation. It is
                // used solely to show the chosen driver in the notification.
                driverLocation = new ActorLocation.Builder().setId(mDriver.getId())
                        .setActorInfo(mDriver)
                        .build();
            }
            Notification notification = NotificationHelper.buildRideRequestNotification(this, mRideRequest, driverLocation);
            // Foreground status keeps the service alive while matching; startForeground requires a
            // non-zero notification id, and 7777 is the id used here.
            startForeground(7777, notification);
            // The status is set only after foreground starts, so an exception in the steps above
            // leaves isStarted() false.
            setStatus("com.tornevo.cytevia.cytevia.intent.action.START_SERVICE");
            createRideRequestApi();
        } catch (Exception exception) {

            Log.e(TAG, "FUNCTION : onStartCommand => CATCH => ERROR => " + exception.toString());
            // Resolves to the static stopService(Context) because this is a Context, not an
            // Intent; it stops the service and may drop MQTT.
            stopService(this);


        }
        // START_STICKY: keep running until explicitly stopped and restart if the process is killed
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.i(TAG, "FUNCTION : onBind");
        return new RideMatchingBinder();
    }

    /**
     * Cleanup is the same for acceptance, timeout and cancellation; only the RIDE_NO_RESPONSE
     * broadcast depends on isRideAccepted.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "FUNCTION : onDestroy");
        if (!isRideAccepted) {
            Intent intent = new Intent("com.tornevo.cytevia.cytevia.intent.action.RIDE_NO_RESPONSE");
            sendBroadcast(intent);
        }

        unSubscribeAllSubscriptions();
        // Passing true also removes the ride-request notification shown since onStartCommand.
        stopForeground(true);
        setStatus("com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE");
        super.onDestroy();
        // The request is cleared last, after subscriptions are cancelled, so callbacks cancelled
        // above do not read a null request. Static getters return null from here on.
        mRideRequest = null;
    }

    private void unSubscribeAllSubscriptions() {
        RxHelper.unsubscribeIfNotNull(APIesCompositeSubscriptions);
        RxHelper.unsubscribeIfNotNull(timerCompositeSubscriptions);
        RxHelper.unsubscribeIfNotNull(isOngoingApiSubscription);

    }

    /**
     * Sends the request, with the preferred driver and position in preferred mode or nulls
     * otherwise. On success it starts polling and copies the server's id, response time and price
     * into the shared request. On failure it makes a single isOngoing check instead.
     */
    private void createRideRequestApi() {
        Log.i(TAG, "FUNCTION : createRideRequestApi");
        try {
            APIesCompositeSubscriptions.add(ServiceLocator.ApiClient.getRideApi()
                    .create(mRideRequest, mDriver, mDriverPosition)
                    .subscribe(new Subscriber<RideRequest>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            Log.e(TAG, "FUNCTION : createRideRequestApi => ERROR => RIDE CREATE ERROR " + e.toString());
                            e.printStackTrace();

                            // When creation fails, one isOngoing check is made before polling;
                            // the create call may have reached the server even though the client
                            // saw an error.
                            pullIsOngoingApiOneTime();

                        }

                        @Override
                        public void onNext(RideRequest rideRequest) {
                            Log.i(TAG, "FUNCTION : createRideRequestApi => RIDE CREATED API ON NEXT");

                            // Polling starts before the fields below are copied; this is harmless
                            // because its first tick fires 5 seconds later and it queries by user
                            // id, not by request id.
                            pullIsOngoingApiNTime();
                            mRideRequest.setCreatedTime(System.currentTimeMillis());
                            mRideRequest.setId(rideRequest.getId());
                            mRideRequest.setResponseTime(rideRequest.getResponseTime());
                            mRideRequest.setPriceInfo(rideRequest.getPriceInfo());

                        }
                    }));
        } catch (Exception exception) {
            // Exceptions thrown while building the call are only logged here; the service stays in
            // the foreground with status START.
            Log.i(TAG, "FUNCTION : createRideRequestApi => ERROR => " + exception.toString());
            exception.printStackTrace();
        }
    }

    /**
     * Makes one isOngoing query keyed by the request's actor id. If the ride is already ONGOING it
     * takes the same accept path as polling; otherwise it broadcasts RIDE_REQUESTED and starts
     * polling. An API error stops the service.
     */
    public void pullIsOngoingApiOneTime() {
        Log.i(TAG, "FUNCTION : pullIsOngoingApiOneTime");
        APIesCompositeSubscriptions.add(ServiceLocator.ApiClient.getRideApi()
                .isOngoingForPulling(mRideRequest.getActorInfo().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RideInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : pullIsOngoingApiOneTime = > onGoing API => ERROR " + e.toString());
                        e.printStackTrace();
                        stopService(RideMatchingService.this);
                    }

                    @Override
                    public void onNext(final RideInfo rideInfo) {
                        Log.i(TAG, "FUNCTION : pullIsOngoingApiOneTime = > onGoing API CALLED => ON NEXT");
                        // Every reply is cached under the RIDE property, whatever its status; the
                        // polling timeout removes it again.
                        SharedPreferencesHelper.put(RideMatchingService.this, SharedPreferencesHelper.Property.RIDE, rideInfo);
                        if (RideStatus.ONGOING == rideInfo.getStatus()) {
                            isRideAccepted = true;
                            // The accept path runs only while the status is START, so it does not
                            // run before onStartCommand has set START or after onDestroy has reset
                            // it.
                            if (isStarted()) {
                                // The service is stopped before OngoingService starts, and
                                // isRideAccepted is already true, so onDestroy will not broadcast
                                // RIDE_NO_RESPONSE.
                                stopService(RideMatchingService.this);
                                if (OngoingService.isStopped()) {
                                    OngoingService.startService(RideMatchingService.this, rideInfo);
                                }
                                Intent intent = new Intent("com.tornevo.cytevia.cytevia.intent.action.RIDE_ACCEPTED");
                                sendBroadcast(intent);

                                // This Handler is bound to the main Looper and is not cleared in
                                // onDestroy. The posted runnable therefore still opens the ongoing
                                // screen after this service has been stopped.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(TAG, "FUNCTION : pullIsOngoingApiOneTime = > onGoing API CALLED => ON NEXT = > new Runnable => run = > 5s delay to open ongoing activity =>");
                                        Intent intent = new Intent(RideMatchingService.this, NewOngoingActivity.class);
                                        // NEW_TASK is required to start an activity from a
                                        // non-activity context such as this service, and
                                        // CLEAR_TASK replaces whatever screens the task held.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        // The timer holder is also cancelled by onDestroy;
                                        // cancelling it here again after 4 seconds is a no-op when
                                        // onDestroy has already run.
                                        RxHelper.unsubscribeIfNotNull(timerCompositeSubscriptions);
                                    }
                                }, 4000);
                            }
                        } else {
                            // Here a non-ONGOING status is reported as RIDE_REQUESTED and polling
                            // starts, which later detects an accept or stops this service.
                            Intent intent = new Intent("com.tornevo.cytevia.cytevia.intent.action.RIDE_REQUESTED");
                            sendBroadcast(intent);
                            pullIsOngoingApiNTime();
                        }
                    }
                }));
    }

    /**
     * Polls isOngoing for the logged-in user every 5 seconds, at most 24 times: ticks at 5, 10,
     * ..., 120 seconds. After the 24th tick, onCompleted treats the request as unanswered and
     * shuts the service down.
     */
    public void pullIsOngoingApiNTime() {
        Log.i(TAG, "FUNCTION : pullIsOngoingApiNTime");
        timerCompositeSubscriptions.add(Observable.interval(5, TimeUnit.SECONDS)
                .take(24)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // This is the two-minute timeout: the cached ride is cleared, any
                        // OngoingService is stopped, and onDestroy then broadcasts
                        // RIDE_NO_RESPONSE because no accept was seen.
                        Log.i(TAG, "FUNCTION : pullIsOngoingApiNTime => onCompleted");
                        SharedPreferencesHelper.remove(RideMatchingService.this, SharedPreferencesHelper.Property.RIDE);
                        if (OngoingService.isStarted()) {
                            OngoingService.stopService(RideMatchingService.this);
                        }
                        stopService(RideMatchingService.this);
                        RxHelper.unsubscribeIfNotNull(timerCompositeSubscriptions);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : pullIsOngoingApiNTime => onError => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.i(TAG, "FUNCTION : pullIsOngoingApiNTime => onNext => " + aLong);
                        // The previous poll is cancelled before a new one starts, so a slow reply
                        // cannot arrive after a newer one.
                        RxHelper.unsubscribeIfNotNull(isOngoingApiSubscription);
                        isOngoingApiSubscription = ServiceLocator.ApiClient.getRideApi()
                                .isOngoingForPulling(UserSession.getUserId(RideMatchingService.this))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<RideInfo>() {
                                    @Override
                                    public void onCompleted() {
                                        Log.i(TAG, "FUNCTION : pullIsOngoingApiNTime => isOngoing => onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "FUNCTION : pullIsOngoingApiNTime => isOngoing => onError => " + e.toString());
                                        e.printStackTrace();
                                        // Only an error that is an instance of both types ends
                                        // polling early. Any other error is just logged, and the
                                        // next tick tries again.
                                        if (e instanceof ApiException && e instanceof InvalidCouponException) {
                                            SharedPreferencesHelper.remove(RideMatchingService.this, SharedPreferencesHelper.Property.RIDE);
                                            if (OngoingService.isStarted()) {
                                                OngoingService.stopService(RideMatchingService.this);
                                            }
                                            stopService(RideMatchingService.this);
                                            RxHelper.unsubscribeIfNotNull(timerCompositeSubscriptions);
                                        }
                                    }

                                    @Override
                                    public void onNext(RideInfo rideInfo) {
                                        Log.i(TAG, "FUNCTION : pullIsOngoingApiNTime => isOngoing => onNext => rideInfo => " + rideInfo.toString());
                                        // The RIDE cache is overwritten by each reply, so it
                                        // always holds the latest poll result.
                                        SharedPreferencesHelper.put(RideMatchingService.this, SharedPreferencesHelper.Property.RIDE, rideInfo);
                                        // Non-ONGOING replies leave everything as it is and wait
                                        // for the next tick. An ONGOING reply runs the same accept
                                        // path as pullIsOngoingApiOneTime.
                                        if (RideStatus.ONGOING == rideInfo.getStatus()) {
                                            isRideAccepted = true;
                                            if (isStarted()) {
                                                stopService(RideMatchingService.this);
                                                if (OngoingService.isStopped()) {
                                                    OngoingService.startService(RideMatchingService.this, rideInfo);
                                                }
                                                Intent intent = new Intent("com.tornevo.cytevia.cytevia.intent.action.RIDE_ACCEPTED");
                                                sendBroadcast(intent);

                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.i(TAG, "FUNCTION : pullIsOngoingApiNTime => isOngoing => onNext => Runnable => run = > 5s delay to open ongoing activity => ");
                                                        Intent intent = new Intent(RideMatchingService.this, NewOngoingActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(intent);
                                                        RxHelper.unsubscribeIfNotNull(timerCompositeSubscriptions);
                                                    }
                                                }, 4000);
                                            }
                                        }
                                    }
                                });
                    }
                }));
    }

    /**
     * Only START and STOP action strings are passed in; the AtomicReference lets the static
     * getters read the latest value from any thread.
     */
    private void setStatus(String status) {
        mServiceStatus.set(status);
    }


//    -------------------------------------CANCELATION ----------------------------------------

    private Observable<Boolean> sendCloseTopicsToDrivers() {
        // Tells drivers the request is closed by publishing a CLOSED message with the current
        // timestamp to every topic in cancelRideTopics. It emits TRUE in every outcome, including
        // connect failure and publish failure, so callers cannot detect failure, and it never
        // completes.
        Log.i(TAG, "FUNCTION : sendCloseTopicsToDrivers");
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                MqttManager
                        .connect(RideMatchingService.this, NeksoApplication.getMqttConfig())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .retry(3)
                        .subscribe(new Subscriber<MqttManager>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : sendCloseTopicsToDrivers => MQTT Connect => ERROR => " + e.toString());
                                subscriber.onNext(Boolean.TRUE);
                            }

                            @Override
                            public void onNext(final MqttManager mqttManager) {
                                Log.i(TAG, "FUNCTION : sendCloseTopicsToDrivers => MQTT Connect => connected ");
                                // The close message carries only the id, the CLOSED status and a
                                // timestamp, not the full request.
                                final RideRequest rideRequest =
                                        new RideRequest.Builder()
                                                .setId(mRideRequest.getId())
                                                .setStatus(RideRequestStatus.CLOSED)
                                                .setTimestamp(System.currentTimeMillis())
                                                .build();
                                final List<String> topics = new ArrayList<>();
                                // The topics are copied into a list first, because publish takes a
                                // List and cancelRideTopics may still grow while publishing.
                                topics.addAll(cancelRideTopics);
                                Log.i(TAG, "FUNCTION : sendCloseTopicsToDrivers => MQTT Connect => topic to cancel => " + topics);
                                Log.i(TAG, "FUNCTION : sendCloseTopicsToDrivers => MQTT Connect => topic size => " + topics.size());
                                mqttManager
                                        .publish(rideRequest, topics)
                                        .retry(10)
                                        .subscribe(new Subscriber<Boolean>() {
                                            @Override
                                            public void onCompleted() {
                                                Log.i(TAG, "FUNCTION : sendCloseTopicsToDrivers => MQTT Connected => cancel publish => completed ");
                                                subscriber.onNext(Boolean.TRUE);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.e(TAG, "FUNCTION : sendCloseTopicsToDrivers => MQTT Connected => cancel publish => ERROR => " + e.toString());
                                                e.printStackTrace();
                                                subscriber.onNext(Boolean.TRUE);
                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                Log.i(TAG, "FUNCTION : sendCloseTopicsToDrivers => MQTT Connected => cancel publish => " + aBoolean);

                                            }
                                        });
                            }
                        });

            }
        });
    }

    /**
     * Maps a ride reply to an AcceptRequest. For example, NO_RESPONSE gives a null id and null
     * actor, REJECTED keeps the ride id but drops the actor, and any other status keeps both.
     * Price, driver info and driver position are always copied.
     */
    private Func1<RideInfo, AcceptRequest> mapper() {
        return new Func1<RideInfo, AcceptRequest>() {
            public AcceptRequest call(RideInfo info) {
                return new AcceptRequest.Builder()
                        .setId(info.getStatus().equals(RideStatus.NO_RESPONSE) ? null : info.getId())
                        .setActorInfo(info.getStatus().equals(RideStatus.NO_RESPONSE) || info.getStatus().equals(RideStatus.REJECTED) ? null : mRideRequest.getActorInfo())
                        .setPriceInfo(info.getPriceInfo())
                        .setActorLocation(new ActorLocation.Builder()
                                .setActorInfo(info.getDriverInfo())
                                .setGeolocation(info.getDriverPosition())
                                .build())
                        .build();
            }
        };
    }

    /**
     * In normal mode only: 30 seconds after the call it connects to MQTT once. It then publishes a
     * snapshot of the request every 10 seconds over growing search levels, and records each topic
     * that accepted a publish. Preferred mode publishes nothing.
     */
    private void publishTopics(long initialTimer, long rideRequestTimer) {
        Log.i(TAG, "FUNCTION : publishTopics");
        // One-element arrays stand in for mutable locals, because anonymous classes can only
        // capture effectively final variables.
        final boolean[] isForFirstTimeToPublish = {true};
        final long[] level = {1};


        if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG)) {
            // The configured tile zoom is used when a CONFIG entry exists, otherwise 15. Either
            // value is replaced by 18 once the first MQTT connection succeeds.
            mZoom = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class).getTileZoom();
        } else {
            mZoom = 15;
        }

        if (!isDriverPreferredMode()) {
            Log.i(TAG, "FUNCTION : publishTopics => is not driver preferred mode.");
            // The first tick comes after 30 seconds. The unsubscribe at the end of the callback
            // runs right after the connect is subscribed, so this timer fires only once.
            publishTimer = Observable.interval(30, TimeUnit.SECONDS)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Log.i(TAG, "FUCNTION : publishTopics => 10s up ,, going to publish topics.");
                            MqttManager
                                    .connect(RideMatchingService.this, NeksoApplication.getMqttConfig())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Subscriber<MqttManager>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.e(TAG, "FUNCTION : publishTopics => MQTT connect => ERROR => " + e.toString());
                                            e.printStackTrace();

                                        }

                                        @Override
                                        public void onNext(final MqttManager mqttManager) {
                                            Log.i(TAG, "FUNCTION : publishTopics => MQTT connect => Successfull ");
                                            if (isForFirstTimeToPublish[0]) {
                                                // Level restarts at 0 with zoom 18 for the inner
                                                // timer.
                                                level[0] = 0;
                                                mZoom = 18;
                                                // The snapshot keeps the id, status and timestamp
                                                // from this moment and is reused unchanged for every
                                                // publish; only the topic list changes between
                                                // ticks.
                                                final RideRequest rideRequestTmp = new RideRequest.Builder().setId(mRideRequest.getId()).setStatus(mRideRequest.getStatus()).setTimestamp(System.currentTimeMillis()).build();
                                                // An initial delay of 0 means the first publish
                                                // happens right after connecting, then every 10
                                                // seconds.
                                                Observable.interval(0, 10, TimeUnit.SECONDS)
                                                        .subscribeOn(Schedulers.io())
                                                        .subscribe(new Subscriber<Long>() {
                                                            @Override
                                                            public void onCompleted() {

                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                Log.e(TAG, "FUNCTION : publishTopics => MQTT connect => Successfull => timer => ERROR => " + e.toString());
                                                                e.printStackTrace();
                                                            }

                                                            @Override
                                                            public void onNext(Long aLong) {
                                                                Log.i(TAG, "FUNCTION : publishTopics => MQTT connect => Successful => timer => running");
                                                                // Topics are rebuilt each tick from the current
                                                                // level, so successive ticks at 0, 10 and 20 seconds
                                                                // use levels 0, 1 and 2.
                                                                final List<String> publishRideRequestTopicTmp = topicManager.buildPublishTopics(
                                                                        mRideRequest,
                                                                        mZoom,
                                                                        mRideRequest.getSelectedCarCategory(),
                                                                        (int) level[0]
                                                                );
                                                                Log.i(TAG, "FUNCTION : publishTopics => MQTT connect => zoom  => " + mZoom);
                                                                Log.i(TAG, "FUNCTION : publishTopics => MQTT connect => level => " + level[0]);

                                                                for (String multiTopic : publishRideRequestTopicTmp) {
                                                                    Log.i(TAG, "FUNCTION : publishTopics => MQTT connect => published topic => " + multiTopic);
                                                                }

                                                                mqttManager
                                                                        .publish(rideRequestTmp, publishRideRequestTopicTmp)
                                                                        .subscribeOn(Schedulers.io())
                                                                        .retry(3)
                                                                        .subscribe(new Subscriber<Boolean>() {
                                                                            @Override
                                                                            public void onCompleted() {

                                                                            }

                                                                            @Override
                                                                            public void onError(Throwable e) {
                                                                                Log.e(TAG, "FUNCTION : publishTopics => MQTT Publish => ERROR => " + e.toString());
                                                                                e.printStackTrace();
                                                                            }

                                                                            @Override
                                                                            public void onNext(Boolean aBoolean) {
                                                                                Log.i(TAG, "FUNCTION : publishTopics => MQTT publish => Successfull ");
                                                                                // Topics are recorded only after a successful
                                                                                // publish, so a later close message goes only to
                                                                                // drivers who were actually reached.
                                                                                cancelRideTopics.addAll(publishRideRequestTopicTmp);
                                                                            }
                                                                        });


                                                                // The level advances on every tick, even when the
                                                                // publish fails, because the publish runs
                                                                // asynchronously and its result is not awaited.
                                                                level[0]++;
                                                            }
                                                        });
                                            }
                                        }
                                    });

                            publishTimer.unsubscribe();

                        }
                    });
        }
    }

    /**
     * Connects to MQTT and subscribes to the accept topic for this request. In preferred mode it
     * uses the preferred-driver topic built from the same id-and-driver key. Messages that arrive
     * are only logged.
     */
    private void subscribeTopics() {
        Log.i(TAG, "FUNCTION : subscribeTopics");
        // The topic key holds the request id and mDriver. mDriver is only set in preferred mode,
        // so in normal mode the driver part is null.
        final AcceptRequest topic = new AcceptRequest.Builder()
                        .setId(mRideRequest.getId())
                        .setActorInfo(mDriver)
                        .build();

        MqttManager
                .connect(this, NeksoApplication.getMqttConfig())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<MqttManager>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : subscribeTopics => ERROR => MQTT NOT CONNECTED " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(MqttManager mqttManager) {
                        Log.i(TAG, "FUNCTION : subscribeTopics => MQTT MANAGER CONNECTED");
                        // The mode is checked when the connection arrives, not when this method is
                        // called.
                        if (isDriverPreferredMode()) {
                            Log.i(TAG, "FUNCTION : subscribeTopics => TOPIC FOR SUBSCRIBE IN PREFERRED MODE => " + topicManager.buildPreferredAcceptTopic(topic));
                            MqttManager.subscribe(
                                    topicManager.buildPreferredAcceptTopic(topic),
                                    AcceptRequest.class
                            ).subscribeOn(Schedulers.io()).subscribe(new Subscriber<AcceptRequest>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "FUNCTION : subscribeTopics => ERROR => MQTT MANAGER CAN NOT SUBSCRIBE" + e.toString());

                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(AcceptRequest aBoolean) {
                                    Log.i(TAG, "FUNCTION : subscribeTopics => MQTT MANAGER SUBSCRIBED");

                                }
                            });
                        } else {
                            Log.i(TAG, "FUNCTION : subscribeTopics => TOPIC FOR SUBSCRIBE IN NORMAL MODE => " + topicManager.buildAcceptTopic(topic));
                            MqttManager.subscribe(
                                    topicManager.buildAcceptTopic(topic),
                                    AcceptRequest.class)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Subscriber<AcceptRequest>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.e(TAG, "FUNCTION : subscribeTopics => ERROR => MQTT MANAGER CAN NOT SUBSCRIBE" + e.toString());

                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(AcceptRequest acceptRequest) {
                                            Log.i(TAG, "FUNCTION : subscribeTopics => MQTT MANAGER SUBSCRIBED");

                                        }
                                    });
                        }
                    }
                });

    }

    /**
     * Returns a stream of AcceptRequest messages from the accept topic for this request, using the
     * preferred topic in preferred mode. Connect and subscribe errors are logged before
     * onErrorResumeNext replaces them with RxHelper.errorNever().
     */
    private Observable<AcceptRequest> getSubscriber() {
                Log.i(TAG, "FUNCTION : getSubscriber");
        final AcceptRequest[] acceptedRequest = {null};
        final AcceptRequest topic = new AcceptRequest.Builder()
                        .setId(mRideRequest.getId())
                        .setActorInfo(mDriver)
                        .build();
        final RideMatchingService service = this;

        // throttleFirst drops any connect emission that arrives within 100 ms of the previous one,
        // so a burst of connections does not create duplicate topic subscriptions.
        return MqttManager
                .connect(this, NeksoApplication.getMqttConfig())
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnNext(new Action1<MqttManager>() {
                    @Override
                    public void call(MqttManager mqttManager) {
                        Log.i(TAG, "FUNCTION : getSubscriber => MQTT MANAGER CONNECTED");

                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "FUNCTION : getSubscriber => ERROR => MQTT NOT CONNECTED " + throwable.toString());
                        throwable.printStackTrace();
                    }
                })
                .onErrorResumeNext(RxHelper.<MqttManager>errorNever())
                .flatMap(new Func1<MqttManager, Observable<AcceptRequest>>() {
                    @Override
                    public Observable<AcceptRequest> call(MqttManager mqttManager) {
                        // As in subscribeTopics, the mode is read per connection. The topic key is
                        // built once, when getSubscriber is called, from the request id at that
                        // moment.
                        if (isDriverPreferredMode()) {
                            return MqttManager.subscribe(
                                    service.topicManager.buildPreferredAcceptTopic(topic),
                                    AcceptRequest.class
                            ).subscribeOn(Schedulers.io())
                            .doOnNext(new Action1<AcceptRequest>() {
                                @Override
                                public void call(AcceptRequest accepted) {
                                    Log.i(TAG, "FUNCTION : getSubscriber => MQTT MANAGER SUBSCRIBED");

                                }
                            })
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.e(TAG, "FUNCTION : getSubscriber => ERROR => MQTT MANAGER CAN NOT SUBSCRIBE" + throwable.toString());

                                    throwable.printStackTrace();
                                }
                            })
                            .onErrorResumeNext(RxHelper.<AcceptRequest>errorNever());
                        } else {
                            return MqttManager.subscribe(
                                    service.topicManager.buildAcceptTopic(topic),
                                    AcceptRequest.class
                            ).subscribeOn(Schedulers.io())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    Log.i(TAG, "FUNCTION : getSubscriber => topicManager subscribed");

                                }
                            })
                            .doOnNext(new Action1<AcceptRequest>() {
                                @Override
                                public void call(AcceptRequest accepted) {
                                    Log.i(TAG, "FUNCTION : getSubscriber => MQTT MANAGER SUBSCRIBED");
                                }
                            })
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.e(TAG, "FUNCTION : getSubscriber => ERROR => MQTT MANAGER CAN NOT SUBSCRIBE" + throwable.toString());

                                    throwable.printStackTrace();
                                }
                            })
                            .onErrorResumeNext(RxHelper.<AcceptRequest>errorNever());
                        }
                    }
                });

    }
}
