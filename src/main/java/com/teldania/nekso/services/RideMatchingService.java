/*
 * Runs a started Android service that creates a ride request through the business delegate and
 * then waits for a driver to accept it. In open mode it publishes the request over MQTT at
 * half-response-time intervals and listens for acceptances on an MQTT topic. In both modes it also
 * listens for local RIDE_ACCEPTANCE broadcasts. The first matching acceptance, or the fallback
 * after the expiration timeout, goes to availableDriver, which saves an ongoing ride, starts
 * OngoingService, broadcasts the outcome and stops the service. Static fields hold the request,
 * the status and the wait subject so callers can query them without binding, and startService must
 * run first because it creates the subject that getWait reads. Preferred mode targets the single
 * driver passed in the intent and neither publishes nor subscribes over MQTT.
 */
package com.teldania.nekso.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.business.TopicsBI;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotAcceptableException;
import com.teldania.nekso.models.AcceptRequest;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.RideRequestStatus;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.notifications.RideMatchingNotification;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.rx.android.content.ContentObservable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Driver Matching Service.
 * Publish ride request (with wait time pump of one-half response time, starting with 0)
 * Subscribe to acceptance responses
 * Once a driver has accepted, stops all subscriptions and the service
 */
public class RideMatchingService extends Service implements OnObserverFailure {

    private static final boolean MQTT_RIDE_CREATION_ENABLED = false;
    /**
     * Manager to extract Subscription/Publication topics
     */
    TopicsBI topicManager = Constants.BUSINESS_DELEGATE.getTopicsBI();
    /**
     * Subscriber for Broadcast messages
     */
    private CompositeSubscription mServiceSubscription;
    /**
     * Current request subscriber
     */
    private Subscription mSubscription;
    /**
     * Selected Driver
     */
    private DriverInfo mDriver;
    /**
     * Selected Driver position
     */
    private Geolocation mDriverPosition;
    /**
     * Functional request
     */
    private static RideRequest mRideRequest;
    /**
     * Service status (start/stop)
     */
    private static AtomicReference<String>
            mServiceStatus = new AtomicReference<>("com.teldania.nekso.passenger.intent.action.STOP_SERVICE");
    /**
     * Initialized flow pump by the service starting time
     * The way to build "Wait until" counter publisher
     */
    private static ReplaySubject<Long> mWaitPublishSubject;
    /**
     * Preferred mode is ON for one driver only
     */
    private static boolean mPreferredMode;

    /**
     * Start ride matching service
     * @param context The context caller
     * @param request RideRequest to be published
     */
    public static void startService(Context context, RideRequest request) {

        // A new ReplaySubject is created for each start, so getWait subscribers replay only this
        // request's expiration time and -1 marker. It is created here, before the service starts,
        // because setupRequestRide pushes into it later from onStartCommand.
        mWaitPublishSubject = ReplaySubject.create();

        // The request travels as a serializable extra and is read back in onStartCommand under the
        // same key.
        context.startService(new Intent(context, RideMatchingService.class)
                .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", request));
    }

    /**
     * Start ride matching service in preferred mode
     * @param context The context caller
     * @param request RideRequest to be published
     */
    public static void startService(Context context, RideRequest request, DriverInfo driver,
                                    Geolocation driverPosition) {

        mWaitPublishSubject = ReplaySubject.create();

        // The presence of the preferred-driver extra is what switches onStartCommand into
        // preferred mode, and the location extra is read back there as a Geolocation.
        context.startService(new Intent(context, RideMatchingService.class)
                .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", request)
                .putExtra("com.teldania.nekso.intent.data.DRIVER_PREFERRED", driver)
                .putExtra("com.teldania.nekso.intent.data.ACTOR_LOCATION", driverPosition));
    }

    /**
     * Bind a Publisher to service
     * The bound service is available until the subscription is unsubscribed
     * @param context The context caller
     * @return The Publisher to Ride matching service
     */
    public static Observable<RideMatchingService> bindService(@NonNull Context context) {
        // Each subscription makes its own binding and receives the service instance once
        // connected, and unsubscribing unbinds through the hook that bindSubscriber adds.
        return Observable.create(subscriber -> bindSubscriber(context, subscriber));
    }

    static void bindSubscriber(@NonNull Context context, final Subscriber subscriber) {

        Intent intent = new Intent(context, RideMatchingService.class);
        final ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The cast holds because onBind always returns a RideMatchingBinder.
                subscriber.onNext(((RideMatchingBinder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Unsubscribing when the service disconnects also runs the unbind hook added
                // below.
                RxHelper.unsubscribeIfNotNull(subscriber);
            }
        };
        // With flags 0 (no BIND_AUTO_CREATE), Android does not create the service, so nothing is
        // emitted until startService has started it.
        context.bindService(intent, mConnection, 0);

        // Ties the connection's lifetime to the subscription, so the caller only has to
        // unsubscribe to unbind.
        subscriber.add(RxHelper.onUnsubscribeService(context, mConnection));
    }

    /**
     * Stopping the service runs onDestroy, which marks the status stopped and clears the static
     * request.
     */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, RideMatchingService.class));
    }

    public static String getStatus() {
        return mServiceStatus.get();
    }

    public static boolean isStarted() {
       // Compares case-insensitively with the action string that setStatus last stored.
       return "com.teldania.nekso.passenger.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped() {
        return "com.teldania.nekso.passenger.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static RideRequest getRideRequest() {
        return mRideRequest;
    }

    public DriverInfo getDriverPreferred() {
        return mDriver;
    }

    public static boolean isDriverPreferredMode() {
        return mPreferredMode;
    }

    public static Observable<Long> getWait() {
        // Values are dropped while no request exists. A positive value is the expiration time and
        // becomes remaining milliseconds: with an expiration of 60000 and a request created 10000
        // ms ago, |10000 - 60000| = 50000. Non-positive values such as the -1 pushed when the
        // timeout fallback starts pass through unchanged.
        return mWaitPublishSubject.asObservable().filter(mills -> mRideRequest != null)
                .map(mills -> mills > 0 ?
                        Math.abs(System.currentTimeMillis() - mRideRequest.getTimeCreated() - mills) : mills);
    }

    /**
     * Close request who has been previously sent to publisher
     */
    public Observable<Boolean> cancelRequest() {

        // Nothing is closed until setupRequestRide has stored the server's id, and in that case
        // the result completes empty. Otherwise the server close is followed by stopping matching
        // and publishing CLOSED over MQTT. A failure goes through isOngoing, which hands off to
        // OngoingService when the passenger already has a ride and then emits true.
        return mRideRequest.getId() != null ?
                Constants.BUSINESS_DELEGATE.getRidesBI().close(mRideRequest.getId())
                        .flatMap(aVoid -> {
                            // Matching stops before CLOSED is published, so the interval publisher
                            // cannot send the request again after the close.
                            RxHelper.unsubscribeIfNotNull(mSubscription);
                            return closeRequest();
                        })
                        .onErrorResumeNext(isOngoing(Observable.just(true))) : Observable.empty();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * Subscribe for STOP_SERVICE
         * Stops the service when STOP_SERVICE is received
         **/
        mServiceSubscription = new CompositeSubscription();
        // Receives STOP_SERVICE broadcasts, including those this service sends itself from onFail
        // and availableDriver, and the subscription lives until onDestroy.
        mServiceSubscription.add(
                ContentObservable.fromBroadcast(RideMatchingService.this,
                        new IntentFilter("com.teldania.nekso.passenger.intent.action.STOP_SERVICE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(RxHelper.applyIntentToAction())
                        .subscribe(action -> receiveBroadcast(action), RxHelper.onFail(this))
        );
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {

            // A null intent from a sticky restart, or a missing extra, throws here and is sent to
            // onFail, which stops the service.
            mRideRequest = (RideRequest) intent.getSerializableExtra("com.teldania.nekso.intent.data.RIDE_REQUEST");
            // In open mode, getPublisher copies this status into every publication.
            mRideRequest.setStatus(RideRequestStatus.PENDING);
            ActorLocation preferred = null;

            // The assignment records the mode on every start, from whether the preferred-driver
            // extra is present.
            if (mPreferredMode = intent.hasExtra("com.teldania.nekso.intent.data.DRIVER_PREFERRED")) {

                mDriver = (DriverInfo) intent.getSerializableExtra("com.teldania.nekso.intent.data.DRIVER_PREFERRED");
                mDriverPosition = (Geolocation) intent.getSerializableExtra("com.teldania.nekso.intent.data.ACTOR_LOCATION");
                // The preferred driver's id goes on the request passed to create(), and the
                // notification gets an ActorLocation for that driver.
                mRideRequest.setPreferred(mDriver.getId());
                preferred = new ActorLocation.Builder().setId(mDriver.getId()).setActorInfo(mDriver).build();
            }

            // Runs the service in the foreground with the matching notification, which
            // stopForeground removes in onDestroy.
            startForeground(7777,
                    RideMatchingNotification.build(this, mRideRequest, preferred));

            // The status is set before subscribing, so isStarted is already true while matching
            // runs.
            setStatus("com.teldania.nekso.passenger.intent.action.START_SERVICE");

            setupRequestRide(); //Doing subscribe in onStartCommand method
        } catch (Exception ex) {
            onFail(ex);
        }

        // START_STICKY asks Android to restart the service if it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RideMatchingBinder();
    }

    @Override
    public void onDestroy() {
        // Teardown marks the status stopped and unsubscribes both subscriptions, then clears the
        // static request so getRideRequest returns null and getWait drops values.
        stopForeground(true);

        setStatus("com.teldania.nekso.passenger.intent.action.STOP_SERVICE");
        super.onDestroy();
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        RxHelper.unsubscribeIfNotNull(mSubscription);
        mRideRequest = null;
    }

    /**
     * The filter registered in onCreate only delivers STOP_SERVICE, so this stores that status and
     * stops the service.
     */
    public void receiveBroadcast(String action) {
        setStatus(action);

        switch (action) {
            case "com.teldania.nekso.passenger.intent.action.STOP_SERVICE":
                stopSelf();
                break;
        }
    }

    final void availableDriver(AcceptRequest acceptRequest) {

        // Stops the publisher and listeners first, so no further publication or acceptance arrives
        // while the ride is being built.
        RxHelper.unsubscribeIfNotNull(mSubscription);

        // The acceptance is tested against the passenger's id taken from the request's actor info.
        if (!acceptRequest.wasRejected(mRideRequest.getActorInfo().getId())) {

            DriverInfo driver = (DriverInfo) acceptRequest.getActorLocation().getActorInfo();

            // In preferred mode the price comes from the request, which setupRequestRide updated
            // from the create() response. Otherwise it comes from the driver's acceptance.
            RideInfo ride = new RideInfo.Builder()
                    .setId(acceptRequest.getId())
                    .setPickup(mRideRequest.getPickup())
                    .setDropoff(mRideRequest.getDropoff())
                    .setPassengerInfo((PassengerInfo) mRideRequest.getActorInfo())
                    .setDriverInfo(driver)
                    .setPriceInfo(isDriverPreferredMode() ?
                            mRideRequest.getPriceInfo() : acceptRequest.getPriceInfo())
                    .setDriverPosition(acceptRequest.getActorLocation().getGeolocation())
                    .setPreferred(isDriverPreferredMode())
                    .setStatus(RideStatus.ONGOING)
                    .setPaymentInfo(mRideRequest.getPaymentInfo())
                    .build();

            // The ride is saved to preferences before OngoingService is started with it.
            SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, ride);

            OngoingService.startService(this, ride);
            sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.RIDE_ACCEPTED"));
        } else {
            // A rejection carrying this request's id is reported as RIDE_REJECTED. Any other id,
            // including the null id that mapper gives for NO_RESPONSE, is reported as
            // STOP_SERVICE, which this service's own receiver also handles.
            sendBroadcast(new Intent(mRideRequest.getId().equalsIgnoreCase(acceptRequest.getId()) ?
                    "com.teldania.nekso.passenger.intent.action.RIDE_REJECTED"
                    : "com.teldania.nekso.passenger.intent.action.STOP_SERVICE"));
        }

        // Close ride request (if non preferred mode)
        if (!isDriverPreferredMode()) {
            // In open mode a CLOSED message is published before stopping. closeRequest always ends
            // by emitting true, within five seconds at most, so stopSelf is reached.
            mServiceSubscription.add(closeRequest().subscribe(aBoolean -> stopSelf(), RxHelper.emptyError()));
        } else {
            // Preferred mode published nothing over MQTT, so there is nothing to close.
            stopSelf();
        }
    }

    private void setupRequestRide() {
        try {
            // create() returns the server's ride, and flatMap turns it into the matching flow,
            // whose single result goes to availableDriver. Errors go through isOngoing, whose
            // continuation here is an error, so onFail still runs after a hand-off to
            // OngoingService.
            mSubscription = Constants.BUSINESS_DELEGATE.getRidesBI().create(mRideRequest, mDriver, mDriverPosition)
                .flatMap(ride -> {

                    /**
                     * Assign ride id and timing from server
                     **/
                    mRideRequest.setCreatedTime(System.currentTimeMillis());
                    // Creation time is set just before the expiration is pushed, so the getWait
                    // countdown starts from the full expiration time.
                    mWaitPublishSubject.onNext(ride.getExpirationTime());
                    // The server id is needed by the acceptance filters, getSubscriber's topic,
                    // cancelRequest and closeRequest, so it has to be set before any of them run.
                    mRideRequest.setId(ride.getId());
                    // The response time sets the publishing interval in getPublisher.
                    mRideRequest.setResponseTime(ride.getResponseTime());

                    /**
                     * Update ride request price info
                     */
                    mRideRequest.setPriceInfo(ride.getPriceInfo());

                    // combineLatest emits only after both sides have emitted, and it keeps the
                    // acceptance. The publisher emits true per publication, or once in preferred
                    // mode, or true on timeout. The acceptance side merges broadcast and MQTT
                    // acceptances and keeps the first one whose id matches or is null. If none
                    // arrives before the expiration time, the server is asked whether a ride is
                    // ongoing and -1 is pushed to the wait subject. In preferred mode a failure of
                    // that check becomes an acceptance built from the preferred driver and the
                    // request's price.
                    return Observable.combineLatest(
                            getPublisher(ride.getResponseTime(), ride.getExpirationTime()).
                                    timeout(ride.getExpirationTime(), TimeUnit.MILLISECONDS, Observable.just(true)),
                            Observable.merge(ContentObservable.fromBroadcast(this,
                                        Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.RIDE_ACCEPTANCE"))
                                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                .map(intent -> (RideInfo) intent.getSerializableExtra("com.teldania.nekso.intent.data.RIDE"))
                                .filter(rideInfo -> mRideRequest.getId().equalsIgnoreCase(rideInfo.getId()))
                                .map(mapper()), getSubscriber()
                                            .filter(acceptRequest -> acceptRequest.getId() == null ||
                                                    mRideRequest.getId().equalsIgnoreCase(acceptRequest.getId())))
                                    .first()
                                    .timeout(ride.getExpirationTime(), TimeUnit.MILLISECONDS,
                                Constants.BUSINESS_DELEGATE.getRidesBI().isOngoing(mRideRequest.getActorInfo().getId())
                                            .doOnSubscribe(() -> mWaitPublishSubject.onNext(-1L))
                                    .map(mapper())
                                            .onErrorResumeNext(throwable -> isDriverPreferredMode() ?
                                            Observable.just(new AcceptRequest.Builder().setId(mRideRequest.getId())
                                                    .setActorInfo(mRideRequest.getActorInfo())
                                                    .setPriceInfo(mRideRequest.getPriceInfo())
                                                    .setActorLocation(
                                                            new ActorLocation.Builder().setActorInfo(mDriver)
                                                                    .setGeolocation(mDriverPosition).build())
                                            .build()) : Observable.<AcceptRequest>error(throwable)))
                                    , (sent, acceptRequest) -> acceptRequest);
                })
                .onErrorResumeNext(isOngoing(Observable.<AcceptRequest>error(NotAcceptableException.create())))
                    .subscribe(acceptRequest -> availableDriver(acceptRequest),
                            RxHelper.onFail(this));
        } catch (Exception ex) {
            // Exceptions thrown while building the flow, such as from a missing request id, stop
            // the service the same way as stream errors.
            onFail(ex);
        }
    }

    private void setStatus(@NonNull String status) {
        RideMatchingService.mServiceStatus.set(status);
    }

    /**
     * Publishes floor((expiration - response) / (response / 2)) + 1 times, once per half response
     * time starting at 0. For example, a response time of 20000 and an expiration of 60000 give
     * 40000 / 10000 + 1 = 5 sends, at 0, 10, 20, 30 and 40 seconds.
     */
    private Observable<Boolean> getPublisher(long responseTime, long expirationTime) {

        // Number of publications at half response time intervals within the expiration time
        int iterations = (int) ((expirationTime - responseTime) / (responseTime * 0.5)) + 1;

        // Preferred mode emits a single true. In open mode each interval tick, once an MQTT
        // connection has been emitted, publishes a minimal request with id, status and a fresh
        // timestamp. A failed publish is retried once and then replaced by true, so one bad send
        // does not end matching.
        return !isDriverPreferredMode() ?
                Observable.combineLatest(MqttManager
                        .connect(this, NeksoApplication.getDeviceID())
                        .throttleFirst(100L,
                                TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext(RxHelper.errorNever()),
                        Observable.interval(0L, responseTime / 2L, TimeUnit.MILLISECONDS)
                                .filter(station -> station < iterations),
                        (mqtt, aLong) -> mqtt)
                        .flatMap(mqtt -> mqtt.publish(
                                isDriverPreferredMode() ? mRideRequest.putTimestamp(System.currentTimeMillis()) :
                                        new RideRequest.Builder().setId(mRideRequest.getId())
                                                .setStatus(mRideRequest.getStatus())
                                                .setTimestamp(System.currentTimeMillis())
                                                .build(),
                                isDriverPreferredMode() ?
                                        topicManager.getPubSubsPreferredRequestTopic(mDriver, mRideRequest.getPickup()) :
                                        topicManager.getPubRideRequestTopic(mRideRequest, 15,
                                        mRideRequest.getSelectedCarCategory()),
                                1)
                                .subscribeOn(Schedulers.io())
                                .retry(1L)
                                .onErrorResumeNext(ex -> Observable.just(true))) :

                Observable.just(true);
    }

    /**
     * The AcceptRequest carries the request id and mDriver only so the topic manager can derive
     * the acceptance topic. In preferred mode the result never emits, leaving broadcasts and the
     * timeout fallback as the only sources.
     */
    private Observable<AcceptRequest> getSubscriber() {

        AcceptRequest request = new AcceptRequest.Builder()
                .setId(mRideRequest.getId())
                .setActorInfo(mDriver)
                .build();

        return MqttManager.connect(this, NeksoApplication.getDeviceID())
                .throttleFirst(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(RxHelper.errorNever())
                .flatMap(mqtt -> isDriverPreferredMode() ?
                        Observable.<AcceptRequest>never() : mqtt.subscribe(topicManager.getSubsAcceptRequestTopic(request), AcceptRequest.class)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxHelper.errorNever()));
    }

    /**
     * Always ends by emitting true: a publishing error becomes true, and if nothing is emitted
     * within five seconds the timeout emits true.
     */
    private Observable<Boolean> closeRequest() {
        return MqttManager.connect(this, NeksoApplication.getDeviceID())
                .throttleFirst(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(mqtt -> mqtt.publish(new RideRequest.Builder()
                                .setId(mRideRequest.getId())
                                .setStatus(RideRequestStatus.CLOSED)
                                .setTimestamp(System.currentTimeMillis())
                                .build(),
                        topicManager.getPubRideRequestTopic(mRideRequest, 15,
                                mRideRequest.getSelectedCarCategory()),
                        1))
                .onErrorResumeNext(ex -> Observable.just(true))
                .timeout(5L, TimeUnit.SECONDS, Observable.just(true));
    }

    /**
     * Builds an error handler. A NotAcceptableException with any code except 639 makes it look up
     * the passenger's ongoing ride, start OngoingService with it, broadcast RIDE_ACCEPTED, stop
     * this service and continue with the given flow. Every other error is passed on.
     */
    private <T> Func1<Throwable, Observable<T>> isOngoing(final Observable<T> flow) {

        return throwable -> {

            // The cast expects every error reaching this handler to be a NeksoException.
            NeksoException ex = (NeksoException) throwable;

            boolean isOngoingException = ex instanceof NotAcceptableException &&
                    ex.getCode() != 639;

            return isOngoingException ?
                    Constants.BUSINESS_DELEGATE.getRidesBI()
                            .isOngoing(mRideRequest.getActorInfo().getId())
                            .flatMap(rideInfo -> {
                                // Start ongoing service and stop itself
                                OngoingService.startService(this, rideInfo);
                                sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.RIDE_ACCEPTED"));
                                stopSelf();

                                return flow;
                            }) : Observable.<T>error(ex);
        };
    }

    /**
     * Erroring the wait subject ends getWait subscribers. The STOP_SERVICE broadcast reaches both
     * the UI and this service's own receiver before stopSelf runs.
     */
    @Override
    public void onFail(Throwable throwable) {
        if (mWaitPublishSubject != null) mWaitPublishSubject.onError(throwable);
        sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.STOP_SERVICE"));
        stopSelf();
    }

    /**
     * NO_RESPONSE gives a null id and null actor info, REJECTED keeps the id with null actor info,
     * and every other status keeps the id and sets the passenger as actor. The driver and the
     * driver's position are always copied.
     */
    private Func1<RideInfo, AcceptRequest> mapper() {
        return rideInfo -> new AcceptRequest.Builder()
                .setId(rideInfo.getStatus().equals(RideStatus.NO_RESPONSE) ? null : rideInfo.getId())
                .setActorInfo(!rideInfo.getStatus().equals(RideStatus.NO_RESPONSE)
                && !rideInfo.getStatus().equals(RideStatus.REJECTED) ?
                mRideRequest.getActorInfo() : null)
                .setPriceInfo(rideInfo.getPriceInfo())
                .setActorLocation(new ActorLocation.Builder()
                        .setActorInfo(rideInfo.getDriverInfo())
                        .setGeolocation(rideInfo.getDriverPosition()).build())
                .build();
    }

    /**
     * onBind returns this binder, and bindSubscriber casts to it to reach the running service
     * instance.
     */
    private class RideMatchingBinder extends Binder {
        public RideMatchingService getService() {
            return RideMatchingService.this;
        }
    }
}
