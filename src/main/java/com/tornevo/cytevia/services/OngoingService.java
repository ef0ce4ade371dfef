/*
 * Keeps one ride's live state in a foreground Android service. It tracks the driver's position
 * over MQTT, with a REST fallback, polls the ride every 30 seconds, and turns server, MQTT and FCM
 * signals into broadcasts for the screens. Signals travel in two hops: a source sends an action
 * ending in _SERVICE, a receiver registered in onStartCommand maps it to a plain action,
 * doJobsWhenNewEventMessageActionReceived drops repeats, and sendBroadcastToActivity sends the
 * matching _ACTIVITY broadcast. mRideInfo is shared by every path and is kept in step with the
 * copy saved under SharedPreferencesHelper.Property.RIDE. Screens reach the instance through
 * bindService and call the request, polling and messaging methods directly, which needs onCreate
 * and onStartCommand to have run first.
 */
package com.tornevo.cytevia.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.tornevo.rx.android.helpers.ConnectionRetryFunc;
import com.tornevo.rx.android.helpers.RxBroadcastReceiver;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.interfaces.FailureListener;
import com.tornevo.cytevia.interfaces.TopicBuilder;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.newActivities.NewDefaultOngoingActivity;
import com.tornevo.cytevia.exceptions.CancelRideException;
import com.tornevo.cytevia.exceptions.ServerUnavailableException;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.mqtt.MqttManager;
import com.tornevo.cytevia.notifications.NotificationHelper;
import com.tornevo.cytevia.models.ActorLocation;
import com.tornevo.cytevia.models.CancellationReason;
import com.tornevo.cytevia.models.Config;
import com.tornevo.cytevia.models.DriverLastLocationResponce;
import com.tornevo.cytevia.models.EventMessage;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.OngoingMessageType;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.models.TalkMessage;
import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest;
import com.tornevo.cytevia.models.ongoing_manager.RoundTrip;
import com.tornevo.cytevia.models.ongoing_manager.SecondDestination;
import com.tornevo.cytevia.models.ongoing_manager.Waiting;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as its own FailureListener: RxHelper.onFail(this) and the direct onFail calls route errors
 * into one place, where cancellations and server outages become broadcasts and everything else is
 * only logged.
 */
public class OngoingService extends Service implements FailureListener {

    /**
     * Id under which startForeground shows the ride notification for as long as the service runs.
     */
    private static final int ONGOING_NOTIFICATION_ID = 4444;
    /**
     * Static, so every instance in the process shares it, and isStarted and isStopped can read it
     * without a binding. It starts in the STOP state, is set to START in onStartCommand and set
     * back to STOP in onDestroy.
     */
    private static AtomicReference<String> mServiceStatus = new AtomicReference<String>("com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE");
    static String TAG = OngoingService.class.getName();

    /**
     * Builds the MQTT topic names. onDestroy rebuilds the topics with the same calls used when
     * subscribing, so the unsubscribe strings match the subscribed ones.
     */
    private TopicBuilder mTopicsBI = ServiceLocator.ApiClient.getTopicsBI();
    /**
     * Subject behind getEventMessage. A PublishSubject passes on only the items emitted after a
     * caller subscribes, so a late subscriber never sees earlier messages.
     */
    private PublishSubject<TalkMessage> newTalkMessagePublisher = PublishSubject.create();

    /**
     * Handle on the 30-second ride poll started by setupTimers. Unsubscribing it is how a
     * cancellation or a rejected ride stops further polling.
     */
    private Subscription mTimerSubscription;
    private Subscription driverLocationSubscription;
    /**
     * Holds whichever of the three accept/reject pollers is running. Each setupPulling method
     * unsubscribes the previous poller first, so through this field at most one runs at a time.
     */
    private Subscription ongoingRequestsSubscription;
    private Subscription driverEventSubscription;
    /**
     * intentSubscriptions holds the broadcast receivers, APISubscriptions the REST calls and
     * MQTTSubscriptions the broker work. onDestroy unsubscribes the first two at once. The MQTT
     * one is unsubscribed and set to null only after its topic unsubscribes finish or fail, which
     * is why the send methods recreate it when it is null.
     */
    private CompositeSubscription intentSubscriptions;
    private CompositeSubscription APISubscriptions;
    private CompositeSubscription MQTTSubscriptions;

    private RideInfo mRideInfo;
    private Config mConfig;
    /**
     * Reset to zero on every successful poll and again inside onFail after a server-unavailable
     * error.
     */
    private int mPullingFailCount = 0;
    /**
     * Epoch milliseconds of the last action that passed the duplicate filter. It starts at 0, so
     * after a restart the first repeat of any action is always allowed, because the gap is far
     * above 10000 ms.
     */
    private long lastEventMessageActionTime;
    /**
     * Last request status seen by whichever accept/reject poller ran. When a poller completes with
     * this still at requested, a no-response broadcast is sent.
     */
    OngoingRequest.ONGOING_REQUEST_STATUS lastStatus;

    /**
     * Set only when an MQTT location passes checkIfTopicIsValid. Because it starts at 0, the first
     * poll always finds a gap above 30000 ms and calls the REST fallback.
     */
    public long lastDriverLocationUpdateWithMqtt = 0;
    /**
     * Latest driver geolocation from either source. Both the MQTT subscription and the REST
     * fallback overwrite it.
     */
    public Geolocation lastDriverLocationObj = null;
    /**
     * Type of the newest talk message, set before the duplicate filter runs. It starts empty,
     * which matches no OngoingMessageType.
     */
    private String lastMessageType = "";


    /**
     * Starts the service, or sends it a new command, with the ride as a Serializable extra.
     * onStartCommand reads it back under the same key, so the key must change in both places
     * together.
     */
    public static void startService(Context context, RideInfo rideInfo) {
        Log.i(TAG , "FUNCTION : startService");
        Intent intent = new Intent(context, OngoingService.class);
        intent.putExtra("com.tornevo.cytevia.intent.data.RIDE", rideInfo);
        context.startService(intent);
    }

    /**
     * Stops the service through the given context. sendBroadcastToActivity also calls it after a
     * cancellation. The frame at index 2 of the current thread's stack is logged as the calling
     * class.
     */
    public static void stopService(Context context) {
        Log.e(TAG , "FUNCTION : stopService");
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement pre = stackTrace[2];
        Log.e(TAG , "FUNCTION : stopService => CALLED FROM CLASS => " + pre.getClassName());
        context.stopService(new Intent(context, OngoingService.class));
    }

    /**
     * Wraps binding in an Observable that emits the service instance once it is connected. The
     * bind uses flags 0, without Context.BIND_AUTO_CREATE, so it connects only to a service
     * already started with startService; if none is running, nothing is emitted. Each subscription
     * makes its own binding.
     */
    public static Observable<OngoingService> bindService(Context context) {

        Log.i(TAG , "FUNCTION : bindService");
        return Observable.create((final Subscriber<? super OngoingService> subscriber) -> {

            Intent intent = new Intent(context, OngoingService.class);


            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.i(TAG , "FUNCTION : bindService => service connected");
                    OngoingBinder ongoingBinder = (OngoingBinder) service;
                    subscriber.onNext(ongoingBinder.getService());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.e(TAG , "FUNCTION : bindService => service disconnected");
                    // If the service goes away, the subscriber is unsubscribed. The stream ends
                    // instead of leaving the caller holding a dead instance.
                    RxHelper.unsubscribeIfNotNull(subscriber);
                }
            };

            context.bindService(intent, serviceConnection, 0);
            // Ties the binding to the subscription: unsubscribing runs the teardown that
            // RxHelper.onUnsubscribeService builds for this connection.
            subscriber.add(RxHelper.onUnsubscribeService(context, serviceConnection));
        });
    }

    /**
     * Creates the three subscription containers once per instance. onStartCommand and every
     * handler add to them, so they must exist before the first command arrives.
     */
    @Override
    public void onCreate() {

        Log.i(TAG , "FUNCTION : onCreate");
        Log.i(TAG , "FUNCTION : DeviceID Or ClientID => " + NeksoApplication.getClientId());

        intentSubscriptions = new CompositeSubscription();
        APISubscriptions = new CompositeSubscription();
        MQTTSubscriptions = new CompositeSubscription();

        super.onCreate();
    }

    /**
     * Runs on every startService call. It loads the ride and config, goes foreground and registers
     * all receivers. Only then does it start the MQTT subscription and the 30-second poll, because
     * those two send _SERVICE broadcasts that only these receivers handle.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG , "FUNCTION : onStartCommand");

        // Set to started before the receivers are registered. The connectivity receiver checks
        // isStarted before it resubscribes MQTT.
        mServiceStatus.set("com.tornevo.cytevia.cytevia.intent.action.START_SERVICE");

        // Called here and again in onDestroy, so UserSession's event actions and messages are
        // reset at both ends of the ride's lifetime.
        UserSession.clearEventActions(this);
        UserSession.clearMessages(this);

        // mRideInfo comes only from this extra. Every later path, topics, polling and requests,
        // relies on it being set here.
        mRideInfo = (RideInfo) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.RIDE");

        // Config is read from preferences when present. Otherwise it is fetched without waiting,
        // and mConfig stays null until the response arrives; the response is then saved so later
        // starts skip the call. If the read throws, mConfig falls back to a default Config, but
        // only when nothing was set yet.
        try{
            if(SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG)){
                Log.i(TAG , "FUNCTION : onStartCommand => sharedPreference has config");
                mConfig = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class);
            }
            else{
                Log.i(TAG , "FUNCTION : onStartCommand => sharedPreference has not config and must get it with API call");
                APISubscriptions.add(ServiceLocator.ApiClient.getGeneralBI().getConfig()
                        .subscribe(new Subscriber<Config>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : onStartCommand => getConfigAPI => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Config config) {
                                Log.e(TAG , "FUNCTION : onStartCommand => getConfigAPI => onNext");
                                mConfig = config;
                                SharedPreferencesHelper.put(OngoingService.this, SharedPreferencesHelper.Property.CONFIG, config);
                            }
                        }));
            }
        }
        catch (Exception e){
            Log.e(TAG , "FUNCTION : onStartCommand = > catch => ERROR => " + e.toString());
            e.printStackTrace();
            if(mConfig == null)
                mConfig = new Config();
        }

        //Notification...
        startForeground(ONGOING_NOTIFICATION_ID, NotificationHelper.createOngoingNotification((Context)this, mRideInfo));

        //Handling Cancellation intent !
        handleCancellationIntent();
        //Handling Cancellation Alert intent !
        handleCancellationAlertIntent();

        //Handling mqtt eventMessage !
        handleMqttEventMessages();

        //Handling Fcm message !
        handleFcmEventMessages();

        //Handling DriverArrived intent !
        handleDriverArrivedIntent();

        //Handling PickUp intent !
        handlePickUpIntent();

        //Handling Payment intent !
        handlePaymentIntent();

        //Handling Response from driver(Accepted|Rejected|...) intent !
        handleResponseFromDriverIntent();

        //Handling Connectivity intent !
        handleConnectivityServiceIntent();

        //Handling ServerUnAvailable intent !
        handleServerUnAvailableIntent();

        //Handling ServerAvailable intent !
        handleServerAvailableIntent();

        // Last receiver to be registered. After it the MQTT subscription and the poll start, and
        // both feed these receivers.
        handleAutoCompleteIntent();

        //subscribe driver geolocation !
        subscribeDriverLocation();

        //pulling the api
        setupTimers();



        // START_REDELIVER_INTENT asks the system to restart the service with the same intent if
        // its process is killed, so the ride extra is read again and the ride is recovered.
        return START_REDELIVER_INTENT;
    }


    /**
     * Listens for the auto-complete broadcast. The AUTO_COMPLETE action goes through the duplicate
     * filter, but the status notification below is shown on every broadcast, whether the filter
     * passed the action or not.
     */
    private void handleAutoCompleteIntent() {
        Log.i(TAG , "FUNCTION : handleCancellationIntent");
        //Receive intent for auto complete !
        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.AUTO_COMPLETE_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : handleCancellationIntent => ERROR " + e.toString());
                            }

                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG , "FUNCTION : handleCancellationIntent => Intent received " + intent.getAction());

                                doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.AUTO_COMPLETE"));

                                NotificationHelper.notifyRideStatus(OngoingService.this, "com.tornevo.cytevia.cytevia.intent.action.AUTO_COMPLETE", mRideInfo);



                            }
                        })
        );
    }


    /**
     * Teardown runs at two speeds. The receivers, the timer, the API calls and the request poller
     * are unsubscribed at once. MQTT cleanup needs a fresh connection and runs afterwards without
     * being awaited: it connects with up to 3 retries, unsubscribes the driver-location topic,
     * then the ride's event topic. Only then does it unsubscribe MQTTSubscriptions, set it to null
     * and release MqttManager.
     */
    @Override
    public void onDestroy() {

        Log.i(TAG , "FUNCTION : onDestroy");
        Log.i(TAG , "FUNCTION : onDestroy => unsubscribe subscriptions");

        // Unsubscribe mqttClient
        MQTTSubscriptions.add(MqttManager.connect(this, NeksoApplication.getClientId())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(new Subscriber<MqttManager>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG , "FUNCTION : onDestroy => MQTT CONNECT ERROR => " + e.toString());
                    }

                    @Override
                    public void onNext(MqttManager mqttManager) {

                        Log.i(TAG , "FUNCTION : onDestroy => MQTT CONNECTED");

                        // The topic is built from mRideInfo exactly as in subscribeDriverLocation,
                        // so the unsubscribe string equals the subscribed one.
                        Log.i(TAG , "FUNCTION : onDestroy => WANT TO UNSUBSCRIBE TOPIC => " + mTopicsBI.getDriverLocationTopic(mRideInfo));
                        //Unsubscribe the driver location topic
                        MQTTSubscriptions.add(mqttManager.unsubscribe(mTopicsBI.getDriverLocationTopic(mRideInfo))
                                .subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG , "FUNCTION : onDestroy => UNSUBSCRIBE ALL TOPICS => ERROR => " + e.toString());
                                        e.printStackTrace();

                                        // Same cleanup as the success path. A failure at this
                                        // first step therefore skips the event-topic unsubscribe
                                        // and goes straight to releasing the manager.
                                        RxHelper.unsubscribeIfNotNull(MQTTSubscriptions);
                                        MQTTSubscriptions = null;
                                        MqttManager.release();
                                    }

                                    @Override
                                    public void onNext(Boolean result) {

                                        Log.i(TAG , "FUNCTION : onDestroy => UNSUBSCRIBE TOPIC => " + result);

                                        // Second step, run only after the location topic has been
                                        // unsubscribed. It uses the ride id from getRide(), the
                                        // same id subscribeToMessageTopic used.
                                        MQTTSubscriptions.add(mqttManager.unsubscribe(mTopicsBI.getEventMessageTopic(getRide().getId()))
                                                .subscribe(new Subscriber<Boolean>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {

                                                        Log.e(TAG , "FUNCTION : onDestroy => UNSUBSCRIBE ALL TOPICS => ERROR => " + e.toString());
                                                        e.printStackTrace();

                                                        RxHelper.unsubscribeIfNotNull(MQTTSubscriptions);
                                                        MQTTSubscriptions = null;
                                                        MqttManager.release();
                                                    }

                                                    @Override
                                                    public void onNext(Boolean aBoolean) {

                                                        Log.i(TAG , "FUNCTION : onDestroy => UNSUBSCRIBE EventMessage TOPIC => " + mTopicsBI.getEventMessageTopic(getRide().getId()) + " | " + aBoolean);
                                                        // End of the success path. The container is set to
                                                        // null after unsubscribing, which is why
                                                        // sendMessageViaMQTT and sendEventViaMQTT check for
                                                        // null before using it.
                                                        RxHelper.unsubscribeIfNotNull(MQTTSubscriptions);
                                                        MQTTSubscriptions = null;
                                                        MqttManager.release();
                                                    }
                                                }));
                                    }
                                }));
                    }
                }));



        //unsubscribe all subscriptions
        RxHelper.unsubscribeIfNotNull(intentSubscriptions);
        RxHelper.unsubscribeIfNotNull(mTimerSubscription);
        RxHelper.unsubscribeIfNotNull(APISubscriptions);
        RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);

        // Sets the shared status to STOP, so isStarted returns false for other components and for
        // any connectivity broadcast still being handled.
        mServiceStatus.set("com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE");

        //Cancel the notification !
        NotificationHelper.cancelOngoingNotification(this);

        UserSession.clearEventActions(this);
        UserSession.clearMessages(this);

        super.onDestroy();
    }

    /**
     * Compares the shared status without regard to case. Only the START and STOP strings are ever
     * stored, so isStarted and isStopped always return opposite answers.
     */
    public static boolean isStarted() {

        Log.i(TAG , "FUNCTION : isStarted.");
        return "com.tornevo.cytevia.cytevia.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped() {

        Log.i(TAG , "FUNCTION : isStopped.");
        return "com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    /**
     * Returns the ride as currently held. Every successful poll replaces mRideInfo with a fresh
     * copy from preferences, so a caller keeping an earlier reference does not see later merges.
     */
    public RideInfo getRide() {
        Log.i(TAG , "FUNCTION : getRide.");
        return mRideInfo;
    }

    /**
     * Returns a new binder on every bind, but every binder hands out this same service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG , "FUNCTION : onBind.");
        return new OngoingBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG , "FUNCTION : onUnbind("+intent+")");
        return super.onUnbind(intent);
    }


    /**
     * Connects to the broker, with ConnectionRetryFunc deciding whether to retry. On each
     * connection it replaces the driver-location subscription and resubscribes the ride's event
     * topic. It is called from onStartCommand, and again by the connectivity receiver whenever the
     * network returns while MQTT is down.
     */
    private void subscribeDriverLocation() {

        Log.i(TAG , "FUNCTION : subscribeDriverLocation");


        MQTTSubscriptions.add(MqttManager.connect(this, NeksoApplication.getClientId())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new ConnectionRetryFunc())
                .subscribe(new Subscriber<MqttManager>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG , "FUNCTION : subscribeDriverLocation => MQTT CONNECT ERROR => " + e.toString());
                    }

                    @Override
                    public void onNext(MqttManager mqttManager) {

                        Log.i(TAG , "FUNCTION : subscribeDriverLocation => MQTT CONNECTED");

                        Log.i(TAG , "FUNCTION : subscribeDriverLocation => WANT TO SUBSCRIBE TOPIC => " + mTopicsBI.getDriverLocationTopic(mRideInfo));
                        //Subscribe a new topic to get driver location

                        //Unsubscribe old subscription
                        RxHelper.unsubscribeIfNotNull(driverLocationSubscription);

                        driverLocationSubscription = MqttManager.subscribe(mTopicsBI.getDriverLocationTopic(mRideInfo), ActorLocation.class)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .debounce(1, TimeUnit.SECONDS)
                                .subscribe(new Subscriber<ActorLocation>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                        Log.i(TAG , "FUNCTION : subscribeDriverLocation => MQTT SUBSCRIBE ERROR => " + e.toString());
                                        e.printStackTrace();
                                        // Subscribe errors go to onFail, which acts only on
                                        // CancelRideException and ServerUnavailableException. Any
                                        // other error just ends the location stream until the next
                                        // connection.
                                        OngoingService.this.onFail(e);
                                    }

                                    @Override
                                    public void onNext(ActorLocation o) {

                                        Log.i(TAG , "FUNCTION : subscribeDriverLocation => MQTT SUBSCRIBED DRIVER LOCATION => " + o.getGeolocation().toString());
                                        // Both of these are set before the topic check, so even a
                                        // location whose id fails the check updates the ride's
                                        // driver position. Only the timestamp and the broadcast
                                        // are gated by the check.
                                        lastDriverLocationObj = o.getGeolocation();
                                        Log.e(TAG , "FROM MQTT : " + lastDriverLocationObj.toString());
                                        mRideInfo.setDriverPosition(o.getGeolocation());

                                        if(checkIfTopicIsValid(o, mqttManager)){

                                            // This timestamp is what keeps setupTimers from
                                            // calling the REST fallback. It advances only for
                                            // locations that pass the check.
                                            lastDriverLocationUpdateWithMqtt = System.currentTimeMillis();

                                            sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.DRIVER_LOCATION")
                                                    .putExtra("com.tornevo.cytevia.intent.data.DRIVER_LOCATION" , o));
                                        }
                                    }
                                });

                        // Done inside onNext so the event topic is subscribed on the live
                        // connection, and again after every reconnect.
                        subscribeToMessageTopic(mqttManager);

                    }
                }));

    }

    /**
     * Subscribes the ride's event topic and re-sends each item as one broadcast action,
     * MQTT_EVENT_MESSAGE_SERVICE. Talk messages go under the MQTT_MESSAGE extra and events under
     * MQTT_EVENT; handleMqttEventMessages tells them apart by which extra is present. Items of any
     * other category are dropped. retry(3) resubscribes up to three times after an error before
     * onError logs and the stream ends.
     */
    public void subscribeToMessageTopic(MqttManager mqttManager) {

        Log.i(TAG , "FUNCTION : subscribeToMessageTopic => RideId : "+getRide().getId()+"  |  TOPIC : " + mTopicsBI.getEventMessageTopic(getRide().getId()));

        //Unsubscribe the old subscription
        RxHelper.unsubscribeIfNotNull(driverEventSubscription);

        driverEventSubscription = MqttManager.subscribe(mTopicsBI.getEventMessageTopic(getRide().getId()), EventMessage.class)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .retry(3)
                        .subscribe(new Subscriber<EventMessage>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : subscribeToMessageTopic => onError => " + e.toString());
                            }

                            @Override
                            public void onNext(EventMessage eventMessageObj) {

                                Log.i(TAG , "FUNCTION : subscribeToMessageTopic => onNext => EventMessage => topic => " + mTopicsBI.getEventMessageTopic(getRide().getId()));

                                if(eventMessageObj.getMessageCategory() == EventMessage.MESSAGE_CATEGORY.MESSAGE){

                                    sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.MQTT_EVENT_MESSAGE_SERVICE")
                                            .putExtra("com.tornevo.cytevia.intent.data.MQTT_MESSAGE", eventMessageObj.getTalkMessage()));
                                }
                                else if(eventMessageObj.getMessageCategory() == EventMessage.MESSAGE_CATEGORY.EVENT){
                                    sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.MQTT_EVENT_MESSAGE_SERVICE")
                                            .putExtra("com.tornevo.cytevia.intent.data.MQTT_EVENT", eventMessageObj.getEventType()));
                                }
                            }
                        });
    }

    /**
     * Maps each event type to the _SERVICE broadcast of its receiver: CANCEL_RIDE to cancellation,
     * TAXI_ARRIVED to driver arrived, PICKUP to pickup, RIDE_COMPLETED to payment, and the two
     * request responses to the driver-response receiver. Other types do nothing. The caller must
     * pass a non-null value, because a switch on a null enum throws NullPointerException.
     */
    public void detectEventTypeAndDoAction(EventMessage.EVENT_TYPE eventType) {

        switch (eventType) {
            case CANCEL_RIDE:
                cancellationEventByMqtt();
                break;

            case TAXI_ARRIVED:
                driverArrivedEventMqtt();
                break;

            case PICKUP:
                pickUpEventMqtt();
                break;

            case RIDE_COMPLETED:
                rideCompletedEventMqtt();
                break;

            case REQUEST_ACCEPTED_BY_DRIVER:
                requestAcceptedByDriverEvent();
                break;

            case REQUEST_REJECTED_BY_DRIVER:
                requestRejectedByDriverEvent();
                break;

        }
    }

    /**
     * Opens a connection with up to 3 retries, then publishes to the ride's publish topic,
     * retrying the publish up to 5 times, so a failing publish is tried at most 6 times. The
     * outcome is only logged and the caller gets no signal of success. MQTTSubscriptions is
     * rebuilt first if onDestroy has set it to null.
     */
    public void sendMessageViaMQTT(EventMessage eventMessageObj) {

        Log.i(TAG , "FUNCTION : sendMessageViaMQTT");

        if(MQTTSubscriptions == null)
            MQTTSubscriptions = new CompositeSubscription();

        MQTTSubscriptions.add(MqttManager.connect(this, NeksoApplication.getClientId())
                        .subscribeOn(Schedulers.io())
                        .retry(3)
                        .subscribe(new Subscriber<MqttManager>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : sendMessageViaMQTT => onError => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(MqttManager manager) {

                                Log.i(TAG , "FUNCTION : sendMessageViaMQTT => onNext");
                                Log.i(TAG , "FUNCTION : sendMessageViaMQTT => MQTT TOPIC : " + mTopicsBI.getPublishTopic(getRide().getId()));

                                MQTTSubscriptions.add(manager.publish(eventMessageObj, mTopicsBI.getPublishTopic(getRide().getId()))
                                                .subscribeOn(Schedulers.io())
                                                .retry(5)
                                                .subscribe(new Subscriber<Boolean>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Log.e(TAG , "FUNCTION : sendMessageViaMQTT => publish message => onError => " + e.toString());
                                                        e.printStackTrace();
                                                    }

                                                    @Override
                                                    public void onNext(Boolean aBoolean) {
                                                        Log.e(TAG , "FUNCTION : sendMessageViaMQTT => publish message => onNext => " + aBoolean);
                                                    }
                                                }));
                            }
                        }));

    }

    /**
     * Sends only the ride id and the message type to the API, not the message text. Failures reach
     * onFail through RxHelper.onFail(this).
     */
    public void sendMessageViaApi(TalkMessage talkMessageObj) {

        Log.i(TAG , "FUNCTION : sendMessageViaApi");

        APISubscriptions.add(ServiceLocator.ApiClient.getRideBI().sendMessage(mRideInfo.getId() , talkMessageObj.getMessageType())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
    }

    /**
     * Same connect-then-publish flow, retry counts and publish topic as sendMessageViaMQTT; the
     * two methods differ only in their log lines.
     */
    public void sendEventViaMQTT(EventMessage eventMessageObj) {

        Log.i(TAG , "FUNCTION : sendEventViaMQTT");

        if(MQTTSubscriptions == null)
            MQTTSubscriptions = new CompositeSubscription();

        MQTTSubscriptions.add(MqttManager.connect(this, NeksoApplication.getClientId())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(new Subscriber<MqttManager>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG , "FUNCTION : sendEventViaMQTT => onError => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(MqttManager manager) {

                        Log.i(TAG , "FUNCTION : sendEventViaMQTT => onNext");
                        Log.i(TAG , "FUNCTION : sendEventViaMQTT => MQTT TOPIC : " + mTopicsBI.getPublishTopic(getRide().getId()));

                        MQTTSubscriptions.add(manager.publish(eventMessageObj, mTopicsBI.getPublishTopic(getRide().getId()))
                                .subscribeOn(Schedulers.io())
                                .retry(5)
                                .subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG , "FUNCTION : sendEventViaMQTT => publish message => onError => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        Log.i(TAG , "FUNCTION : sendEventViaMQTT => publish message => onNext => " + aBoolean);
                                    }
                                }));
                    }
                }));

    }

    /**
     * Exposes the subject as a plain Observable, so callers can subscribe but cannot push items
     * into it.
     */
    public Observable<TalkMessage> getEventMessage() {

        Log.i(TAG , "FUNCTION : getEventMessage");

        return newTalkMessagePublisher.asObservable();
    }

    /**
     * A talk message is checked first. When the MQTT_MESSAGE extra is absent, the MQTT_EVENT extra
     * is read as an event type and dispatched through detectEventTypeAndDoAction, which sends a
     * further _SERVICE broadcast. An intent carrying neither extra is ignored.
     */
    private void handleMqttEventMessages() {

        //Receive Mqtt intent !
        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(OngoingService.this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.MQTT_EVENT_MESSAGE_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {


                            @Override
                            public void onNext(Intent intent) {

                                Log.i(TAG , "FUNCTION : handleMqttEventMessages => MQTT => Intent received");

                                TalkMessage obj = (TalkMessage) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.MQTT_MESSAGE");
                                if(obj != null){
                                    // Order matters here. lastMessageType holds the new type while
                                    // the duplicate filter runs, and UserSession still holds the
                                    // previous type until the two writes below. The filter
                                    // compares the two, so moving those writes above the filter
                                    // call would make every non-custom message wait out the
                                    // 10-second rule.
                                    lastMessageType = obj.getMessageType().toString();
                                    doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.TALK_MESSAGE").putExtra("com.tornevo.cytevia.intent.data.TALK_MESSAGE_OBJECT", obj));
                                    UserSession.setLastMessageType(OngoingService.this, obj.getMessageType().toString());
                                    UserSession.setLastMessage(OngoingService.this, obj.getMessage());

                                }
                                else{
                                    EventMessage.EVENT_TYPE obj2 = (EventMessage.EVENT_TYPE) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.MQTT_EVENT");
                                    if(obj2 != null){
                                        Log.i(TAG , "FUNCTION : handleMqttEventMessages => Intent received => Event Type => " + obj2.toString());
                                        detectEventTypeAndDoAction(obj2);
                                    }
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : handleMqttEventMessages => ERROR => " + e.toString());
                            }
                        })
        );
    }

    /**
     * Routes messages the same way as the MQTT receiver, but on the FCM action and the FCM_MESSAGE
     * extra. Event types are still read from the MQTT_EVENT key, so whoever sends the FCM
     * broadcast must put the event type there.
     */
    private void handleFcmEventMessages() {

        //Receive Fcm intent !
        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(OngoingService.this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.FCM_EVENT_MESSAGE_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {


                            @Override
                            public void onNext(Intent intent) {

                                Log.i(TAG , "FUNCTION : handleFcmEventMessages => FCM => Intent received");

                                TalkMessage obj = (TalkMessage) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.FCM_MESSAGE");
                                if(obj != null){
                                    lastMessageType = obj.getMessageType().toString();
                                    doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.TALK_MESSAGE").putExtra("com.tornevo.cytevia.intent.data.TALK_MESSAGE_OBJECT", obj));
                                    UserSession.setLastMessageType(OngoingService.this, obj.getMessageType().toString());
                                    UserSession.setLastMessage(OngoingService.this, obj.getMessage());

                                }
                                else{
                                    EventMessage.EVENT_TYPE obj2 = (EventMessage.EVENT_TYPE) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.MQTT_EVENT");
                                    if(obj2 != null){
                                        Log.i(TAG , "FUNCTION : handleFcmEventMessages => Intent received => Event Type => " + obj2.toString());
                                        detectEventTypeAndDoAction(obj2);
                                    }
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : handleFcmEventMessages => ERROR => " + e.toString());
                            }
                        })
        );
    }

    /**
     * Turns the cancellation _SERVICE broadcast into the CANCELLATION action. If the filter passes
     * it, sendBroadcastToActivity notifies the screen and stops the service.
     */
    private void handleCancellationIntent() {

        Log.i(TAG , "FUNCTION : handleCancellationIntent");
        //Receive Mqtt intent for cancellation !
        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : handleCancellationIntent => ERROR " + e.toString());
                            }

                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG , "FUNCTION : handleCancellationIntent => Intent received " + intent.getAction());
                                doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION"));
                            }
                        })
        );
    }

    /**
     * sendBroadcastToActivity has no case for the alert action. After the filter, the alert is
     * only recorded as the last shown action and no further broadcast is sent.
     */
    private void handleCancellationAlertIntent() {

        Log.i(TAG , "FUNCTION : handleCancellationAlertIntent");
        //Receive Mqtt intent for cancellation alert !
        intentSubscriptions.add(
            RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION_ALERT_SERVICE"))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Intent>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG , "FUNCTION : handleCancellationAlertIntent => ERROR => " + e.toString());
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Intent intent) {

                            Log.i(TAG , "FUNCTION : handleCancellationAlertIntent => Intent received " + intent.getAction());

                            doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION_ALERT"));
                        }
                    })
        );
    }

    /**
     * Sets and saves DRIVER_ARRIVED before notifying. The next 30-second poll compares against the
     * saved ride, sees no status change and does not notify again. The status notification is
     * shown on every broadcast; only the activity broadcast goes through the duplicate filter.
     */
    private void handleDriverArrivedIntent() {

        Log.i(TAG , "FUNCTION : handleDriverArrivedIntent");
        //Receive Mqtt intent for Driver Arrived !
        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : handleDriverArrivedIntent => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG , "FUNCTION : handleDriverArrivedIntent => intent received " + intent.getAction());

                                //Update the mRide status
                                mRideInfo.setStatus(RideStatus.DRIVER_ARRIVED);

                                //Save the mRide status
                                SharedPreferencesHelper.put(OngoingService.this, SharedPreferencesHelper.Property.RIDE, mRideInfo);

                                //Driver arrived Notification !
                                NotificationHelper.notifyRideStatus(OngoingService.this, "com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED", mRideInfo);

                                doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED"));
                            }
                        })
        );
    }

    /**
     * Marks pickup on the in-memory ride and forwards PICKUP through the filter. The status
     * notification that follows is shown on every broadcast, whether or not the filter passed the
     * action.
     */
    private void handlePickUpIntent() {

        Log.i(TAG , "FUNCTION : handlePickUpIntent");
        //Receive Mqtt intent for PickUp !
        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.PICKUP_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : handlePickUpIntent => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG , "FUNCTION : handlePickUpIntent => intentReceived " + intent.getAction());

                                //Update the Ride status
                                mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);

                                doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.PICKUP"));

                                //Pick up Notification !
                                NotificationHelper.notifyRideStatus(OngoingService.this, "com.tornevo.cytevia.cytevia.intent.action.PICKUP", mRideInfo);
                            }
                        })
        );
    }

    /**
     * Same as the pickup receiver, but it listens on the PICKUP_REMINDER action, saves the ride to
     * preferences and shows no status notification.
     */
    private void handlePickUpReminderIntent() {

        Log.i(TAG , "FUNCTION : handlePickUpReminderIntent");
        //Receive Mqtt intent for PickUp !
        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.PICKUP_REMINDER"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "FUNCTION : handlePickUpReminderIntent => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG , "FUNCTION : handlePickUpReminderIntent => intentReceived");

                                //Update the Ride status
                                mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);

                                //Save the mRide status
                                SharedPreferencesHelper.put(OngoingService.this, SharedPreferencesHelper.Property.RIDE, mRideInfo);

                                doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.PICKUP"));
                            }
                        })
        );
    }

    /**
     * Forwards completion as PAYMENT. This receiver is fed by RIDE_COMPLETED events and by the
     * poll when the ride reaches COMPLETED, PAYED or AUTO_COMPLETED.
     */
    private void handlePaymentIntent() {

        Log.i(TAG , "FUNCTION : handlePaymentIntent");
        //Receive Mqtt intent for Payment !
        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.PAYMENT_SERVICE"))
                        .unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG , "FUNCTION : handlePaymentIntent => " + e.toString());
                                e.printStackTrace();


                            }

                            @Override
                            public void onNext(Intent intent) {

                                Log.i(TAG , "FUNCTION : handlePaymentIntent => intent received " + intent.getAction());

                                doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.PAYMENT"));
                            }
                        })
        );
    }

    /**
     * Reuses the incoming intent and only renames its action. The ONGOING_REQUEST_STATUS extra set
     * by requestAcceptedByDriverEvent and the similar methods therefore reaches
     * sendBroadcastToActivity.
     */
    private void handleResponseFromDriverIntent() {

        Log.i(TAG , "FUNCTION : handleResponseFromDriverIntent");
        //Receive intent for the driver's response to a request !
        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.REQUEST_RESPONSE_FROM_DRIVER_SERVICE"))
                        .unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG , "FUNCTION : handleResponseFromDriverIntent => " + e.toString());
                                e.printStackTrace();


                            }

                            @Override
                            public void onNext(Intent intent) {

                                Log.i(TAG , "FUNCTION : handleResponseFromDriverIntent => intent received " + intent.getAction());
                                intent.setAction("com.tornevo.cytevia.cytevia.intent.action.REQUEST_RESPONSE_FROM_DRIVER");
                                Log.i(TAG , "FUNCTION : handleResponseFromDriverIntent => intent received " + intent.getAction());

                                doJobsWhenNewEventMessageActionReceived(intent);
                            }
                        })
        );
    }

    /**
     * Reacts to system connectivity changes. subscribeDriverLocation is called again only when a
     * network is both connected and available, MQTT reports itself disconnected, and the service
     * is started. The ConnectivityManager is fetched once and reused for every broadcast.
     */
    private void handleConnectivityServiceIntent() {

        Log.i(TAG , "handleConnectivityServiceIntent");

        final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "handleConnectivityServiceIntent => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Intent intent) {

                                Log.i(TAG , "handleConnectivityServiceIntent => intent received");

                                NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
                                if(activeNetInfo != null) {

                                    Log.i(TAG , "handleConnectivityServiceIntent => networkInfo is not null");

                                    if (activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {

                                        Log.i(TAG , "handleConnectivityServiceIntent => networkInfo isConnected and Available");

                                        // MqttManager.isConnected is a static call, so this checks
                                        // the shared connection rather than anything owned by this
                                        // instance.
                                        if(!MqttManager.isConnected()) {

                                            Log.i(TAG , "handleConnectivityServiceIntent => MQTT is not connected");

                                            if(isStarted()){

                                                Log.i(TAG , "handleConnectivityServiceIntent => service is started");
                                                subscribeDriverLocation();
                                            }
                                        }
                                    }
                                }

                            }
                        })
        );
    }

    /**
     * Server availability broadcasts come from the poll. Each successful tick sends
     * SERVER_AVAILABLE_SERVICE, and onFail sends the unavailable one. Ticks are 30 seconds apart,
     * longer than the filter's 10-second window, so a repeated available action normally passes
     * each time.
     */
    private void handleServerUnAvailableIntent() {

        Log.i(TAG , "handleServerUnAvailableIntent");

        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.SERVER_UNAVAILABLE_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "handleServerUnAvailableIntent => ERROR => " + e.toString());
                            }

                            @Override
                            public void onNext(Intent intent) {

                                doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.SERVER_UNAVAILABLE"));
                            }
                        })
        );
    }

    private void handleServerAvailableIntent() {

        Log.i(TAG , "handleServerAvailableIntent");

        intentSubscriptions.add(
                RxBroadcastReceiver.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.action.SERVER_AVAILABLE_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Intent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG , "handleServerAvailableIntent => ERROR => " + e.toString());

                            }

                            @Override
                            public void onNext(Intent intent) {

                                doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.SERVER_AVAILABLE"));
                            }
                        })
        );
    }

    /**
     * Reloads the ride saved in preferences, builds its driver-location topic, splits it on "/"
     * and compares the third segment with the id in the received location. On a mismatch it
     * unsubscribes the pattern "loc/drv/<received id>/#" and returns false. The topic needs at
     * least three segments, or the index throws ArrayIndexOutOfBoundsException. The unsubscribe
     * result is only logged.
     */
    private boolean checkIfTopicIsValid(ActorLocation locationObj, MqttManager mqttManager) {

        RideInfo currentRide = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        String[] splitedTopic = mTopicsBI.getDriverLocationTopic(currentRide).split("/");

        if(locationObj.getId().equals(splitedTopic[2])){

            Log.i(TAG , "FUNCTION : checkIfTopicIsValid => topics are the same");

            return true;
        }
        else{

            Log.i(TAG , "FUNCTION : checkIfTopicIsValid => topics are not the same.");
            Log.i(TAG , "FUNCTION : checkIfTopicIsValid => topics are not the same => Current driver ID : " + locationObj.getId());
            Log.i(TAG , "FUNCTION : checkIfTopicIsValid => topics are not the same => Saved driver ID : " + splitedTopic[2]);

            //Unsubscribe old driver's location
            mqttManager.unsubscribe("loc/drv/" + locationObj.getId() + "/#")
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                            Log.i(TAG , "FUNCTION : checkIfTopicIsValid => topics are not the same => unsubscribing old driver => onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {

                            Log.i(TAG , "FUNCTION : checkIfTopicIsValid => topics are not the same => unsubscribing old driver => onError" + e.toString());
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                            Log.i(TAG , "FUNCTION : checkIfTopicIsValid => topics are not the same => unsubscribing old driver => onNext =>" + aBoolean);
                        }
                    });

            return false;
        }
    }

    /**
     * Fetches the driver's last known location by driver id and broadcasts it under the same
     * DRIVER_LOCATION action and extra as the MQTT path, so the screen handles both alike.
     * Coordinates 0 and 1 are passed to Geolocation in that order. This call leaves
     * lastDriverLocationUpdateWithMqtt unchanged, so while MQTT stays silent every poll repeats
     * it. The ride must already carry driver info.
     */
    private void getDriverLocationForFirstTimeFromAPI() {

        Log.i(TAG , "FUNCTION : getDriverLocationForFirstTime => Going to get driver location with id : " + mRideInfo.getDriverInfo().getId());

        ServiceLocator.ApiClient.getGeneralBI().getDriverLastLocation(mRideInfo.getDriverInfo().getId())
                .subscribe(new Subscriber<DriverLastLocationResponce>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG , "FUNCTION : getDriverLocationForFirstTime => Going to get driver location => onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG , "FUNCTION : getDriverLocationForFirstTime => Going to get driver location => onError" + e.toString());
                    }

                    @Override
                    public void onNext(DriverLastLocationResponce driverLocationObj) {

                        Log.i(TAG , "FUNCTION : getDriverLocationForFirstTime => Going to get driver location => onNext => Driver last location : " + driverLocationObj.getDriverLocationData().getLastLocation().getLocation().getCoordinates().get(0) + " " + driverLocationObj.getDriverLocationData().getLastLocation().getLocation().getCoordinates().get(1));


                        lastDriverLocationObj = driverLocationObj.getDriverLocationData().getGeoLocationData();
                        // Only the geolocation is set on this new ActorLocation, so the broadcast
                        // carries no driver id, unlike MQTT locations.
                        ActorLocation aLocationObj = new ActorLocation();
                        Log.e(TAG , "FROM API : " + lastDriverLocationObj.toString());
                        aLocationObj.setGeolocation(new Geolocation
                                (driverLocationObj.getDriverLocationData().getLastLocation().getLocation().getCoordinates().get(0) ,
                                        driverLocationObj.getDriverLocationData().getLastLocation().getLocation().getCoordinates().get(1)));

                        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.DRIVER_LOCATION")
                                .putExtra("com.tornevo.cytevia.intent.data.DRIVER_LOCATION" , aLocationObj));
                    }
                });


    }

    /**
     * Single entry point for every action headed to the screens. The filter decides; only a
     * passing action updates the timestamp that the 10-second window measures from, and is sent
     * on.
     */
    private void doJobsWhenNewEventMessageActionReceived(Intent intent){

        Log.i(TAG , "FUNCTION : doJobsWhenNewEventMessageActionReceived => ACTION => " + intent.getAction());

        if(decideStoreOrIgnoreEventMessageAction(intent.getAction())){

            lastEventMessageActionTime = System.currentTimeMillis();

            sendBroadcastToActivity(intent);
        }
    }

    /**
     * Records the action as last shown, then sends the matching _ACTIVITY broadcast; actions with
     * no case are only recorded. Cancellation, driver arrival and talk messages also post a
     * notification when NewDefaultOngoingActivity is not visible. Cancellation stops the service
     * after broadcasting, and a driver response ends whatever accept/reject poller is running.
     */
    private void sendBroadcastToActivity(Intent intent) {

        Log.i(TAG , "FUNCTION : sendBroadcastToActivity => ACTION => " + intent.getAction());

        UserSession.setLastShownEventAction(this, intent.getAction());

        switch (intent.getAction()) {

            case "com.tornevo.cytevia.cytevia.intent.action.CANCELLATION":

                if (!NewDefaultOngoingActivity.isVisible)
                    NotificationHelper.notifyCancellation(this);

                // The reason sent here is always NONE. A reason taken from the poll is stored
                // separately in UserSession by onFail.
                sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION_ACTIVITY")
                        .putExtra("com.tornevo.cytevia.intent.data.CANCEL_REASON", Functions.getCancellationMessage(this, CancellationReason.NONE)));

                // Calls the static stopService with this service as the context; the system then
                // runs onDestroy and its teardown.
                stopService(this);

                break;

            case "com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED":
                //Driver Arrived Notification !

                if (!NewDefaultOngoingActivity.isVisible)
                    NotificationHelper.notifyDriverArrived(this);

                sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED_ACTIVITY"));

                break;

            case "com.tornevo.cytevia.cytevia.intent.action.PICKUP":
                sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.PICKUP_ACTIVITY"));
                break;

            case "com.tornevo.cytevia.cytevia.intent.action.PAYMENT":
                sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.PAYMENT_ACTIVITY"));
                break;

            case "com.tornevo.cytevia.cytevia.intent.action.SERVER_UNAVAILABLE":
                sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.SERVER_UNAVAILABLE_ACTIVITY"));
                break;

            case "com.tornevo.cytevia.cytevia.intent.action.SERVER_AVAILABLE":
                sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.SERVER_AVAILABLE_ACTIVITY"));
                break;

            case "com.tornevo.cytevia.cytevia.intent.action.AUTO_COMPLETE":
                sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.AUTO_COMPLETE_ACTIVITY"));
                break;

            case "com.tornevo.cytevia.cytevia.intent.action.TALK_MESSAGE":

                if (!NewDefaultOngoingActivity.isVisible) {
                    NotificationHelper.notifyTalkMessage(this);
                }

                UserSession.setHasUnreadMessage(this, true);
                // The intent is forwarded unchanged, so the screen receives TALK_MESSAGE with the
                // TALK_MESSAGE_OBJECT extra attached by the receiver.
                sendBroadcast(intent);

                break;

            case "com.tornevo.cytevia.cytevia.intent.action.REQUEST_RESPONSE_FROM_DRIVER":

                intent.setAction("com.tornevo.cytevia.cytevia.intent.action.REQUEST_RESPONSE_FROM_DRIVER_ACTIVITY");

                // When DefaultActivity reports an invalidated session, the screen is asked to show
                // a dialog and no notification is posted. Otherwise the flag is false and a
                // notification matching the status is shown.
                if(DefaultActivity.isSessionInvalidated()) {
                    intent.putExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_SHOULD_SHOW_DIALOG", true);
                    sendBroadcast(intent);
                }
                else{

                    intent.putExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_SHOULD_SHOW_DIALOG", false);
                    sendBroadcast(intent);

                    String status = intent.getStringExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_STATUS");
                    // valueOf needs the exact enum name: a missing status throws
                    // NullPointerException and an unknown one throws IllegalArgumentException.
                    // Every sender in this class puts accepted, rejected or no_response.
                    if(OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(status).equals(OngoingRequest.ONGOING_REQUEST_STATUS.accepted)) {
                        NotificationHelper.notifyMessage(this, getString(R.string.notify_ongoing_request_accepted));
                    }
                    else if(OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(status).equals(OngoingRequest.ONGOING_REQUEST_STATUS.rejected)) {

                        NotificationHelper.notifyMessage(this, getString(R.string.notify_ongoing_request_rejected));
                    }
                    else if(OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(status).equals(OngoingRequest.ONGOING_REQUEST_STATUS.no_response)){

                        NotificationHelper.notifyMessage(this, getString(R.string.notify_ongoing_no_response));
                    }
                }

                // Any driver response, whether shown as a dialog or a notification, ends the
                // accept/reject poller that is running.
                RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                break;

        }


    }

    /**
     * Returns whether an action should go on. An action different from the last stored one always
     * passes and is stored. A repeat of a non-message action passes, and is stored again, only
     * when more than 10000 ms have passed since the last passing action. For example,
     * DRIVER_ARRIVED passes at t=0, is dropped when repeated at t=4000, and passes at t=12000. A
     * repeated TALK_MESSAGE passes at once when it is CUSTOM_MESSAGE or of a new type.
     */
    private boolean decideStoreOrIgnoreEventMessageAction(String action) {

        Log.i(TAG , "FUNCTION : decideStoreOrIgnoreEventMessageAction => ACTION => " + action);

        if(action.equals(UserSession.getLastStoredEventAction(this))){

            Log.i(TAG , "FUNCTION : decideStoreOrIgnoreEventMessageAction => Actions are equals");

            // In this branch the stored action already equals TALK_MESSAGE, so it is not written
            // again.
            if(action.equals("com.tornevo.cytevia.cytevia.intent.action.TALK_MESSAGE")){
                if(lastMessageType.equals(OngoingMessageType.CUSTOM_MESSAGE.toString())){
                    return true;
                }
                else{
                    if(lastMessageType.equals(UserSession.getLastMessageType(this))){
                        if (System.currentTimeMillis() - lastEventMessageActionTime > 10000) {

                            Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => Actions are equals and lastEventMessageActionTime is greater than 10 seconds");

                            return true;
                        }
                    }
                    else
                    {
                        return true;
                    }
                }

            }
            else{
                if (System.currentTimeMillis() - lastEventMessageActionTime > 10000) {

                    Log.i(TAG, "FUNCTION : decideStoreOrIgnoreEventMessageAction => Actions are equals and lastEventMessageActionTime is greater than 10 seconds");

                    UserSession.setLastStoredEventAction(this, action);
                    return true;
                }
            }
            return false;
        }
        else{

            Log.i(TAG , "FUNCTION : decideStoreOrIgnoreEventMessageAction => Actions are not equals");

            UserSession.setLastStoredEventAction(this, action);
            return true;
        }
    }

    /**
     * Checks against the last shown action rather than the last stored one; a different action
     * always passes. A repeat passes for DRIVER_ARRIVED; for TALK_MESSAGE when lastMessageType
     * names any OngoingMessageType; for any action while lastMessageType is CUSTOM_MESSAGE; or
     * once 10000 ms have passed since the last passing action. With lastMessageType still empty, a
     * PICKUP repeated 3 seconds after the last passing action returns false.
     */
    public boolean canIShowEventMessageActionToUser(String action) {

        if(action.equals(UserSession.getLastShownEventAction(this))){
            if(action.equals("com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED")){
                return true;
            }
            else if(action.equals("com.tornevo.cytevia.cytevia.intent.action.TALK_MESSAGE")){
                for (OngoingMessageType ongoingTalkMessage : OngoingMessageType.values()){
                    if(lastMessageType.equals(ongoingTalkMessage.toString())){
                        return true;
                    }
                }
            }

            if(lastMessageType.equals(OngoingMessageType.CUSTOM_MESSAGE.toString())){
                return true;
            }

            if (System.currentTimeMillis() - lastEventMessageActionTime > 10000) {
                return true;
            }

            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Turns an MQTT cancel into the cancellation _SERVICE broadcast and stops the 30-second poll
     * at once, so no further ride polls run while the cancellation is handled.
     */
    public void cancellationEventByMqtt() {

        Log.i(TAG , "FUNCTION : cancellationEventByMqtt");

        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION_SERVICE"));

        //Stop timer
        RxHelper.unsubscribeIfNotNull(mTimerSubscription);
    }

    /**
     * These helpers only send _SERVICE broadcasts; the receivers registered in onStartCommand do
     * the actual work. A broadcast sent after onDestroy therefore reaches no receiver of this
     * service.
     */
    public void driverArrivedEventMqtt() {

        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED_SERVICE"));
    }

    public void pickUpEventMqtt() {

        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.PICKUP_SERVICE"));
    }

    public void rideCompletedEventMqtt() {

        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.PAYMENT_SERVICE"));
    }

    /**
     * The status travels as the enum name string, which sendBroadcastToActivity parses back with
     * valueOf.
     */
    public void requestAcceptedByDriverEvent() {

        Intent accepted = new Intent("com.tornevo.cytevia.cytevia.intent.action.REQUEST_RESPONSE_FROM_DRIVER_SERVICE");
        accepted.putExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_STATUS", OngoingRequest.ONGOING_REQUEST_STATUS.accepted.toString());
        sendBroadcast(accepted);
    }

    public void requestRejectedByDriverEvent() {

        Intent rejected = new Intent("com.tornevo.cytevia.cytevia.intent.action.REQUEST_RESPONSE_FROM_DRIVER_SERVICE");
        rejected.putExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_STATUS", OngoingRequest.ONGOING_REQUEST_STATUS.rejected.toString());
        sendBroadcast(rejected);
    }

    /**
     * Sent by the pollers when they run out while the last status is still requested, or when the
     * status endpoint answers 404.
     */
    public void noResponseFromDriver() {

        Intent noResponse = new Intent("com.tornevo.cytevia.cytevia.intent.action.REQUEST_RESPONSE_FROM_DRIVER_SERVICE");
        noResponse.putExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_STATUS", OngoingRequest.ONGOING_REQUEST_STATUS.no_response.toString());
        sendBroadcast(noResponse);
    }

    /**
     * Polls the ride every 30 seconds, the first tick without delay. Each tick fetches the ride; a
     * failed fetch is replaced through onErrorResumeNext by the observable from
     * RxHelper.onFailNever, instead of ending the interval. A REJECTED ride becomes a
     * CancelRideException with NO_SHOW, which ends the interval and goes to RxHelper.onFail(this);
     * this class's onFail treats it as a cancellation. Any earlier timer is unsubscribed first.
     */
    private void setupTimers() {

        Log.i(TAG , "FUNCTION : setupTimers.");
        RxHelper.unsubscribeIfNotNull(mTimerSubscription);

        final OngoingService self = this;

        mTimerSubscription = Observable.interval(0, 30, TimeUnit.SECONDS)
                .flatMap(interval -> ServiceLocator.ApiClient
                        .getRideBI()
                        .get(self.mRideInfo.getId())
                            .onErrorResumeNext(RxHelper.onFailNever(self)))
                .flatMap(rideInfo -> {

                    // Checked before the subscriber runs, so a REJECTED ride never reaches the
                    // merge below and is never saved.
                    if(RideStatus.REJECTED == rideInfo.getStatus())
                        return Observable.error(new CancelRideException(CancellationReason.NO_SHOW));

                    return Observable.just(rideInfo);
                })
        .subscribe(rideInfo -> {

            // A successful tick resets the failure count and reports the server as available.
            mPullingFailCount = 0;
            sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.SERVER_AVAILABLE_SERVICE"));

            // The saved ride, not the in-memory one, is the base. Server fields are copied onto it
            // and it is saved, while its status is left alone until the change check below. A
            // status a receiver saved, such as DRIVER_ARRIVED, is therefore kept and compared.
            mRideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);

            mRideInfo.setPaymentInfo(rideInfo.getPaymentInfo());

            mRideInfo.setPriceInfo(rideInfo.getPriceInfo());

            mRideInfo.setDriverInfo(rideInfo.getDriverInfo());

            mRideInfo.setWaitingTime(rideInfo.getWaitingTime());

            mRideInfo.setCorporation(rideInfo.getCorporation());

            mRideInfo.setRideType(rideInfo.getRideType());

            mRideInfo.setExtraDestinations(rideInfo.getExtraDestinations());

            Log.i(TAG, "FUNCTION : setupTimer =>  mRideInfo corporation" + mRideInfo.getCorporation());

            SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);


            //region ONGOING STEPS

            if (mRideInfo.getStatus() != rideInfo.getStatus()) {

                // Reached only when the server status differs from the saved one. The new status
                // is saved before the switch, so each status change triggers its branch once.
                mRideInfo.setStatus(rideInfo.getStatus());

                //Save the mRide status
                SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, mRideInfo);

                switch (rideInfo.getStatus()) {


                    // PICKUP_CONFIRMED and DRIVER_ARRIVED show the status notification here and
                    // then send the _SERVICE broadcast. The receiver for that broadcast shows the
                    // status notification again and forwards the action to the screen.
                    case PICKUP_CONFIRMED:
                        //Pick up Notification !
                        NotificationHelper.notifyRideStatus(this, "com.tornevo.cytevia.cytevia.intent.action.PICKUP", mRideInfo);
                        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.PICKUP_SERVICE"));
                        Log.i(TAG , "FUNCTION : setupTimers => Pickup");
                        break;

                    // Any finished state forwards PAYMENT and stops the service. stopSelf leads to
                    // onDestroy, which unsubscribes this timer.
                    case COMPLETED:
                    case PAYED:
                    case AUTO_COMPLETED:
                        Log.i(TAG , "FUNCTION : setupTimers => Payed || AUTO_COMPLETED || COMPLETED");
                        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.PAYMENT_SERVICE"));
                        stopSelf();
                        break;

                    // CANCELLED only logs. In this code, cancellation reaches the screen through
                    // the CANCEL_RIDE event or a REJECTED status.
                    case CANCELLED:
                        Log.i(TAG , "FUNCTION : setupTimers => CANCELLED");
                        break;

                    // NO_RESPONSE and CLOSED stop the service without sending anything to the
                    // screen.
                    case NO_RESPONSE:
                    case CLOSED:
                        Log.i(TAG , "FUNCTION : setupTimers => NO_RESPONSE || CLOSED");
                        stopSelf();
                        break;

                    case DRIVER_ARRIVED:

                        NotificationHelper.notifyRideStatus(this, "com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED", mRideInfo);

                        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED_SERVICE"));

                        Log.i(TAG , "FUNCTION : setupTimers => Driver Arrived");

                        break;

                    default:
                        break;
                }
            }

            //endregion

            if ((System.currentTimeMillis() - lastDriverLocationUpdateWithMqtt) > 30000){

                // Example: if the last MQTT location came at 100000 ms and this tick runs at
                // 131000, the gap of 31000 exceeds 30000 and the REST fallback runs; a tick at
                // 125000 would skip it.
                Log.i(TAG , "FUNCTION : setupTimers => Mqtt has been disconnected for more than 30s ,, going to update driver location with pulling.");
                Log.i(TAG , "FUNCTION : setup timers = > Current time : " + System.currentTimeMillis() + " last update : " + lastDriverLocationUpdateWithMqtt);

                getDriverLocationForFirstTimeFromAPI();
            }

        }, RxHelper.onFail(this));
    }

    /**
     * Polls the waiting-time status every 10 seconds for at most 18 ticks, the first at 10 s and
     * the last at 180 s. Accepted or rejected sends the matching response broadcast and ends the
     * poll. Running out while the last status is requested sends a no-response. A 404 also counts
     * as no response, other HTTP errors go to onFail, and any other error just ends the poll.
     * Results are handled on the main thread.
     */
    public void setupPullingForWaitingTimeRequest() {

        Log.i(TAG , "FUNCTION : setupPullingForWaitingTimeRequest");

        RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);

        final OngoingService that = this;

        //Pulling for 3 minutes till get an accept/reject
        ongoingRequestsSubscription = Observable
                .interval(10, TimeUnit.SECONDS)
                .take(18)
                .flatMap(interval -> {

                    // that.mRideInfo is read on every tick, so a ride replaced by the main poll is
                    // picked up.
                    return ServiceLocator.ApiClient.getOngoingManagerBI().getWaitingTimeStatus(that.mRideInfo.getId());

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Waiting>() {


                    @Override
                    public void onCompleted() {
                        Log.e(TAG , "FUNCTION : setupPullingForWaitingTimeRequest => onComplete");
                        // lastStatus is shared with the other two pollers.
                        if(lastStatus != null && lastStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.requested))
                            noResponseFromDriver();

                        RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.i(TAG , "FUNCTION : setupPullingForWaitingTimeRequest => onError => " + e.toString());
                        e.printStackTrace();

                        if(e instanceof HttpException)
                        {
                            if(((HttpException)e).code() == 404)
                                noResponseFromDriver();
                            else
                                OngoingService.this.onFail(e);

                        }

                        RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                    }

                    @Override
                    public void onNext(Waiting waitingObj) {

                        Log.i(TAG , "FUNCTION : setupPullingForWaitingTimeRequest => onNext");

                        if(waitingObj != null){
                            Log.i(TAG , "FUNCTION : setupPullingForWaitingTimeRequest => onNext => status => " + waitingObj.getStatus());

                            // valueOf throws IllegalArgumentException for a status string that is
                            // not an enum name.
                            OngoingRequest.ONGOING_REQUEST_STATUS status = OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(waitingObj.getStatus());

                            lastStatus = status;
                            if(status == OngoingRequest.ONGOING_REQUEST_STATUS.accepted){
                                requestAcceptedByDriverEvent();
                                RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                            }
                            else if(status == OngoingRequest.ONGOING_REQUEST_STATUS.rejected){
                                requestRejectedByDriverEvent();
                                RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                            }
                        }
                        else{
                            Log.i(TAG , "FUNCTION : setupPullingForWaitingTimeRequest => onNext => waitingObj is null");
                        }
                    }
                });
    }

    /**
     * Same 10-second, 18-tick poll and the same outcome rules as the waiting-time poller, run
     * against the round-trip status.
     */
    public void setupPullingForRoundTripRequest() {

        Log.i(TAG , "FUNCTION : setupPullingForRoundTripRequest");

        RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);

        final OngoingService that = this;

        //Pulling for 3 minutes till get an accept/reject
        ongoingRequestsSubscription = Observable
                .interval(10, TimeUnit.SECONDS)
                .take(18)
                .flatMap(interval -> {

                    return ServiceLocator.ApiClient.getOngoingManagerBI().getRoundTripStatus(that.mRideInfo.getId());

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RoundTrip>() {


                    @Override
                    public void onCompleted() {
                        Log.i(TAG , "FUNCTION : setupPullingForRoundTripRequest => onComplete");
                        if(lastStatus != null && lastStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.requested))
                            noResponseFromDriver();

                        RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.i(TAG , "FUNCTION : setupPullingForRoundTripRequest => onError => " + e.toString());
                        e.printStackTrace();

                        if(e instanceof HttpException)
                        {
                            if(((HttpException)e).code() == 404)
                                noResponseFromDriver();
                            else
                                OngoingService.this.onFail(e);

                        }

                        RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                    }

                    @Override
                    public void onNext(RoundTrip roundTripObj) {

                        Log.i(TAG , "FUNCTION : setupPullingForRoundTripRequest => onNext");

                        if(roundTripObj != null){
                            Log.i(TAG , "FUNCTION : setupPullingForRoundTripRequest => onNext => status => " + roundTripObj.getStatus());

                            OngoingRequest.ONGOING_REQUEST_STATUS status = OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(roundTripObj.getStatus());

                            lastStatus = status;
                            if(status == OngoingRequest.ONGOING_REQUEST_STATUS.accepted){
                                requestAcceptedByDriverEvent();
                                RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                            }
                            else if(status == OngoingRequest.ONGOING_REQUEST_STATUS.rejected){
                                requestRejectedByDriverEvent();
                                RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                            }
                        }
                        else{
                            Log.i(TAG , "FUNCTION : setupPullingForRoundTripRequest => onNext => roundTripObj is null");
                        }
                    }
                });
    }

    /**
     * Same poll against the second-destination status. On completion it only performs the
     * no-response check; the completed interval has already ended its own subscription.
     */
    public void setupPullingForSecondDestinationRequest() {

        Log.i(TAG , "FUNCTION : setupPullingForSecondDestinationRequest");

        RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);

        final OngoingService that = this;

        //Pulling for 3 minutes till get an accept/reject
        ongoingRequestsSubscription = Observable
                .interval(10, TimeUnit.SECONDS)
                .take(18)
                .flatMap(interval -> {

                    return ServiceLocator.ApiClient.getOngoingManagerBI().getSecondDestinationStatus(that.mRideInfo.getId());

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SecondDestination>() {


                    @Override
                    public void onCompleted() {
                        Log.i(TAG , "FUNCTION : setupPullingForSecondDestinationRequest => onComplete");
                        if(lastStatus != null && lastStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.requested))
                            noResponseFromDriver();
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.i(TAG , "FUNCTION : setupPullingForSecondDestinationRequest => onError => " + e.toString());
                        e.printStackTrace();

                        if(e instanceof HttpException)
                        {
                            if(((HttpException)e).code() == 404)
                                noResponseFromDriver();
                            else
                                OngoingService.this.onFail(e);

                        }

                        RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);

                    }

                    @Override
                    public void onNext(SecondDestination secondDestinationObj) {

                        Log.i(TAG , "FUNCTION : setupPullingForSecondDestinationRequest => onNext");

                        if(secondDestinationObj != null){
                            Log.i(TAG , "FUNCTION : setupPullingForSecondDestinationRequest => onNext => status => " + secondDestinationObj.getStatus());

                            OngoingRequest.ONGOING_REQUEST_STATUS status = OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(secondDestinationObj.getStatus());

                            lastStatus = status;
                            if(status == OngoingRequest.ONGOING_REQUEST_STATUS.accepted){
                                requestAcceptedByDriverEvent();
                                RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                            }
                            else if(status == OngoingRequest.ONGOING_REQUEST_STATUS.rejected){
                                requestRejectedByDriverEvent();
                                RxHelper.unsubscribeIfNotNull(ongoingRequestsSubscription);
                            }
                        }
                        else{
                            Log.i(TAG , "FUNCTION : setupPullingForSecondDestinationRequest => onNext => secondDestinationObj is null");
                        }
                    }
                });
    }


    /**
     * Returns an Observable that sends nothing until subscribed; each subscription sends the
     * request again. Success emits true with no onCompleted. Failure forwards the error and shows
     * a toast on HTTP 403. In both cases the second-destination poller then starts. The inner call
     * is added to APISubscriptions, so onDestroy cancels it even while the caller is still
     * subscribed.
     */
    public Observable<Boolean> requestForSecondDestinationTrip(SecondDestination obj) {

        Log.i(TAG , "FUNCTION : requestForSecondDestinationTrip, LatLng : " + obj.getLat() + ", " + obj.getLng());

        final OngoingService that = OngoingService.this;

        return Observable.create((Subscriber<? super Boolean> subscriber)->{

            that.APISubscriptions.add(ServiceLocator.ApiClient.getOngoingManagerBI().requestSecondDestination(obj)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                            Log.i(TAG, "FUNCTION : requestForSecondDestinationTrip => onCompleted ");
                        }

                        @Override
                        public void onError(Throwable e) {

                            Log.i(TAG, "FUNCTION : requestForSecondDestinationTrip => onError " + e.toString());

                            e.printStackTrace();
                            // The error reaches the caller before the toast is shown and before
                            // the poller starts; the toast runs on the main thread because of
                            // observeOn.
                            subscriber.onError(e);

                            if(e instanceof HttpException){

                                if(((HttpException) e).code() == 403) {

                                    Toast.makeText(that, getString(R.string.text_you_do_not_have_suff_to_rq), Toast.LENGTH_SHORT).show();
                                }

                            }

                            setupPullingForSecondDestinationRequest();
                        }

                        @Override
                        public void onNext(Object successResponse) {

                            Log.i(TAG, "FUNCTION : requestForSecondDestinationTrip => onNext");
                            subscriber.onNext(true);

                            setupPullingForSecondDestinationRequest();
                        }
                    }) );
        });



    }

    /**
     * Same request pattern as requestForSecondDestinationTrip: emits true on success, forwards
     * errors, toasts on 403, and starts the round-trip poller either way.
     */
    public Observable<Boolean> requestForRoundTrip(RoundTrip roundTripObj) {

        Log.i(TAG , "FUNCTION : requestForRoundTrip");

        final OngoingService that = this;
        return Observable.create((Subscriber<? super Boolean> subscriber)->{

            that.APISubscriptions.add(ServiceLocator.ApiClient.getOngoingManagerBI().requestRoundTrip(roundTripObj)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {

                                    Log.i(TAG, "FUNCTION : requestForRoundTrip => onCompleted ");
                                }

                                @Override
                                public void onError(Throwable e) {

                                    Log.i(TAG, "FUNCTION : requestForRoundTrip => onError " + e.toString());

                                    e.printStackTrace();
                                    subscriber.onError(e);

                                    if(e instanceof HttpException){

                                        if(((HttpException) e).code() == 403) {

                                            Toast.makeText(that, getString(R.string.text_you_do_not_have_suff_to_rq), Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    setupPullingForRoundTripRequest();
                                }

                                @Override
                                public void onNext(Object successResponse) {

                                    Log.i(TAG, "FUNCTION : requestForRoundTrip => onNext");
                                    subscriber.onNext(true);

                                    setupPullingForRoundTripRequest();
                                }
                            }) );
        });
    }

    /**
     * Same request pattern again, ending in the waiting-time poller on both success and failure.
     */
    public Observable<Boolean> requestForWaitingTime(Waiting waitingObj) {

        Log.i(TAG , "FUNCTION : requestForWaitingTime");

        final OngoingService that = this;
        return Observable.create((Subscriber<? super Boolean> subscriber)->{

            that.APISubscriptions.add(ServiceLocator.ApiClient.getOngoingManagerBI().requestWaitTime(waitingObj)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                            Log.i(TAG, "FUNCTION : requestForWaitingTime => onCompleted ");
                        }

                        @Override
                        public void onError(Throwable e) {

                            Log.i(TAG, "FUNCTION : requestForWaitingTime => onError " + e.toString());

                            e.printStackTrace();
                            subscriber.onError(e);

                            if(e instanceof HttpException){

                                if(((HttpException) e).code() == 403) {

                                    Toast.makeText(that, getString(R.string.text_you_do_not_have_suff_to_rq), Toast.LENGTH_SHORT).show();
                                }

                            }

                            setupPullingForWaitingTimeRequest();
                        }

                        @Override
                        public void onNext(Object successResponse) {

                            Log.i(TAG, "FUNCTION : requestForWaitingTime => onNext");

                            subscriber.onNext(true);

                            setupPullingForWaitingTimeRequest();
                        }
                    }) );


        });
    }

    /**
     * One-off status read that starts no poller. It relays onNext, onCompleted and onError
     * unchanged to the caller on the main thread, and makes a fresh request for each subscription.
     */
    public Observable<SecondDestination> getSecondDestination() {

        Log.i(TAG , "FUNCTION : getSecondDestination");

        final OngoingService that = this;

        return Observable.create((Subscriber<? super SecondDestination> subscriber)->{


            that.APISubscriptions.add(ServiceLocator.ApiClient.getOngoingManagerBI().getSecondDestinationStatus(that.mRideInfo.getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<SecondDestination>() {
                                @Override
                                public void onCompleted() {

                                    Log.i(TAG , "FUNCTION : getSecondDestination => onComplete");
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG , "FUNCTION : getSecondDestination => onError" + e.toString());
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onNext(SecondDestination secondDestinationObj) {

                                    Log.i(TAG , "FUNCTION : getSecondDestination => onNext => " + secondDestinationObj);
                                    subscriber.onNext(secondDestinationObj);
                                }
                            }));
        });

    }

    /**
     * One-off read of the round-trip status; it relays all three signals on the main thread like
     * getSecondDestination.
     */
    public Observable<RoundTrip> getRoundTrip() {

        Log.i(TAG , "FUNCTION : getRoundTrip");

        final OngoingService that = this;

        return Observable.create((Subscriber<? super RoundTrip> subscriber)->{


            that.APISubscriptions.add(ServiceLocator.ApiClient.getOngoingManagerBI().getRoundTripStatus(that.mRideInfo.getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<RoundTrip>() {
                                @Override
                                public void onCompleted() {

                                    Log.i(TAG , "FUNCTION : getRoundTrip => onComplete");
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG , "FUNCTION : getRoundTrip => onError" + e.toString());
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onNext(RoundTrip roundTripObj) {

                                    Log.i(TAG , "FUNCTION : getRoundTrip => onNext => " + roundTripObj);
                                    subscriber.onNext(roundTripObj);
                                }
                            }));
        });
    }

    /**
     * One-off read of the waiting-time status; it relays all three signals on the main thread like
     * getSecondDestination.
     */
    public Observable<Waiting> getWaitingTime() {

        Log.i(TAG , "FUNCTION : getWaitingTime");

        final OngoingService that = this;

        return Observable.create((Subscriber<? super Waiting> subscriber)->{


            that.APISubscriptions.add(ServiceLocator.ApiClient.getOngoingManagerBI().getWaitingTimeStatus(that.mRideInfo.getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Waiting>() {
                                @Override
                                public void onCompleted() {

                                    Log.i(TAG , "FUNCTION : getWaitingTime => onComplete");
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG , "FUNCTION : getWaitingTime => onError" + e.toString());
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onNext(Waiting waitingObj) {

                                    Log.i(TAG , "FUNCTION : getWaitingTime => onNext => " + waitingObj);
                                    subscriber.onNext(waitingObj);
                                }
                            }));
        });
    }

    /**
     * For a CancelRideException, the reason's enum name is stored in UserSession, CANCELLATION
     * goes through the filter (and, if it passes, stops the service), and the timer is stopped.
     * For a ServerUnavailableException, the counter is never negative, so the pre-increment makes
     * the check true every time; the counter is then reset and SERVER_UNAVAILABLE_SERVICE is
     * broadcast. Other errors are only logged.
     */
    @Override
    public void onFail(Throwable error) {

        Log.e(TAG , "FUNCTION : onFail => " + error.toString());
        error.printStackTrace();
        if(error instanceof CancelRideException) {

            Log.e(TAG , "FUNCTION : onFail => CancelRideException");

            UserSession.setCancellationReason(this, ((CancelRideException) error).reason.name());

            doJobsWhenNewEventMessageActionReceived(new Intent("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION"));

            //Stop timer
            RxHelper.unsubscribeIfNotNull(mTimerSubscription);

        }
        else if (error instanceof ServerUnavailableException && ++mPullingFailCount > 0) {

            Log.e(TAG , "FUNCTION : onFail => serverUnavailableException");

            mPullingFailCount = 0;
            sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.SERVER_UNAVAILABLE_SERVICE"));

        }

    }

    /**
     * Inner class, so it holds the enclosing service instance. The private constructor means only
     * onBind creates it, and bindService casts the IBinder back to this type to get that instance.
     */
    class OngoingBinder extends Binder {

        public final String TAG = OngoingBinder.class.getName();

        private OngoingBinder() {}

        public OngoingService getService() {

            Log.i(TAG , "FUNCTION : getService");


            return OngoingService.this;
        }
    }

}
