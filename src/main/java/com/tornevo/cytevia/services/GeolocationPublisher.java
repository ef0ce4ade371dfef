/*
 * Runs an Android service that turns a stream of location fixes into actor-location messages. Each
 * message goes out as a broadcast intent and, once an MQTT manager is available, as an MQTT
 * publish on a topic built from the actor, the status, the reverse-geocoded address and the tile
 * zoom. onCreate builds the pipeline and starts the MQTT connect. onStartCommand, onBind and
 * onRebind read the actor data from the intent and call subscribe(), which starts the MQTT and
 * location subscriptions once, into a static CompositeSubscription. Each fix updates the last
 * known position when it has moved far enough, then passes an MQTT connection check that also
 * broadcasts status, then a cached geocode lookup, before it reaches the publish action.
 */
package com.tornevo.cytevia.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.location.LocationRequest;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.interfaces.FailureListener;
import com.tornevo.cytevia.interfaces.TopicBuilder;
import com.tornevo.cytevia.models.ActorInfo;
import com.tornevo.cytevia.models.ActorLocation;
import com.tornevo.cytevia.models.ActorStatus;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.Config;
import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.UserStatus;
import com.tornevo.cytevia.mqtt.MqttManager;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import d.a.a.a.a_2;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class GeolocationPublisher extends Service implements FailureListener {
    /**
     * Built once in the static block and shared by every instance as the request handed to the
     * source stream.
     */
    private static final LocationRequest SETTINGS_LOCATION_REQUEST;
    /**
     * Because this field is static, every instance shares it. subscribe() builds a new one only
     * when it is null or unsubscribed, which keeps repeated start or bind calls from adding
     * duplicate subscriptions.
     */
    private static CompositeSubscription mCompositeSubscription;
    private final IBinder mBinder = new GeolocationPublisherBinder();
    private NeksoApplication mApp;
    private String mRideID;
    private ActorLocation mActorLocation;
    private ActorInfo mActorInfo;
    private ActorStatus mStatus;
    private String mCarCategory;
    private Action1<Pair<Geolocation, Address>> mActionGeolocationPublish;
    private Observable<Pair<Geolocation, Address>> mLocationObservable;
    private MqttManager mMqttManager;
    private TopicBuilder mTopicsBI = ServiceLocator.ApiClient.getTopicBuilder();
    /**
     * This context is set by startService/bindService. The location pipeline broadcasts through
     * the service itself, so a restart with a redelivered intent does not need it.
     */
    private static Context mContext;
    private AtomicInteger mDisconnectInterval = new AtomicInteger(0);
    /**
     * Holds the cached reverse-geocode stream; null means the next fix makes a new request.
     */
    private AtomicReference<Observable<Address>> mAddressObservableCache = new AtomicReference<>();
    /**
     * Last position that moved more than 25 from the previous kept one, as measured by
     * Functions.distanceBetween; it is null until the first fix.
     */
    private AtomicReference<Geolocation> mLastGeolocation = new AtomicReference<>();
    /**
     * This is an initial value only; onCreate and every published fix overwrite it with the
     * configured tile zoom, or with 15 when no config is stored.
     */
    private int mZoom = 20;

    static {
        LocationRequest request = new LocationRequest();
        request.a = 100;
        SETTINGS_LOCATION_REQUEST = request.a(10000).b(10000);
    }

    /**
     * Wraps the actor's id, info and status in an ActorLocation and adds the topic status name. No
     * ride id or car category is put in this intent, so onStartCommand reads mCarCategory as null.
     */
    public static void startService(Context context, ActorInfo actorInfo, ActorStatus status, ActorStatus topic) {
        mContext = context;
        context.startService(new Intent(context, GeolocationPublisher.class)
                .putExtra("com.tornevo.cytevia.intent.data.ACTOR_LOCATION", new ActorLocation.Builder()
                        .setId(actorInfo.getId())
                        .setActorInfo(actorInfo)
                        .setStatus(status)
                        .build())
                .putExtra("com.tornevo.cytevia.intent.data.TOPIC_STATUS", topic.name()));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, GeolocationPublisher.class));
    }

    /**
     * Stops any started instance first, then returns an Observable that binds only when
     * subscribed. Each subscription builds its own intent and binding, emits the service once
     * connected, and is unsubscribed when the service disconnects.
     */
    public static Observable<GeolocationPublisher> bindService(Context context, DriverInfo actorInfo,
                                                               ActorStatus status, ActorStatus topic, String rideID) {
        mContext = context;
        stopService(context);
        return Observable.create((Observable.OnSubscribe<GeolocationPublisher>) subscriber -> {
            // Unlike startService, this intent also carries the ride id and the car category, so
            // getCarInfo() must be non-null here.
            Intent intent = new Intent(context, GeolocationPublisher.class)
                    .putExtra("com.tornevo.cytevia.intent.data.ACTOR_LOCATION", new ActorLocation.Builder()
                            .setId(actorInfo.getId())
                            .setActorInfo(actorInfo)
                            .setStatus(status)
                            .setRideID(rideID)
                            .build())
                    .putExtra("com.tornevo.cytevia.intent.data.TOPIC_STATUS", topic.name())
                    .putExtra("com.tornevo.cytevia.intent.data.CAR_CATEGORY", actorInfo.getCarInfo().getCategory());

            ServiceConnection connection = new ServiceConnection() {
                @Override
                public final void onServiceConnected(ComponentName name, IBinder service) {
                    // The cast only holds when the binder is this class's own
                    // GeolocationPublisherBinder, that is, a same-process binding.
                    subscriber.onNext(((GeolocationPublisherBinder) service).getService());
                }

                @Override
                public final void onServiceDisconnected(ComponentName name) {
                    RxHelper.unsubscribeIfNotNull(subscriber);
                }
            };

            // BIND_AUTO_CREATE creates the service if it is not running, and BIND_NOT_FOREGROUND
            // keeps this binding from raising the service to foreground priority.
            context.bindService(intent, connection, BIND_AUTO_CREATE | BIND_NOT_FOREGROUND);
            // Ties the connection to the subscriber, so that unsubscribing goes through
            // RxHelper.onUnsubscribeService with this context and connection.
            subscriber.add(RxHelper.onUnsubscribeService(context,
                    connection));
        });
    }

    public GeolocationPublisher() {
        // Runs for each (location, address) pair. It publishes only while MQTT is connected and
        // the manager has arrived, and otherwise drops the fix silently.
        mActionGeolocationPublish = pair -> {
            // The config is re-read on every fix, so a changed tile zoom takes effect on the next
            // publish.
            if (SharedPreferencesHelper.has(GeolocationPublisher.this, SharedPreferencesHelper.Property.CONFIG)) {
                mZoom = SharedPreferencesHelper.get(GeolocationPublisher.this, SharedPreferencesHelper.Property.CONFIG,
                        Config.class).getTileZoom();
            } else {
                mZoom = 15;
            }

            Geolocation newGeolocation = pair.first;
            Address address = pair.second;

            // The pipeline has already set mLastGeolocation by this point. If it lies more than
            // 10000 from the cached address's position, the cache is cleared, so the next fix (not
            // this one) triggers a new geocode request.
            if (Functions.distanceBetween(mLastGeolocation.get(), address.getGeolocation()) > 10000) {
                mAddressObservableCache.set(null);
            }

            // Copies the geocoded address but swaps in the current fix, so the topic reflects
            // where the actor is now rather than where the address was looked up.
            Address newAddress = new Address.Builder(pair.second)
                    .setGeolocation(newGeolocation)
                    .build();

            if (MqttManager.isConnected()) {
                Log.e("AddTopic_loc", "" + System.currentTimeMillis());
                // Copies mActorLocation, sets actorInfo and status to null, and stamps the current
                // fix, the ride id and the time.
                ActorLocation actorLocation = new ActorLocation.Builder(mActorLocation)
                        .setActorInfo(null)
                        .setGeolocation(newGeolocation)
                        .setStatus(null)
                        .setRideID(mRideID)
                        .setTimestamp(System.currentTimeMillis())
                        .build();

                // The broadcast goes out before the manager check, so listeners get the location
                // even while mMqttManager is still null.
                sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.ACTOR_LOCATION")
                        .putExtra("com.tornevo.cytevia.intent.data.ACTOR_LOCATION", actorLocation));
                // mMqttManager is only assigned by getMqttObserver(). It stays null until that
                // observer has emitted, and a fix before then is not published.
                if (mMqttManager != null) {
                    mMqttManager.publish(mTopicsBI.build(mActorInfo, mStatus,
                            newAddress, mZoom), actorLocation);
                }
            }
        };
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        setupLocationObservable();
        mApp = ((NeksoApplication) getApplication());
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Routes a bind through the same setup as a start, so a bound-only instance also reads the
        // extras and subscribes; all clients get the same binder.
        onStartCommand(intent, 0, 0);
        return mBinder;
    }

    @Override
    public final void onRebind(Intent intent) {
        onStartCommand(intent, 0, 0);
        super.onRebind(intent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The intent must carry the ACTOR_LOCATION and TOPIC_STATUS extras, since a missing or
        // unknown status name makes ActorStatus.valueOf throw. Each call replaces the actor data
        // used by the publish action, even when subscribe() finds its subscriptions already
        // running.
        mActorLocation = (ActorLocation) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.ACTOR_LOCATION");
        mRideID = mActorLocation.getRideID();
        mActorInfo = mActorLocation.getActorInfo();
        mStatus = ActorStatus.valueOf(intent.getStringExtra("com.tornevo.cytevia.intent.data.TOPIC_STATUS"));
        mCarCategory = intent.getStringExtra("com.tornevo.cytevia.intent.data.CAR_CATEGORY");
        subscribe();
        // Asks the system to restart a killed service with the last intent, so these extras are
        // available again on restart.
        return START_REDELIVER_INTENT;
    }

    @Override
    public final void onDestroy() {
        // Unsubscribes the shared static subscription, which also ends any subscriptions another
        // instance placed in it.
        RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
        super.onDestroy();
    }

    public final void subscribe() {
        // The check is against the static field, so a call while subscriptions are running does
        // nothing.
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
            mCompositeSubscription.add(getMqttObserver().subscribe());
            mCompositeSubscription.add(mLocationObservable
                    .subscribe(mActionGeolocationPublish, RxHelper.onFail(this)));
        }
    }

    public final void unsubscribe() {
        RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
        // Clearing the cache makes the first fix after the next subscribe() request a fresh
        // address.
        mAddressObservableCache.set(null);
    }

    /**
     * Errors from the location pipeline end here without any action.
     */
    @Override
    public final void onFail(Throwable throwable) {
    }

    /**
     * Returns the whole pipeline rather than a stored address; it is null until onCreate has run.
     */
    public final Observable<Pair<Geolocation, Address>> getLastAddress() {
        return mLocationObservable;
    }

    /**
     * Reads the position kept by the pipeline, which is null before the first fix.
     */
    public final synchronized Geolocation getLastGeolocation() {
        return mLastGeolocation.get();
    }

    private void setupLocationObservable() {
        if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG)) {
            mZoom = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG,
                    Config.class).getTileZoom();
        } else {
            mZoom = 15;
        }

        // The connection is started here, ahead of any subscription, and its state is then polled
        // on each fix through MqttManager.isConnected().
        MqttManager.connect();
        mLocationObservable = new a_2(this)
                .a(SETTINGS_LOCATION_REQUEST)
                .subscribeOn(Schedulers.io())
                .map(RxHelper.applyLocationToGeolocation())
                .doOnNext(newGeolocation -> {
                    // Example: with a kept fix already set, a new fix 10 away leaves it unchanged,
                    // while one 30 away replaces it; every fix still continues down the stream
                    // either way.
                    if (mLastGeolocation.get() == null || Functions.distanceBetween(mLastGeolocation.get(),
                            newGeolocation) > 25) {
                        mLastGeolocation.set(newGeolocation);
                    }
                })
                .flatMap(geolocation -> {
                    if (MqttManager.isConnected()) {
                        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.data.USER_STATUS_CHANGED")
                                .putExtra("com.tornevo.cytevia.intent.data.USER_STATUS", UserStatus.MQTT_CONNECT.name()));
                        // Any connected fix resets the counter, so the disconnect count only
                        // covers an unbroken run of failed checks.
                        mDisconnectInterval.set(0);
                        return Observable.just(geolocation);
                    } else {
                        // Report a disconnect only after three consecutive failed checks
                        if (mDisconnectInterval.incrementAndGet() >= 3) {
                            sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.data.USER_STATUS_CHANGED")
                                    .putExtra("com.tornevo.cytevia.intent.data.USER_STATUS", UserStatus.MQTT_DISCONNECT.name()));
                            // Resetting after the broadcast repeats it on every third disconnected
                            // fix during a long outage, for example on the 3rd, 6th and 9th.
                            mDisconnectInterval.set(0);
                        }
                        // never() drops this fix without completing, so the outer stream keeps
                        // running.
                        return Observable.never();
                    }
                })
                .flatMap(geolocation -> {
                    // One geocode request is cached and reused for all later fixes until the cache
                    // is cleared. Every later fix is paired with the same address. A failed
                    // request clears the cache and drops its fixes, so the next fix asks again.
                    if (mAddressObservableCache.get() == null) {
                        // cache() replays the single address to every later fix, and the error
                        // path turns a failed request into an empty stream.
                        mAddressObservableCache.set(ServiceLocator.ApiClient.getRestClient()
                                .getGeoReverse(geolocation.getLatitude(),
                                        geolocation.getLongitude(), mZoom)
                                .doOnError(throwable -> mAddressObservableCache.set(null))
                                .onErrorResumeNext(Observable.<Address>empty())
                                .cache());
                    }
                    // combineLatest emits once the address arrives; if the address stream
                    // completes empty, no pair is emitted for this fix.
                    return Observable.combineLatest(Observable.just(geolocation),
                            mAddressObservableCache.get(), Pair::new);
                });
    }

    private Observable<MqttManager> getMqttObserver() {
        // Assigns mMqttManager for the publish action when the manager is emitted; errors are
        // replaced by RxHelper.errorNever() instead of reaching the composite subscription.
        return MqttManager.getInstance(this, NeksoApplication.getMqttConfig())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnNext(mqttManager -> mMqttManager = mqttManager)
                .onErrorResumeNext(RxHelper.<MqttManager>errorNever());
    }

    /**
     * onBind hands out this binder, and clients reach the service instance directly through
     * getService().
     */
    class GeolocationPublisherBinder extends Binder {
        private GeolocationPublisherBinder() {
        }

        public GeolocationPublisher getService() {
            return GeolocationPublisher.this;
        }
    }
}
