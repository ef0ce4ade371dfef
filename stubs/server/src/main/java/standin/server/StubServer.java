// Stand-in for the app's backend (REST API, geo gateway and MQTT broker), which cannot be had.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process on 127.0.0.1: the REST API under /v1/, the geo gateway under /geo/, the driver/admin
 * side under /stub/ (HTTP, one port) and an MQTT broker (its own port). State is in memory; nothing
 * moves on by itself, only the driver-side calls do.
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final Server broker;
    private final Backend backend;
    private final int mqttPort;
    /** The topic filters that clients of the broker have subscribed to. */
    private final Set<String> subscriptions;

    private StubServer(HttpServer http, ExecutorService executor, Server broker, Backend backend, int mqttPort, Set<String> subscriptions) {
        this.http = http;
        this.executor = executor;
        this.broker = broker;
        this.backend = backend;
        this.mqttPort = mqttPort;
        this.subscriptions = subscriptions;
    }

    /** Starts on the given ports; 0 picks a free one. */
    public static StubServer start(int httpPort, int mqttPort) throws IOException {
        // A free broker port is picked here: the broker itself reports the port it bound only later, on its own thread.
        if (mqttPort == 0) try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            mqttPort = free.getLocalPort();
        }
        Server broker = new Server();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        Set<String> subscriptions = ConcurrentHashMap.newKeySet();
        broker.startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscriptions.add(message.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage message) {
                subscriptions.remove(message.getTopicFilter());
            }
        }));

        Backend backend = new Backend((topic, json) -> broker.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "stub-server"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        Http api = new Http("/v1/", backend), geo = new Http("/geo/", backend), stub = new Http("/stub/", backend);
        backend.api(api);
        backend.geo(geo);
        backend.stub(stub);
        http.createContext("/v1/", api);
        http.createContext("/geo/", geo);
        http.createContext("/stub/", stub);
        ExecutorService executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        StubServer server = new StubServer(http, executor, broker, backend, mqttPort, subscriptions);
        backend.stubUrl = server.stubUrl();
        return server;
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String apiUrl() {
        return base() + "/v1/";
    }

    public String geoUrl() {
        return base() + "/geo/";
    }

    /** Base of the driver/admin side (GET or POST, parameters in the query). */
    public String stubUrl() {
        return base() + "/stub/";
    }

    public String mqttUrl() {
        return "tcp://127.0.0.1:" + mqttPort;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        broker.stopServer();
    }

    // ---------------------------------------------------------------- state tests read

    /** The open one-time code of a phone number (after auth/activate, until auth/login uses it). */
    public String codeFor(String phone) {
        return call(() -> backend.code(phone));
    }

    public String passengerId(String phone) {
        return call(() -> backend.passengerId(phone));
    }

    /** Every ride held, oldest first, as the Ride JSON the API serves (plus "passenger"). */
    public List<JsonObject> rides() {
        synchronized (backend) {
            List<JsonObject> list = new ArrayList<>();
            backend.rides().forEach(r -> list.add(r.deepCopy()));
            return list;
        }
    }

    public JsonObject ride(String rideId) {
        return call(() -> backend.ride(rideId).deepCopy());
    }

    public List<JsonObject> favoriteLocations(String passengerId) {
        return call(() -> copies(backend.account(passengerId).favoriteLocations));
    }

    public List<JsonObject> favoriteRoutes(String passengerId) {
        return call(() -> copies(backend.account(passengerId).favoriteRoutes));
    }

    /** The device info (push token, serial) the passenger's app sent last, or null. */
    public JsonObject device(String passengerId) {
        return call(() -> {
            JsonObject d = backend.account(passengerId).device;
            return d == null ? null : d.deepCopy();
        });
    }

    public long walletRemains(String passengerId) {
        return call(() -> backend.account(passengerId).remains);
    }

    /** Whether a client of the broker holds a subscription to this topic filter (a publish reaches only those). */
    public boolean subscribed(String topicFilter) {
        return subscriptions.contains(topicFilter);
    }

    // ---------------------------------------------------------------- driver side

    /** A driver takes a REQUESTED ride: ONGOING, driver set (placed at the pickup if not yet known). */
    public JsonObject acceptRide(String rideId, String driverId) {
        return call(() -> backend.acceptRide(rideId, driverId).deepCopy());
    }

    /** No driver took the REQUESTED ride: NO_RESPONSE. */
    public JsonObject noDriverResponse(String rideId) {
        return call(() -> backend.noResponse(rideId).deepCopy());
    }

    /** Publishes {"@class":".ActorLocation","loc":"lat,lng"} on loc/drv/{driverId}/location. */
    public JsonObject moveDriver(String driverId, double lat, double lng) {
        return call(() -> backend.moveDriver(driverId, lat, lng));
    }

    /** Publishes an EVENT EventMessage of that EventType name on clnt/drv/eventmessage/{rideId}. */
    public JsonObject sendEvent(String rideId, String eventType) {
        return call(() -> backend.event(rideId, eventType, null));
    }

    /** Publishes a MESSAGE EventMessage carrying a CUSTOM_MESSAGE TalkMessage with the text. */
    public JsonObject sendMessage(String rideId, String text) {
        return call(() -> backend.event(rideId, null, text));
    }

    /** The driver accepts or refuses the ride's pending ongoing request; returns its OngoingResponse. */
    public JsonObject answerRequest(String rideId, boolean accept) {
        return call(() -> backend.answerRequest(rideId, accept));
    }

    /** Ends the ONGOING ride: COMPLETED, paid, the passenger asked to rate. */
    public JsonObject finishRide(String rideId) {
        return call(() -> backend.finishRide(rideId).deepCopy());
    }

    /** Makes the passenger a member of a corporation (for passengers/corporations and CORPORATE payment). */
    public JsonObject addCorporation(String passengerId, String corporationId, String name) {
        return call(() -> backend.addCorporation(passengerId, corporationId, name));
    }

    private interface Call<T> {
        T run() throws ApiError;
    }

    /** Runs under the backend's lock; an error answer becomes an IllegalStateException with its description. */
    private <T> T call(Call<T> c) {
        synchronized (backend) {
            try {
                return c.run();
            } catch (ApiError e) {
                throw new IllegalStateException(e.name + ": " + e.getMessage());
            }
        }
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(o -> out.add(o.deepCopy()));
        return out;
    }

    /** Arguments: [httpPort [mqttPort]], defaults 8088 and 1883. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088, args.length > 1 ? Integer.parseInt(args[1]) : 1883);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("API  " + s.apiUrl());
        System.out.println("GEO  " + s.geoUrl());
        System.out.println("MQTT " + s.mqttUrl());
        System.out.println("STUB " + s.stubUrl());
    }
}
