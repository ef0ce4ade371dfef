/*
 * Wraps a single process-wide Paho MQTT Android client behind static connection methods and RxJava
 * Observables. connect() lazily builds the client with fixed options and starts a connection
 * attempt only when STATUS moves from DISCONNECTED to CONNECTING; it reports each successful
 * connection or reconnection through a shared subject. Outgoing messages are serialized to JSON
 * and published on lower-cased topics, either fire-and-forget or as Observables of the broker's
 * acknowledgement. Incoming messages reach the nested callback manager, which drops a repeat of
 * the last id/timestamp pair and fans the rest out through one subject that per-topic Observables
 * filter, parse and type-check. Callers must let connect() create the client before subscribing,
 * because the callback manager exists only between creation and a successful disconnect.
 */
package com.teldania.nekso.mqtt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.models.Message;
import com.teldania.nekso.utils.JSONParser;
import com.teldania.nekso.utils.RxHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public final class MqttManager {
    /**
     * MQTT quality-of-service levels passed to MqttMessage.setQos and to client subscribe calls;
     * the default 0 means at-most-once delivery.
     */
    public static final int MQTT_QOS_1 = 0x01;
    public static final int MQTT_QOS_2 = 0x02;
    public static final int MQTT_QOS_DEFAULT = 0x00;

    /**
     * Lazily created singleton handed to connect() subscribers; it carries no state of its own,
     * since all state lives in the static fields below.
     */
    private static MqttManager INSTANCE;
    /**
     * The one live client, or null before create() and after a successful or failed disconnect;
     * every operation goes through assertInstance() or isConnected() before touching it.
     */
    private static final AtomicReference<MqttAndroidClient> CLIENT = new AtomicReference<>(null);
    /**
     * Shared options object reused for every connect; create() fills it only when it installs a
     * new client.
     */
    private static final MqttConnectOptions CONNECT_OPTIONS = new MqttConnectOptions();
    private static MqttCallbackManager CALLBACK_MANAGER = null;
    /**
     * Emits the manager each time a connection or automatic reconnection succeeds, and errors when
     * the first connect attempt fails; every connect() subscriber listens to it. After onError a
     * PublishSubject stays terminated under RxJava rules, so later subscribers receive that same
     * error.
     */
    private static final PublishSubject<MqttManager> subjectMqtt = PublishSubject.create();
    /**
     * Connection state kept alongside the client's own isConnected(), used to let only one caller
     * start a connection at a time.
     */
    private static final AtomicReference<Status> STATUS = new AtomicReference<>(Status.DISCONNECTED);

    private static synchronized MqttManager getInstance() {
        if (INSTANCE == null) INSTANCE = new MqttManager();
        return INSTANCE;
    }

    private MqttManager() {
    }

    /**
     * Precondition check shared by the public operations: it throws when no client has been
     * created, and callers turn that into an error or a false result.
     */
    private static synchronized void assertInstance() throws Exception {
        if (CLIENT.get() == null)
            throw new Exception("Instance not initialized...");
    }

    /**
     * Builds a client bound to the application context with in-memory persistence and automatic
     * acknowledgement. If a client already exists, the new instance is discarded and the options
     * are left unchanged.
     */
    private static synchronized void create(@NonNull Context context, @NonNull String clientId) {
        trace("Create client... " + clientId);
        MqttAndroidClient client = new MqttAndroidClient(context, "tcp://mqtt.broker.example", clientId, new MemoryPersistence(), MqttAndroidClient.Ack.AUTO_ACK);
        synchronized (CLIENT) {
            // The compare-and-set makes the first created client win, so options and callback
            // manager are installed exactly once per client lifetime.
            if (CLIENT.compareAndSet(null, client)) {
                CONNECT_OPTIONS.setAutomaticReconnect(true);
                CONNECT_OPTIONS.setKeepAliveInterval(30);

                CONNECT_OPTIONS.setConnectionTimeout(120);
                // Last-will message: the broker publishes the client id on this topic at QoS 1,
                // not retained, if the connection drops without a clean disconnect.
                CONNECT_OPTIONS.setWill("lwt/psg/", clientId.getBytes(), MQTT_QOS_1, false);
                if ("tcp://mqtt.broker.example".startsWith("ssl:")) {
                    try {
                        CONNECT_OPTIONS.setSocketFactory(
                                CLIENT.get().getSSLSocketFactory(
                                        context.getApplicationContext().getResources().openRawResource(R.raw.nekso), "KEYSTORE_PASSWORD"));
                    } catch (MqttSecurityException ex) {
                        trace("setSocketFactory()...", ex);
                    }
                }
                CONNECT_OPTIONS.setMaxInflight(10);
                CONNECT_OPTIONS.setUserName("MQTT_USERNAME");
                CONNECT_OPTIONS.setPassword("MQTT_PASSWORD".toCharArray());
                // The callback manager is created together with the client, so subscribe() works
                // only after create() has run and until a successful disconnect clears it.
                client.setCallback(CALLBACK_MANAGER = new MqttCallbackManager());
            }
        }
    }

    /**
     * Returns false rather than throwing when no client exists, which lets the other methods use
     * it as a cheap guard.
     */
    public static synchronized boolean isConnected() {
        boolean connected = false;
        try {
            assertInstance();
            connected = CLIENT.get().isConnected();
        } catch (Exception ex) { }
        return connected;
    }

    @NonNull
    public static synchronized Observable<MqttManager> connect(@NonNull final Context context, @NonNull final String clientId) {
        // Each subscription first attaches to the shared subject and only then may start
        // connecting, so it cannot miss the success or failure emitted by the connect callback.
        // The Observable never completes by itself; it keeps emitting on every later reconnection.
        return Observable.create(new Observable.OnSubscribe<MqttManager>() {
            @Override
            public void call(final Subscriber<? super MqttManager> subscriber) {
                trace("Connect... " + STATUS.get() + " / " + isConnected());
                // Events from the shared subject are forwarded on the computation scheduler; the
                // subscription is tied to this subscriber so unsubscribing detaches it.
                subscriber.add(subjectMqtt.asObservable().subscribeOn(Schedulers.computation()).subscribe(subscriber::onNext, subscriber::onError));
                // Only the caller that moves STATUS from DISCONNECTED to CONNECTING starts a
                // connection; concurrent callers fall through and wait on the subject for its
                // outcome.
                if (!isConnected() && STATUS.compareAndSet(Status.DISCONNECTED, Status.CONNECTING)) {
                    try {
                        create(context.getApplicationContext(), clientId);
                        CLIENT.get().connect(CONNECT_OPTIONS).setActionCallback(new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                trace("Success connect...\n" + asyncActionToken);
                                STATUS.set(Status.CONNECTED);
                                subjectMqtt.onNext(getInstance());
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                trace("Failure connect...\n" + asyncActionToken, exception);
                                // A failed connect token can still leave the client connected, for
                                // example when a connection is already established, so the live
                                // state decides between success and error.
                                if (isConnected()) {
                                    STATUS.set(Status.CONNECTED);
                                    subjectMqtt.onNext(getInstance());
                                } else {
                                    STATUS.set(Status.DISCONNECTED);
                                    subjectMqtt.onError(exception);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        trace("Connect...", ex);
                        STATUS.set(Status.DISCONNECTED);
                        subscriber.onError(ex);
                    }
                } else if (isConnected()) {
                    STATUS.set(Status.CONNECTED);
                    subscriber.onNext(getInstance());
                }
            }
        });
    }

    @NonNull
    public static synchronized Observable<Boolean> disconnect() {
        // Emits true and completes after the broker confirms the disconnect, emits an error if the
        // disconnect fails, and emits false when the disconnect call itself throws, for instance
        // when no client exists.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                trace("Disconnect... " + STATUS.get() + " / " + isConnected());
                try {
                    // STATUS is set before the call so that isConnected-based logic elsewhere sees
                    // the transition while the disconnect is pending.
                    STATUS.set(Status.DISCONNECTING);
                    CLIENT.get().disconnect().setActionCallback(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            try {
                                trace("Success disconnect...\n" + asyncActionToken);
                                STATUS.set(Status.DISCONNECTED);
                                // Dropping the client and its callback manager forces the next
                                // connect() to build a fresh client through create().
                                if (CLIENT.get() != null) {
                                    CLIENT.getAndSet(null).unregisterResources();
                                    CALLBACK_MANAGER = null;
                                }
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            } catch (Exception ex) {
                                trace("Success disconnect...", ex);
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            try {
                                trace("Failure disconnect...\n" + asyncActionToken, exception);
                                // On failure the client may still be up, so the real connection
                                // state is written back instead of assuming DISCONNECTED.
                                STATUS.set(isConnected() ? Status.CONNECTED : Status.DISCONNECTED);
                                subscriber.onError(exception);
                            } catch (Exception ex) {
                                trace("Failure disconnect...", ex);
                            }
                        }
                    });
                } catch (Throwable th) {
                    trace("disconnect(),,,", th);
                    // Even on an exception the client is released, so this path also resets
                    // everything for the next connect() but reports false.
                    STATUS.set(Status.DISCONNECTED);
                    if (CLIENT.get() != null) {
                        CLIENT.getAndSet(null).unregisterResources();
                        CALLBACK_MANAGER = null;
                    }
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Runs disconnect, then waits for waitMessage to yield a Subscription, then connects again;
     * disconnect errors are replaced with true so they never stop the chain.
     */
    public static synchronized Observable<Boolean> reconnect(@NonNull final DefaultActivity activity, @NonNull final Observable<Subscription> waitMessage, @NonNull final String clientId) {
        trace("Reconnect... " + STATUS.get() + " / " + isConnected());
        // Each step starts only after the previous one emits, so the new connection is attempted
        // strictly after the old client has been released.
        return disconnect().onErrorReturn(RxHelper.applyToBoolean(true)).flatMap(result -> waitMessage).flatMap(waitSubscription -> connectAndRelease(activity, clientId, waitSubscription)).map(RxHelper.applyToBoolean(true));
    }

    // Connects again and releases the wait subscription once the client is available
    private static Observable<MqttManager> connectAndRelease(@NonNull final DefaultActivity activity, @NonNull final String clientId, final Subscription waitSubscription) {
        // retry(3) resubscribes to connect() up to three more times on error before the error is
        // replaced through RxHelper.errorNull(). The wait subscription is released when the
        // connection emits.
        return connect(activity, clientId).subscribeOn(Schedulers.io()).retry(3).onErrorReturn(RxHelper.errorNull()).doOnNext(mqtt -> RxHelper.unsubscribeIfNotNull(waitSubscription));
    }

    /**
     * Fire-and-forget publishing at QoS 0; results are visible only in the action callbacks, never
     * to the caller.
     */
    public synchronized void publish(@NonNull String topic, @NonNull Message message) {
        publish(topic, message, MQTT_QOS_DEFAULT);
    }

    public synchronized void publish(@NonNull String topic, @NonNull Message message, int qos) {
        // A zero timestamp is filled with the current time on the caller's own Message object,
        // which also feeds the id$timestamp key used for duplicate detection on receipt.
        if (message.getTimestamp() == 0) message.setTimestamp(System.currentTimeMillis());
        MqttMessage mqttMessage = new MqttMessage(JSONParser.writeValue(message));
        mqttMessage.setQos(qos);
        publish(topic, mqttMessage);
    }

    /**
     * Topics are lower-cased before publishing, matching the lower-casing done on subscribe, so
     * mixed-case names reach the same broker topic.
     */
    private synchronized void publish(@NonNull final String topic, @NonNull final MqttMessage message) {
        trace("Publish " + topic.toLowerCase() + "\n" + new String(message.getPayload()) + "... " + isConnected());
        // When not connected the message is silently dropped; nothing is queued for a later
        // connection.
        if (isConnected())
            try {
                CLIENT.get().publish(topic.toLowerCase(), message).setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        trace("Success publish " + topic.toLowerCase() + "...\n" + asyncActionToken);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        trace("Failure publish " + topic.toLowerCase() + "...\n" + asyncActionToken, exception);
                    }
                });
            } catch (Exception ex) {
                trace("publish(" + topic.toLowerCase() + ")...", ex);
            }
    }

    public synchronized void publish(@NonNull String[] topics, @NonNull Message message) {
        publish(topics, message, MQTT_QOS_DEFAULT);
    }

    /**
     * Publishes the same message object once per topic; the timestamp is set on the first pass, so
     * every topic gets the same value.
     */
    public synchronized void publish(@NonNull String[] topics, @NonNull Message message, int qos) {
        for (String topic : topics) publish(topic, message, qos);
    }

    public Observable<Boolean> publish(@NonNull Message message, @NonNull String topic) {
        return publish(message, topic, MQTT_QOS_DEFAULT);
    }

    /**
     * Observable variant: serialization happens now, while the actual publish waits until the
     * returned Observable is subscribed.
     */
    public Observable<Boolean> publish(@NonNull Message message, @NonNull String topic, int qos) {
        if (message.getTimestamp() == 0) message.setTimestamp(System.currentTimeMillis());
        MqttMessage mqttMessage = new MqttMessage(JSONParser.writeValue(message));
        mqttMessage.setQos(qos);
        return publish(mqttMessage, topic);
    }

    /**
     * Each subscription to the returned Observable publishes again, so subscribing twice sends the
     * message twice.
     */
    private Observable<Boolean> publish(@NonNull final MqttMessage message, @NonNull final String topic) {
        return Observable.create(subscriber -> publishToClient(topic, message, subscriber));
    }

    /**
     * Emits true and completes after the broker acknowledges, emits an error on a failed delivery
     * or a missing client, and emits false then completes when the client exists but is
     * disconnected.
     */
    private void publishToClient(@NonNull final String topic, @NonNull final MqttMessage message, final Subscriber<? super Boolean> subscriber) {
        trace("Publish " + topic.toLowerCase() + "\n" + new String(message.getPayload()) + "... " + isConnected());
        try {
            assertInstance();
            // Unlike the void variant, a missing client is reported here as an error through
            // assertInstance() rather than ignored.
            if (isConnected())
                CLIENT.get().publish(topic.toLowerCase(), message).setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        trace("Success publish " + topic.toLowerCase() + "...\n" + asyncActionToken);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        trace("Failure publish " + topic.toLowerCase() + "...\n" + asyncActionToken, exception);
                        subscriber.onError(exception);
                    }
                });
            else {
                subscriber.onNext(false);
                subscriber.onCompleted();
            }
        } catch (Exception ex) {
            trace("publish(" + topic.toLowerCase() + ")...", ex);
            subscriber.onError(ex);
        }
    }

    public synchronized Observable<Boolean> publish(@NonNull Message message, @NonNull String[] topics) {
        return publish(message, topics, MQTT_QOS_DEFAULT);
    }

    /**
     * Merges one publish Observable per topic, so the result emits one Boolean per topic in
     * completion order and errors as soon as any single publish fails.
     */
    public Observable<Boolean> publish(@NonNull Message message, @NonNull String[] topics, int qos) {
        ArrayList<Observable<Boolean>> observables = new ArrayList<>();
        for (String topic : topics) observables.add(publish(message, topic, qos));
        return Observable.merge(observables);
    }

    /**
     * Requires a created client, because CALLBACK_MANAGER is set only in create() and cleared on
     * disconnect. The topic may contain MQTT wildcards and is lower-cased before it is turned into
     * a filter.
     */
    public <T extends Message> Observable<T> subscribe(@NonNull String topic, @NonNull Class<T> tClass) {
        return CALLBACK_MANAGER.toObservable(topic.toLowerCase(), tClass).cast(tClass);
    }

    /**
     * List variant: all topics are subscribed and unsubscribed together in one broker call each.
     */
    public <T extends Message> Observable<T> subscribe(@NonNull List<String> topics, @NonNull Class<T> tClass) {
        return CALLBACK_MANAGER.toObservable(topics, tClass).cast(tClass);
    }

    /**
     * Emits true once the broker confirms, false when disconnected or no topics are given, or an
     * error; in no case does it call onCompleted.
     */
    public Observable<Boolean> unsubscribe(String... topics) {
        return Observable.create(subscriber -> unsubscribeFromClient(topics, subscriber));
    }

    private void unsubscribeFromClient(final String[] topics, final Subscriber<? super Boolean> subscriber) {
        trace("Unsubscribe " + Arrays.toString(topics) + "... " + isConnected());
        try {
            assertInstance();
            if (isConnected() && topics != null && topics.length > 0) {
                // Lower-cases the caller's array in place so the names match those used by
                // subscribe; the same array then appears in the callback traces.
                for (int i = 0; i < topics.length; i++) topics[i] = topics[i].toLowerCase();
                CLIENT.get().unsubscribe(topics).setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        trace("Success unsubscribe " + Arrays.toString(topics) + "...\n" + asyncActionToken);
                        subscriber.onNext(true);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        trace("Failure unsubscribe " + Arrays.toString(topics) + "...\n" + asyncActionToken, exception);
                        subscriber.onError(exception);
                    }
                });
            } else {
                subscriber.onNext(false);
            }
        } catch (Exception ex) {
            trace("unsubscribe(" + Arrays.toString(topics) + ")...", ex);
            subscriber.onError(ex);
        }
    }

    private static void trace(String message) {
    }

    private static void trace(String message, Throwable throwable) {
    }

    /**
     * Pairs an arriving MQTT message with its topic so later filters can match the topic without
     * access to Paho's callback arguments.
     */
    static final class ReceivedMessage implements Serializable {
        private static final long serialVersionUID = 8774L;
        private String topic;
        private MqttMessage message;

        public ReceivedMessage() {
        }

        public ReceivedMessage(String topic, MqttMessage message) {
            this.topic = topic;
            this.message = message;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public MqttMessage getMessage() {
            return message;
        }

        public void setMessage(MqttMessage message) {
            this.message = message;
        }

        /**
         * Decodes the payload with the platform default charset.
         */
        public String getPayload() {
            return new String(message.getPayload());
        }

        /**
         * Uses String.matches, so the regular expression must match the whole topic, not just a
         * part of it.
         */
        public boolean matchTopic(String pattern) {
            return getTopic().matches(pattern);
        }

        public boolean isInPayload(String chars) {
            return getPayload().contains(chars);
        }
    }

    /**
     * Receives all Paho callbacks for the current client and exposes incoming messages as filtered
     * Observables, keeping per-topic counts so a topic is unsubscribed at the broker only when its
     * last Observable goes away.
     */
    static final class MqttCallbackManager implements MqttCallbackExtended {
        /**
         * Captures the id field and the ts field of a JSON payload as groups 1 and 2; payloads
         * without both fields are never forwarded.
         */
        private static final Pattern MQTT_MSG_PATTERN = Pattern.compile("(\"id\":\"+[0-9A-Za-z-]*+\").*(\"ts\":[0-9-]*)");
        /**
         * Static and shared by every callback manager instance, so a subscriber taken from an
         * earlier client also sees messages of later clients.
         */
        private static final PublishSubject<ReceivedMessage> RCV_MSG_SUBJECT = PublishSubject.create();
        /**
         * Key of the most recently forwarded message; only consecutive repeats are suppressed, so
         * an older message arriving again after another one passes through.
         */
        private static final AtomicReference<String> LAST_MSG_ARRIVED = new AtomicReference<>();

        private MqttCallbackManager() {
        }

        /**
         * Number of live single-topic Observables per topic string; the list-based Observables do
         * not take part in this count.
         */
        private final Map<String, Integer> topicObservers = new HashMap<>();

        /**
         * First acquisition stores 1, later ones increment, for example two subscribers on a/b
         * give a count of 2.
         */
        private synchronized void acquireTopic(String topic) {
            Integer count = topicObservers.get(topic);
            topicObservers.put(topic, count == null ? 1 : count + 1);
        }

        /**
         * Returns true when the caller was the last holder (count missing or at most 1) and the
         * entry is removed; otherwise decrements, so a count of 2 becomes 1 and returns false.
         */
        private synchronized boolean releaseTopic(String topic) {
            Integer count = topicObservers.get(topic);
            if (count == null || count <= 1) {
                topicObservers.remove(topic);
                return true;
            }
            topicObservers.put(topic, count - 1);
            return false;
        }

        /**
         * Called for the initial connection and for each automatic reconnection; both set STATUS
         * to CONNECTED.
         */
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            try {
                trace((reconnect ? "Reconnect" : "Connect") + " complete... " + CLIENT.get().getClientId() + "\n" + serverURI);
                STATUS.set(Status.CONNECTED);
                // Only reconnections are pushed to the subject, because the initial connection is
                // already announced by connect()'s success callback and would otherwise be emitted
                // twice.
                if (reconnect) {
                    subjectMqtt.onNext(getInstance());
                }
            } catch (Throwable th) {
                trace("connectComplete(" + reconnect + ", " + serverURI + ")...", th);
            }
        }

        /**
         * A null cause is treated as a requested disconnect; any other cause leaves STATUS at
         * CONNECTING since automatic reconnect is enabled in create().
         */
        @Override
        public void connectionLost(Throwable cause) {
            trace("Connection lost... ", cause);
            STATUS.set(cause == null ? Status.DISCONNECTED : Status.CONNECTING);
        }

        /**
         * Every exception is caught here so that nothing thrown by matching or by downstream
         * subscribers propagates back into the client's callback.
         */
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            try {
                trace("Message arrived... " + CLIENT.get().getClientId() + "\n" + topic + "\n" + new String(message.getPayload()));
                // Spaces are stripped first so a payload like {"id": "a1", "ts": 5} still matches
                // the pattern.
                Matcher matcher = MQTT_MSG_PATTERN.matcher(new String(message.getPayload()).replaceAll(" ", ""));
                // For {"id":"a1","ts":5} the groups are "id":"a1" and "ts":5; joined with $ and
                // stripped of quotes and the id:/ts: prefixes they give a1$5.
                if (matcher.find()) {
                    // Key of the form "<id>$<ts>", used to drop a repeated delivery of the last message
                    String msgId = (matcher.group(matcher.groupCount() - 1) + "$" + matcher.group(matcher.groupCount())).replaceAll("\"", "").replaceAll("id:|ts:", "");
                    // The check and update of the last key happen under one lock so two concurrent
                    // deliveries of the same message cannot both be forwarded.
                    synchronized (MqttCallbackManager.this) {
                        if (!msgId.equalsIgnoreCase(LAST_MSG_ARRIVED.get())) {
                            LAST_MSG_ARRIVED.set(msgId);
                            // Messages that arrive while nobody is observing are dropped, though
                            // they still replace the last key.
                            if (RCV_MSG_SUBJECT.hasObservers()) RCV_MSG_SUBJECT.onNext(new ReceivedMessage(topic, message));
                        }
                    }
                }
            } catch (Throwable th) {
                trace("messageArrived(" + topic + ", " + new String(message.getPayload()) + ")...", th);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            try {
                trace("Delivery complete... " + CLIENT.get().getClientId() + "\n" + token);
            } catch (Throwable th) {
                trace("deliveryComplete(" + token + ")...", th);
            }
        }

        private <T extends Message> Observable<T> toObservable(@NonNull String topic, @NonNull Class<T> tClass) {
            // Turn the MQTT topic wildcards into a regular expression
            String pattern = topic.replaceAll("/", "\\/").replaceAll("#", "\\\\S*").replaceAll("\\+", "[^/]*");
            // Pipeline order: topic match, JSON parse to Message, drop null parses, suppress
            // consecutive id$timestamp repeats for this stream, then keep only instances of
            // tClass.
            return RCV_MSG_SUBJECT.asObservable()
                    .doOnSubscribe(() -> { acquireTopic(topic); subscribeTopic(topic); })
                    .doOnUnsubscribe(() -> { if (releaseTopic(topic)) unsubscribeTopic(topic); })
                    .filter(matchPattern(pattern)).map(map())
                    .filter(notNull())
                    .distinctUntilChanged(distinctUntil())
                    .ofType(tClass);
        }

        /**
         * Broker subscriptions always use QoS 1. When the client is not connected at subscription
         * time, no broker subscription is made, though the count still rises.
         */
        void subscribeTopic(@NonNull final String topic) {
            trace("Subscribe " + topic + "... " + isConnected());
            if (isConnected())
                try {
                    CLIENT.get().subscribe(topic, MQTT_QOS_1).setActionCallback(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            trace("Success subscribe " + topic + "...\n" + asyncActionToken);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            trace("Failure subscribe " + topic + "...\n" + asyncActionToken, exception);
                        }
                    });
                } catch (Exception ex) {
                    trace("subscribe(" + topic + ")...", ex);
                }
        }

        /**
         * Sends the broker unsubscribe only while connected; the count has already been released
         * by the caller.
         */
        void unsubscribeTopic(@NonNull final String topic) {
            trace("Unsubscribe " + topic + "... " + isConnected());
            if (isConnected())
                try {
                    CLIENT.get().unsubscribe(topic).setActionCallback(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            trace("Success unsubscribe " + topic + "...\n" + asyncActionToken);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            trace("Failure unsubscribe " + topic + "...\n" + asyncActionToken, exception);
                        }
                    });
                } catch (Exception ex) {
                    trace("unsubscribe(" + topic + ")...", ex);
                }
        }

        /**
         * List stream: every topic is lower-cased and subscribed at QoS 1 in one call. Unlike the
         * single-topic stream there is no reference count, so unsubscribing any such stream
         * removes its topics at the broker even if other streams still use them.
         */
        private <T extends Message> Observable<T> toObservable(@NonNull List<String> topics, @NonNull Class<T> tClass) {
            String[] patternTopics = new String[topics.size()];
            String[] arrTopics = new String[topics.size()];
            int[] arrQos = new int[topics.size()];
            for (int i = 0; i < topics.size(); i++) {
                String topic = topics.get(i).toLowerCase();
                patternTopics[i] = topic.replaceAll("/", "\\/").replaceAll("#", "\\\\S*").replaceAll("\\+", "\\\\S*");
                arrTopics[i] = topic;
                arrQos[i] = MQTT_QOS_1;
            }
            // Alternatives are joined with |, and since matchTopic needs a full match, a topic
            // passes when it fully matches any one of them.
            String pattern = TextUtils.join("|", patternTopics);
            return RCV_MSG_SUBJECT.asObservable()
                    .doOnSubscribe(() -> subscribeTopics(arrTopics, arrQos))
                    .doOnUnsubscribe(() -> unsubscribeTopics(arrTopics))
                    .filter(matchPattern(pattern)).map(map())
                    .filter(notNull())
                    .distinctUntilChanged(distinctUntil())
                    .ofType(tClass);
        }

        /**
         * The topic and QoS arrays are passed by position, so arrQos[i] applies to arrTopics[i];
         * both arrays come from the same loop and have equal length.
         */
        void subscribeTopics(final String[] arrTopics, final int[] arrQos) {
            trace("Subscribe " + Arrays.toString(arrTopics) + "... " + isConnected());
            if (isConnected())
                try {
                    CLIENT.get().subscribe(arrTopics, arrQos).setActionCallback(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            trace("Success subscribe " + Arrays.toString(arrTopics) + "...\n" + asyncActionToken);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            trace("Failure subscribe " + Arrays.toString(arrTopics) + "...\n" + asyncActionToken, exception);
                        }
                    });
                } catch (Exception ex) {
                    trace("subscribe(" + Arrays.toString(arrTopics) + ")...", ex);
                }
        }

        /**
         * Mirrors subscribeTopics and does nothing when disconnected, leaving broker-side
         * subscriptions in place until the session ends.
         */
        void unsubscribeTopics(final String[] arrTopics) {
            trace("Unsubscribe " + Arrays.toString(arrTopics) + "... " + isConnected());
            if (isConnected())
                try {
                    CLIENT.get().unsubscribe(arrTopics).setActionCallback(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            trace("Success unsubscribe " + Arrays.toString(arrTopics) + "...\n" + asyncActionToken);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            trace("Failure unsubscribe " + Arrays.toString(arrTopics) + "...\n" + asyncActionToken, exception);
                        }
                    });
                } catch (Exception ex) {
                    trace("unsubscribe(" + Arrays.toString(arrTopics) + ")...", ex);
                }
        }

        //AuxiliaryFunctions

        private static Boolean matchesTopic(String pattern, ReceivedMessage om) {
            return om.matchTopic(pattern);
        }

        /**
         * Builds the topic filter used by both toObservable variants from a precomputed regular
         * expression.
         */
        private static Func1<ReceivedMessage, Boolean> matchPattern(String pattern) {
            return om -> matchesTopic(pattern, om);
        }

        private static Boolean isNotNull(Message m) {
            return m != null;
        }

        private static Func1<Message, Boolean> notNull() {
            return MqttCallbackManager::isNotNull;
        }

        /**
         * Key selector for distinctUntilChanged, built from the same id and timestamp pair as the
         * arrival check in messageArrived.
         */
        private static Func1<Message, String> distinctUntil() {
            return MqttCallbackManager::uniqueKey;
        }

        /**
         * For a message with id a1 and timestamp 5 the key is a1$5.
         */
        private static String uniqueKey(Message m) {
            return m.getId() + "$" + m.getTimestamp();
        }

        /**
         * Always parses to the base Message class; the later ofType(tClass) keeps only results
         * that are instances of the requested type.
         */
        private static Message toMessage(ReceivedMessage om) {
            return JSONParser.readValue(om.getMessage().getPayload(), Message.class);
        }

        private static Func1<ReceivedMessage, Message> map() {
            return MqttCallbackManager::toMessage;
        }
    }

    /**
     * States of the connection lifecycle; CONNECTING is both the initial-connect state that blocks
     * concurrent connects and the state after an unexpected connection loss.
     */
    private enum Status {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
    }
}
