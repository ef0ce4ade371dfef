// Stand-in for the app's backend (its REST endpoints, state and driver side), which cannot be had.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiConsumer;

/**
 * In-memory state and the rules of every endpoint. Paths, parameters and JSON keys follow
 * the app's *WebService interfaces and the data models they return.
 * All methods run under the lock of this object (see Http and StubServer).
 */
final class Backend {

    static final Set<String> EVENT_TYPES = Set.of("NO_EVENT", "CANCEL_RIDE", "CANCELLATION_ALERT",
            "WAITING_FOR_DRIVER", "TAXI_ARRIVED", "PICKUP", "RIDE_COMPLETED", "ARRIVED_TO_FIRST_DROP_OFF", "PULLING",
            "SECOND_DESTINATION", "ROUND_TRIP", "WAITING_TIME", "REQUEST_ACCEPTED_BY_DRIVER",
            "REQUEST_REJECTED_BY_DRIVER", "PRICE_SUBMITTED");
    static final Set<String> PAYMENT_TYPES = Set.of("CASH", "CREDIT", "CORPORATE");
    static final int FAVORITES_LIMIT = 10;
    static final double DRIVERS_AROUND_KM = 5, PROMOTION_KM = 3, DRIVER_SPEED_KMH = 30;

    static final class Account {
        final String id, phone;
        String code;
        final JsonObject profile = new JsonObject();
        final List<JsonObject> favoriteLocations = new ArrayList<>(), favoriteRoutes = new ArrayList<>();
        final List<JsonObject> transactions = new ArrayList<>(), corporations = new ArrayList<>();
        long remains;
        JsonObject device;
        String pushToken;

        Account(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    static final class Driver {
        final String id;
        String category = "NORMAL";
        double lat, lng;

        Driver(String id, double lat, double lng) {
            this.id = id;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** An ongoing-ride change: quoted first, then requested (PENDING), then ACCEPTED or REJECTED by the driver. */
    static final class Change {
        final String quotationId, rideId, type;
        final int waitingTime;
        final JsonArray destinations;
        final JsonObject prices;
        String requestId, status = "QUOTED";

        Change(String quotationId, String rideId, String type, int waitingTime, JsonArray destinations, JsonObject prices) {
            this.quotationId = quotationId;
            this.rideId = rideId;
            this.type = type;
            this.waitingTime = waitingTime;
            this.destinations = destinations;
            this.prices = prices;
        }
    }

    record TopUp(String resNum, Account account, long amount) {}

    private final Map<String, Account> accounts = new HashMap<>(), accountsByPhone = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, JsonObject> rides = new LinkedHashMap<>();
    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final Map<String, Change> changes = new LinkedHashMap<>();
    private final Map<String, TopUp> topUps = new HashMap<>();
    private final BiConsumer<String, String> publish;
    private long sequence;
    /** Base of the driver/admin side, for the payment URL a top-up hands out. */
    String stubUrl = "";

    Backend(BiConsumer<String, String> publish) {
        this.publish = publish;
    }

    // ---------------------------------------------------------------- routes

    void api(Http h) {
        h.on("POST", "auth/login", this::login)
                .on("GET", "auth/refresh", this::refresh)
                .on("GET", "auth/activate", this::activate)
                .on("GET", "auth/version/check", r -> version())
                .on("PUT", "passengers/{id}/device", r -> {
                    own(r).device = r.json();
                    return true;
                })
                .on("GET", "magic_bar/places", this::promotion)
                .on("GET", "extra_services/passenger", r -> {
                    session(r);
                    return extraServices();
                })
                .on("GET", "passengers/corporations", this::corporations)
                .on("GET", "passengers/driverAroundMe", this::driversAroundMe)
                .on("GET", "passengers/ongoingStatus", this::ongoingStatus)
                .on("GET", "passengers/{id}", r -> profile(own(r)))
                .on("PUT", "passengers/{id}", this::updateProfile)
                .on("GET", "passengers/{id}/favoriteLocations", r -> copies(own(r).favoriteLocations))
                .on("POST", "passengers/{id}/favoriteLocations", r -> addFavorite(r, own(r).favoriteLocations, "coordinate"))
                .on("DELETE", "passengers/{id}/favoriteLocations/{favorite}", r -> deleteFavorite(r, own(r).favoriteLocations))
                .on("GET", "passengers/{id}/favorites", r -> copies(own(r).favoriteRoutes))
                .on("POST", "passengers/{id}/favorites", r -> addFavorite(r, own(r).favoriteRoutes, "originCoordinate", "destinationCoordinate"))
                .on("DELETE", "passengers/{id}/favorites/{favorite}", r -> deleteFavorite(r, own(r).favoriteRoutes))
                .on("GET", "passengers/{id}/rides", this::history)
                .on("GET", "passengers/{id}/rides/active", r -> {
                    JsonObject ride = activeRide(own(r), true);
                    if (ride == null) throw ApiError.notFound("no active ride");
                    return ride;
                })
                .on("GET", "passengers/{id}/rides/summary", this::summary)
                .on("GET", "passengers/{id}/validate", r -> {
                    if (activeRide(own(r), false) != null) throw rideInProcess();
                    JsonObject ok = new JsonObject();
                    ok.addProperty("valid", true);
                    return ok;
                })
                .on("GET", "rides/quotation", this::quotation)
                .on("POST", "rides", this::createRide)
                .on("GET", "rides/{rideId}", this::ownRide)
                .on("GET", "rides/{rideId}/checkOngoingRide", r -> {
                    String rideId = id(ownRide(r));
                    for (Change c : changes.values())
                        if (c.rideId.equals(rideId) && "PENDING".equals(c.status)) return ongoingResponse(c);
                    throw ApiError.notFound("no pending request");
                })
                .on("PUT", "rides/{rideId}/close", r -> {
                    JsonObject ride = ownRide(r);
                    expect(ride, "REQUESTED");
                    ride.addProperty("status", "CLOSED");
                    return null;
                })
                .on("GET", "rides/{rideId}/ongoingRequest", this::ongoingRequest)
                .on("PUT", "rides/{rideId}/coupon/redeem/{token}", this::redeemCoupon)
                .on("PUT", "rides/{rideId}/paymentInfo/{paymentType}", this::paymentType)
                .on("POST", "rides/{rideId}/ongoingQuotations", this::ongoingQuotation)
                .on("POST", "rides/{rideId}/cancel", this::cancel)
                .on("GET", "drivers/{id}/lastlocation", this::lastLocation)
                .on("PUT", "survey/passenger/ride/{rideId}", this::survey)
                .on("GET", "wallet/transactions", this::transactions)
                .on("GET", "wallet/passenger/remains", r -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("status", "OK");
                    o.addProperty("remains", session(r).remains);
                    return o;
                })
                .on("POST", "wallet/start_topup/{amount}", this::startTopUp);
    }

    void geo(Http h) {
        h.on("GET", "search", r -> {
            Double lat = optionalNumber(r, "lat"), lng = optionalNumber(r, "lng");
            Double metres = optionalNumber(r, "distance");
            JsonObject o = new JsonObject();
            o.add("result", Places.results(Places.search(r.required("text"), lat, lng, metres == null ? 0 : metres / 1000)));
            return o;
        }).on("GET", "reverse", r -> {
            double lat = r.number("lat"), lng = r.number("lng");
            if (!Places.served(lat, lng)) throw ApiError.notFound("no place near " + lat + "," + lng);
            return Places.result(Places.nearest(lat, lng));
        });
    }

    /** The driver/admin side: only these calls move a ride on. */
    void stub(Http h) {
        h.on(null, "code", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("phone", r.required("phone"));
            o.addProperty("code", code(r.required("phone")));
            return o;
        }).on(null, "rides", r -> copies(rides.values()))
                .on(null, "ride/accept", r -> acceptRide(r.required("rideId"), r.required("driverId")))
                .on(null, "ride/noResponse", r -> noResponse(r.required("rideId")))
                .on(null, "ride/event", r -> event(r.required("rideId"), r.query("type"), r.query("message")))
                .on(null, "ride/answer", r -> answerRequest(r.required("rideId"), Boolean.parseBoolean(r.required("accept"))))
                .on(null, "ride/finish", r -> finishRide(r.required("rideId")))
                .on(null, "driver/move", r -> moveDriver(r.required("driverId"), r.number("lat"), r.number("lng")))
                .on(null, "corporation", r -> addCorporation(r.required("passengerId"), r.required("id"), r.required("name")))
                .on(null, "pay", r -> pay(r.required("resNum")));
    }

    // ---------------------------------------------------------------- auth

    private Object activate(Http.Req r) throws ApiError {
        String phone = basic(r).trim();
        if (!phone.matches("\\+?[0-9]{6,15}")) throw ApiError.invalid("not a phone number: " + phone);
        Account a = accountsByPhone.get(phone);
        if (a == null) {
            a = new Account(next("P"), phone);
            newProfile(a);
            accounts.put(a.id, a);
            accountsByPhone.put(phone, a);
        }
        a.code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
        JsonObject o = new JsonObject();
        o.addProperty("message", "A verification code was sent to " + phone);
        return o;
    }

    private Object login(Http.Req r) throws ApiError {
        String[] phoneCode = basic(r).split(":", 2);
        Account a = accountsByPhone.get(phoneCode[0]);
        if (phoneCode.length < 2 || a == null || a.code == null || !a.code.equals(phoneCode[1]))
            throw new ApiError(401, 619, "INVALID_VERIFICATION_CODE", "wrong phone number or verification code");
        a.code = null;
        return newSession(a, r.query("platform"));
    }

    private Object refresh(Http.Req r) throws ApiError {
        Account a = refreshTokens.remove(String.valueOf(r.query("refresh_token")));
        if (a == null) throw new ApiError(401, 630, "REFRESH_TOKEN_INVALID", "unknown refresh token");
        tokens.values().removeIf(owner -> owner == a);
        return newSession(a, null);
    }

    private JsonObject newSession(Account a, String platform) {
        String token = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        tokens.put(token, a);
        refreshTokens.put(refresh, a);
        JsonObject s = new JsonObject();
        s.addProperty("userId", a.id);
        s.addProperty("authToken", token);
        s.addProperty("refreshToken", refresh);
        s.addProperty("tokenType", "Bearer");
        s.addProperty("platform", platform == null ? "ANDROID" : platform);
        return s;
    }

    private static String basic(Http.Req r) throws ApiError {
        String h = r.header("Authorization");
        try {
            if (h != null && h.startsWith("Basic "))
                return new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
        }
        throw new ApiError(401, 616, "TOKEN_INVALID", "Basic authorization expected");
    }

    /** The account of the session token in the Authorization header ("Bearer <token>"). */
    private Account session(Http.Req r) throws ApiError {
        String h = r.header("Authorization");
        Account a = h == null ? null : tokens.get(h.substring(h.lastIndexOf(' ') + 1));
        if (a == null) throw new ApiError(401, 616, "TOKEN_INVALID", "missing or unknown session token");
        return a;
    }

    /** The session's account, which must be the {id} of the path. */
    private Account own(Http.Req r) throws ApiError {
        Account a = session(r);
        if (!a.id.equals(r.path("id"))) throw new ApiError(403, 403, "ACCESS_DENIED", "not your account");
        return a;
    }

    private JsonObject ownRide(Http.Req r) throws ApiError {
        Account a = session(r);
        JsonObject ride = rides.get(r.path("rideId"));
        if (ride == null || !a.id.equals(str(ride, "passenger", ""))) throw ApiError.notFound("no ride " + r.path("rideId"));
        return ride;
    }

    private static Object version() {
        JsonObject p = new JsonObject();
        p.addProperty("recommended", "4.0.4");
        p.addProperty("mandatoryPattern", "^[0-3]\\..*");
        JsonObject o = new JsonObject();
        o.add("passenger", p);
        return o;
    }

    // ---------------------------------------------------------------- profile and favourites

    private void newProfile(Account a) {
        JsonObject p = a.profile;
        p.addProperty("id", a.id);
        p.addProperty("phone", a.phone);
        for (String k : List.of("firstName", "lastName", "fullName", "email", "gender", "homeAddress", "profilePictureId"))
            p.addProperty(k, "");
        p.addProperty("status", "PRE_REGISTER");
        p.addProperty("birthDate", 0);
        p.addProperty("createdDate", System.currentTimeMillis());
        p.addProperty("hasAssociatedCards", false);
        p.addProperty("emailVerified", false);
        p.addProperty("phoneVerified", true);
        p.addProperty("editable", true);
        p.addProperty("rating", 0);
        JsonObject ref = new JsonObject();
        ref.addProperty("referralCode", "REF" + a.id);
        p.add("referenceInfo", ref);
    }

    private JsonObject profile(Account a) {
        a.profile.addProperty("ridesCount", ridesOf(a, "COMPLETED").size());
        return a.profile;
    }

    private Object updateProfile(Http.Req r) throws ApiError {
        Account a = own(r);
        JsonObject body = r.json(), p = a.profile;
        for (String k : List.of("firstName", "lastName", "email", "gender", "homeAddress", "profilePictureId"))
            if (body.has(k) && !body.get(k).isJsonNull()) p.addProperty(k, body.get(k).getAsString().trim());
        if (body.has("birthDate") && !body.get("birthDate").isJsonNull()) p.addProperty("birthDate", body.get("birthDate").getAsLong());
        String email = str(p, "email", "");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw ApiError.invalid("not an e-mail address: " + email);
        String first = str(p, "firstName", ""), last = str(p, "lastName", "");
        p.addProperty("fullName", (first + " " + last).trim());
        if (!first.isEmpty() && "PRE_REGISTER".equals(str(p, "status", ""))) p.addProperty("status", "OK");
        if (r.query("httpCode") != null) a.pushToken = r.query("httpCode");
        return profile(a);
    }

    private Object addFavorite(Http.Req r, List<JsonObject> list, String... coordinates) throws ApiError {
        JsonObject f = r.json();
        if (str(f, "name", "").isBlank()) throw ApiError.invalid("name missing");
        for (String c : coordinates) coordinate(f.get(c), c);
        if (list.size() >= FAVORITES_LIMIT)
            throw new ApiError(400, 671, "FAVORITE_LIST_IS_FULL", "at most " + FAVORITES_LIMIT + " favourites");
        f.addProperty("locationId", next("F"));
        list.add(f);
        return f;
    }

    private static Object deleteFavorite(Http.Req r, List<JsonObject> list) throws ApiError {
        if (!list.removeIf(f -> r.path("favorite").equals(str(f, "locationId", null))))
            throw ApiError.notFound("no favourite " + r.path("favorite"));
        return null;
    }

    private Object corporations(Http.Req r) throws ApiError {
        Account a = session(r);
        if (a.corporations.isEmpty()) throw ApiError.notFound("the passenger belongs to no corporation");
        JsonObject data = new JsonObject();
        data.add("corporations", copies(a.corporations));
        return wrap(data);
    }

    // ---------------------------------------------------------------- prices and rides

    private Object quotation(Http.Req r) throws ApiError {
        session(r);
        double[] origin = latLng(r.required("origin"), "origin"), destination = latLng(r.required("destination"), "destination");
        served(origin);
        double km = km(origin, destination);
        String second = r.query("secondDestination");
        if (second != null && !second.isEmpty() && !second.equals("0,0")) km += km(destination, latLng(second, "secondDestination"));
        else if ("ROUND_TRIP".equals(r.query("rideType"))) km += km(destination, origin);
        long total = Pricing.fare(km, r.integer("waitingTime", 0), r.query("category"), true);
        return Pricing.info(total, r.query("token"));
    }

    private Object createRide(Http.Req r) throws ApiError {
        Account a = session(r);
        if (activeRide(a, false) != null) throw rideInProcess();
        JsonObject body = r.json();
        JsonObject info = object(body, "rideInfo").deepCopy(), pay = object(body, "paymentInfo");
        double[] pickup = coordinate(info.get("passengerPickup"), "passengerPickup");
        double[] destination = coordinate(info.get("passengerDestination"), "passengerDestination");
        served(pickup);
        double km = km(pickup, destination);
        JsonArray extras = info.has("extraDestinations") && info.get("extraDestinations").isJsonArray()
                ? info.getAsJsonArray("extraDestinations") : new JsonArray();
        for (JsonElement e : extras) {
            JsonObject x = e.getAsJsonObject();
            km += km(coordinate(x.get("pickup"), "extra pickup"), coordinate(x.get("destination"), "extra destination"));
        }
        String type = str(pay, "type", "CASH");
        if (!PAYMENT_TYPES.contains(type)) throw ApiError.invalid("unknown payment type " + type);
        int waiting = (int) number(info, "waitingTime");
        String category = str(pay, "carCategory", "NORMAL"), coupon = str(pay, "couponToken", "");
        JsonObject pricing = Pricing.info(Pricing.fare(km, waiting, category, true), coupon);
        if (type.equals("CREDIT") && a.remains < number(pricing, "payable")) throw walletShort();

        info.remove("rideInfoStatus");
        info.add("extraDestinations", extras);
        if (!info.has("type")) info.addProperty("type", "SINGLE");
        info.addProperty("cityName", "Tehran");
        for (String k : List.of("realStartRideDate", "realEndRideDate", "realPickupTime", "driverArrivalTime"))
            info.addProperty(k, 0);
        info.addProperty("autoPickup", false);
        JsonObject payment = new JsonObject();
        payment.addProperty("type", type);
        payment.addProperty("status", "PENDING");
        payment.addProperty("autoPaid", false);
        payment.addProperty("carCategory", category);
        payment.addProperty("couponToken", coupon);

        JsonObject ride = new JsonObject();
        // Ride ids are 24 hex digits (seconds, then a sequence number): the app reads their last seven.
        String id = String.format("%08x%016x", System.currentTimeMillis() / 1000, ++sequence);
        ride.addProperty("id", id);
        ride.addProperty("passenger", a.id);
        ride.addProperty("status", "REQUESTED");
        ride.addProperty("passengerStatus", "NO_STATUS");
        ride.addProperty("createdDate", System.currentTimeMillis());
        ride.addProperty("reserved", false);
        ride.add("rideInfo", info);
        ride.add("pricingInfo", pricing);
        ride.add("paymentInfo", payment);
        rides.put(id, ride);

        JsonObject created = new JsonObject();
        created.addProperty("id", id);
        created.add("pricingInfo", pricing.deepCopy());
        created.addProperty("requestExpiration", 120);
        created.addProperty("responseExpiration", 30);
        return created;
    }

    /** The passenger's latest ride that is REQUESTED or ONGOING, or (withRating) COMPLETED and not yet rated. */
    private JsonObject activeRide(Account a, boolean withRating) {
        JsonObject found = null;
        for (JsonObject ride : rides.values()) {
            if (!a.id.equals(str(ride, "passenger", ""))) continue;
            String status = str(ride, "status", "");
            if (status.equals("REQUESTED") || status.equals("ONGOING")
                    || withRating && status.equals("COMPLETED") && "RATING".equals(str(ride, "passengerStatus", "")))
                found = ride;
        }
        return found;
    }

    private List<JsonObject> ridesOf(Account a, String status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ride : rides.values())
            if (a.id.equals(str(ride, "passenger", "")) && (status == null || status.equals(str(ride, "status", ""))))
                list.add(ride);
        return list;
    }

    private Object history(Http.Req r) throws ApiError {
        Account a = own(r);
        String status = r.query("status");
        List<JsonObject> list = ridesOf(a, status == null || status.isEmpty() ? null : status);
        int days = r.integer("days", 0), limit = r.integer("limit", 10), skip = r.integer("skip", 0);
        if (days > 0) {
            long since = System.currentTimeMillis() - days * 86_400_000L;
            list.removeIf(ride -> number(ride, "createdDate") < since);
        }
        if (!"ASC".equalsIgnoreCase(r.query("order"))) Collections.reverse(list);
        return copies(list.subList(Math.min(Math.max(skip, 0), list.size()), Math.min(Math.max(skip, 0) + Math.max(limit, 0), list.size())));
    }

    private Object summary(Http.Req r) throws ApiError {
        Account a = own(r);
        List<JsonObject> done = ridesOf(a, "COMPLETED");
        LocalDate today = LocalDate.now();
        int todayCount = 0;
        double todayAmount = 0;
        for (JsonObject ride : done) {
            long end = number(ride.getAsJsonObject("rideInfo"), "realEndRideDate");
            if (java.time.Instant.ofEpochMilli(end).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) {
                todayCount++;
                todayAmount += number(ride.getAsJsonObject("pricingInfo"), "payable");
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("totalCount", done.size());
        s.addProperty("todayCount", todayCount);
        s.addProperty("todayAmount", todayAmount);
        return s;
    }

    private Object cancel(Http.Req r) throws ApiError {
        JsonObject ride = ownRide(r);
        String status = str(ride, "status", "");
        if (!(status.equals("REQUESTED") || status.equals("ONGOING") && number(ride.getAsJsonObject("rideInfo"), "realPickupTime") == 0))
            throw ApiError.illegalStatus("a " + status + " ride cannot be cancelled");
        ride.addProperty("status", "CANCELLED");
        ride.addProperty("cancelReason", str(r.query, "reason", "NONE"));
        return true;
    }

    private Object redeemCoupon(Http.Req r) throws ApiError {
        JsonObject ride = ownRide(r);
        expect(ride, "REQUESTED", "ONGOING");
        String coupon = "true".equals(r.query("remove")) ? "" : r.path("token");
        JsonObject pricing = Pricing.info(number(ride.getAsJsonObject("pricingInfo"), "total"), coupon);
        ride.add("pricingInfo", pricing);
        ride.getAsJsonObject("paymentInfo").addProperty("couponToken", coupon);
        return pricing;
    }

    private Object paymentType(Http.Req r) throws ApiError {
        Account a = session(r);
        JsonObject ride = ownRide(r);
        expect(ride, "REQUESTED", "ONGOING");
        String type = r.path("paymentType");
        if (!PAYMENT_TYPES.contains(type)) throw ApiError.invalid("unknown payment type " + type);
        ride.remove("corporation");
        if (type.equals("CORPORATE")) {
            String corp = String.valueOf(r.query("corporationId"));
            if (a.corporations.stream().noneMatch(c -> corp.equals(str(c, "id", null))))
                throw new ApiError(400, 915, "CORPORATION_NOT_FOUND", "the passenger is not in corporation " + corp);
            JsonObject ref = new JsonObject(), selected = new JsonObject();
            ref.addProperty("id", corp);
            selected.add("corpRef", ref);
            ride.add("corporation", selected);
        } else if (type.equals("CREDIT") && a.remains < number(ride.getAsJsonObject("pricingInfo"), "payable")) {
            throw walletShort();
        }
        ride.getAsJsonObject("paymentInfo").addProperty("type", type);
        return null;
    }

    private Object survey(Http.Req r) throws ApiError {
        JsonObject ride = ownRide(r);
        expect(ride, "COMPLETED");
        if (!"RATING".equals(str(ride, "passengerStatus", ""))) throw ApiError.illegalStatus("the ride is already rated");
        JsonElement rates = r.json().get("rates");
        if (rates == null || !rates.isJsonArray() || rates.getAsJsonArray().size() == 0) throw ApiError.invalid("rates missing");
        for (JsonElement e : rates.getAsJsonArray()) {
            long rate = number(e.getAsJsonObject(), "rate");
            if (rate < 1 || rate > 5) throw ApiError.invalid("a rate is from 1 to 5");
        }
        ride.add("rates", rates);
        ride.addProperty("passengerStatus", "COMPLETED");
        return null;
    }

    // ---------------------------------------------------------------- changes to an ongoing ride

    private Object ongoingQuotation(Http.Req r) throws ApiError {
        JsonObject ride = ownRide(r);
        expect(ride, "ONGOING");
        JsonObject q = r.json();
        int waiting = (int) number(q, "waitingTime");
        JsonArray legs = q.has("destinations") && q.get("destinations").isJsonArray()
                ? q.getAsJsonArray("destinations").deepCopy() : new JsonArray();
        if (legs.size() == 0 && waiting <= 0) throw ApiError.invalid("neither destinations nor waiting time");
        String category = str(ride.getAsJsonObject("paymentInfo"), "carCategory", "NORMAL");
        double km = 0;
        JsonArray destinations = new JsonArray();
        for (JsonElement e : legs) {
            JsonObject leg = e.getAsJsonObject();
            double[] from = latLon(leg.get("pickup"), "pickup"), to = latLon(leg.get("destination"), "destination");
            double legKm = km(from, to);
            km += legKm;
            if (str(leg, "pickupAddress", "").isEmpty()) leg.addProperty("pickupAddress", Places.nearest(from[0], from[1]).name());
            if (str(leg, "destinationAddress", "").isEmpty()) leg.addProperty("destinationAddress", Places.nearest(to[0], to[1]).name());
            long legFare = Pricing.fare(legKm, 0, category, false);
            leg.addProperty("total", legFare);
            leg.addProperty("payable", legFare);
            leg.addProperty("promotionDiscount", 0);
            destinations.add(leg.get("destination").deepCopy());
        }
        JsonObject pricing = ride.getAsJsonObject("pricingInfo");
        String coupon = str(q, "couponToken", "");
        if (!Pricing.hasCoupon(coupon)) coupon = str(ride.getAsJsonObject("paymentInfo"), "couponToken", "");
        long currentTotal = number(pricing, "total"), currentPayable = number(pricing, "payable");
        long pendingTotal = Pricing.fare(km, waiting, category, false);
        long finalTotal = currentTotal + pendingTotal, finalCoupon = Pricing.discount(coupon, finalTotal);
        JsonObject prices = new JsonObject();
        prices.addProperty("currentTotalPrice", currentTotal);
        prices.addProperty("currentPayablePrice", currentPayable);
        prices.addProperty("pendingTotalPrice", pendingTotal);
        prices.addProperty("pendingPayablePrice", finalTotal - finalCoupon - currentPayable);
        prices.addProperty("pendingPromotionDiscount", 0);
        prices.addProperty("finalTotalPrice", finalTotal);
        prices.addProperty("finalCouponDiscount", finalCoupon);
        prices.addProperty("finalPromotionDiscount", 0);
        prices.addProperty("finalPayablePrice", finalTotal - finalCoupon);
        prices.addProperty("waitingTime", waiting);
        Change c = new Change(next("Q"), id(ride), str(q, "type", null), waiting, legs, prices);
        changes.put(c.quotationId, c);

        JsonObject answer = prices.deepCopy();
        answer.addProperty("id", c.quotationId);
        answer.addProperty("cityName", str(ride.getAsJsonObject("rideInfo"), "cityName", ""));
        answer.addProperty("currency", Pricing.CURRENCY);
        answer.add("destinations", destinations);
        return answer;
    }

    private Object ongoingRequest(Http.Req r) throws ApiError {
        JsonObject ride = ownRide(r);
        expect(ride, "ONGOING");
        Change c = changes.get(String.valueOf(r.query("quotationId")));
        if (c == null || !c.rideId.equals(id(ride))) throw ApiError.notFound("no quotation " + r.query("quotationId"));
        if (c.requestId == null) {
            if (pending(c.rideId) != null) throw ApiError.illegalStatus("the ride already has a pending request");
            c.requestId = next("OR");
            c.status = "PENDING";
        }
        JsonObject o = new JsonObject();
        o.addProperty("requestId", c.requestId);
        return o;
    }

    private Object ongoingStatus(Http.Req r) throws ApiError {
        Account a = session(r);
        String requestId = String.valueOf(r.query("requestId"));
        for (Change c : changes.values())
            if (requestId.equals(c.requestId) && a.id.equals(str(rides.get(c.rideId), "passenger", "")))
                return ongoingResponse(c);
        throw ApiError.notFound("no request " + requestId);
    }

    private Change pending(String rideId) {
        for (Change c : changes.values()) if (c.rideId.equals(rideId) && "PENDING".equals(c.status)) return c;
        return null;
    }

    private JsonObject ongoingResponse(Change c) {
        JsonObject o = c.prices.deepCopy();
        o.addProperty("id", c.requestId);
        o.add("destinations", c.destinations.deepCopy());
        o.addProperty("rideType", c.type != null ? c.type : str(rides.get(c.rideId).getAsJsonObject("rideInfo"), "type", "SINGLE"));
        o.addProperty("status", c.status);
        return o;
    }

    // ---------------------------------------------------------------- drivers

    private Object driversAroundMe(Http.Req r) throws ApiError {
        double[] at = latLng(r.required("location"), "location");
        JsonArray list = new JsonArray();
        double nearest = Double.MAX_VALUE;
        for (Driver d : drivers.values()) {
            double km = Places.km(at[0], at[1], d.lat, d.lng);
            if (km > DRIVERS_AROUND_KM || busy(d.id)) continue;
            nearest = Math.min(nearest, km);
            JsonObject o = new JsonObject();
            o.addProperty("category", d.category);
            JsonArray loc = new JsonArray();
            loc.add(d.lat);
            loc.add(d.lng);
            o.add("location", loc);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("averageArrivalTime", list.size() == 0 ? JsonNull.INSTANCE
                : new com.google.gson.JsonPrimitive(Math.max(1, (int) Math.ceil(nearest / DRIVER_SPEED_KMH * 60))));
        data.add("drivers", list);
        return wrap(data);
    }

    private Object lastLocation(Http.Req r) throws ApiError {
        session(r);
        Driver d = drivers.get(r.path("id"));
        if (d == null) throw ApiError.notFound("no driver " + r.path("id"));
        JsonObject last = new JsonObject(), data = new JsonObject();
        last.add("coordinate", Places.coordinate(d.lat, d.lng));
        data.add("lastLocation", last);
        return wrap(data);
    }

    private boolean busy(String driverId) {
        for (JsonObject ride : rides.values())
            if ("ONGOING".equals(str(ride, "status", "")) && ride.has("driver")
                    && driverId.equals(str(ride.getAsJsonObject("driver"), "id", null))) return true;
        return false;
    }

    private static JsonObject driverInfo(Driver d) {
        int h = Math.abs(d.id.hashCode());
        JsonObject car = new JsonObject();
        car.addProperty("carCategory", d.category);
        car.addProperty("carTitle", d.category.equals("VIP") ? "VIP sedan" : "Sedan");
        car.addProperty("carPlate", String.format("%02d-%03d-%02d", 10 + h % 90, 100 + h / 90 % 900, 10 + h / 81000 % 90));
        car.addProperty("plateChar", "\u062a");
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("firstName", "Driver");
        o.addProperty("lastName", d.id);
        o.addProperty("phone", String.format("0912%07d", h % 10_000_000));
        o.addProperty("profilePictureId", "");
        o.add("carInfo", car);
        return o;
    }

    JsonObject acceptRide(String rideId, String driverId) throws ApiError {
        JsonObject ride = ride(rideId);
        expect(ride, "REQUESTED");
        if (busy(driverId)) throw ApiError.illegalStatus("driver " + driverId + " is on another ride");
        JsonObject info = ride.getAsJsonObject("rideInfo");
        double[] pickup = coordinate(info.get("passengerPickup"), "passengerPickup");
        Driver d = drivers.computeIfAbsent(driverId, id -> new Driver(id, pickup[0], pickup[1]));
        d.category = str(ride.getAsJsonObject("paymentInfo"), "carCategory", "NORMAL");
        ride.add("driver", driverInfo(d));
        ride.addProperty("status", "ONGOING");
        ride.addProperty("passengerStatus", "ONGOING");
        return ride;
    }

    JsonObject noResponse(String rideId) throws ApiError {
        JsonObject ride = ride(rideId);
        expect(ride, "REQUESTED");
        ride.addProperty("status", "NO_RESPONSE");
        return ride;
    }

    /** Moves (or places) a driver and publishes the position on loc/drv/{driverId}/location. */
    JsonObject moveDriver(String driverId, double lat, double lng) {
        Driver d = drivers.computeIfAbsent(driverId, id -> new Driver(id, lat, lng));
        d.lat = lat;
        d.lng = lng;
        JsonObject msg = new JsonObject();
        msg.addProperty("@class", ".ActorLocation");
        msg.addProperty("loc", lat + "," + lng);
        msg.addProperty("ts", System.currentTimeMillis());
        publish.accept("loc/drv/" + driverId + "/location", msg.toString());
        JsonObject o = driverInfo(d);
        o.add("location", Places.coordinate(lat, lng));
        return o;
    }

    /**
     * Publishes an EventMessage on clnt/drv/eventmessage/{rideId}: an EVENT of the given type, or,
     * with text, a MESSAGE from the driver. TAXI_ARRIVED, PICKUP and CANCEL_RIDE also change the ride.
     */
    JsonObject event(String rideId, String type, String text) throws ApiError {
        JsonObject ride = ride(rideId);
        expect(ride, "ONGOING");
        JsonObject info = ride.getAsJsonObject("rideInfo");
        long now = System.currentTimeMillis();
        JsonObject msg = new JsonObject();
        msg.addProperty("@class", ".EventMessage");
        msg.addProperty("ts", now);
        if (text != null && !text.isEmpty()) {
            JsonObject driver = ride.getAsJsonObject("driver");
            JsonObject talk = new JsonObject();
            talk.addProperty("@class", ".TalkMessage");
            talk.addProperty("actorId", str(driver, "id", ""));
            talk.addProperty("actorName", str(driver, "firstName", "") + " " + str(driver, "lastName", ""));
            talk.addProperty("messageType", "CUSTOM_MESSAGE");
            talk.addProperty("message", text);
            talk.addProperty("ts", now);
            msg.addProperty("messageCategory", "MESSAGE");
            msg.addProperty("eventType", "NO_EVENT");
            msg.add("talkMessage", talk);
        } else {
            if (type == null || !EVENT_TYPES.contains(type)) throw ApiError.invalid("unknown event type " + type);
            msg.addProperty("messageCategory", "EVENT");
            msg.addProperty("eventType", type);
            switch (type) {
                case "TAXI_ARRIVED" -> info.addProperty("driverArrivalTime", now);
                case "PICKUP" -> {
                    info.addProperty("realPickupTime", now);
                    info.addProperty("realStartRideDate", now);
                }
                case "CANCEL_RIDE" -> ride.addProperty("status", "CANCELLED");
                default -> {
                }
            }
        }
        publish.accept("clnt/drv/eventmessage/" + rideId, msg.toString());
        return msg;
    }

    /** The driver accepts or refuses the ride's pending change; accepting applies it to the ride. */
    JsonObject answerRequest(String rideId, boolean accept) throws ApiError {
        JsonObject ride = ride(rideId);
        expect(ride, "ONGOING");
        Change c = pending(rideId);
        if (c == null) throw ApiError.notFound("ride " + rideId + " has no pending request");
        c.status = accept ? "ACCEPTED" : "REJECTED";
        if (accept) {
            JsonObject info = ride.getAsJsonObject("rideInfo");
            JsonArray extras = info.getAsJsonArray("extraDestinations");
            for (JsonElement e : c.destinations) {
                JsonObject leg = e.getAsJsonObject(), x = new JsonObject();
                double[] from = latLon(leg.get("pickup"), "pickup"), to = latLon(leg.get("destination"), "destination");
                x.add("pickup", Places.coordinate(from[0], from[1]));
                x.add("destination", Places.coordinate(to[0], to[1]));
                x.addProperty("destinationAddress", str(leg, "destinationAddress", ""));
                extras.add(x);
            }
            if (c.type != null) info.addProperty("type", c.type);
            info.addProperty("waitingTime", number(info, "waitingTime") + c.waitingTime);
            JsonObject pricing = ride.getAsJsonObject("pricingInfo");
            pricing.addProperty("total", number(c.prices, "finalTotalPrice"));
            pricing.addProperty("couponDiscount", number(c.prices, "finalCouponDiscount"));
            pricing.addProperty("payable", number(c.prices, "finalPayablePrice"));
            pricing.addProperty("priceToShow", number(c.prices, "finalPayablePrice"));
            pricing.addProperty("priceChanged", true);
        }
        event(rideId, accept ? "REQUEST_ACCEPTED_BY_DRIVER" : "REQUEST_REJECTED_BY_DRIVER", null);
        return ongoingResponse(c);
    }

    /** Ends the ride: COMPLETED, paid (a CREDIT ride from the wallet), the passenger asked to rate. */
    JsonObject finishRide(String rideId) throws ApiError {
        JsonObject ride = ride(rideId);
        expect(ride, "ONGOING");
        long now = System.currentTimeMillis();
        JsonObject info = ride.getAsJsonObject("rideInfo"), payment = ride.getAsJsonObject("paymentInfo");
        if (number(info, "realStartRideDate") == 0) info.addProperty("realStartRideDate", now);
        info.addProperty("realEndRideDate", now);
        if ("CREDIT".equals(str(payment, "type", ""))) {
            Account a = accounts.get(str(ride, "passenger", ""));
            transaction(a, "RIDE_CREDIT", 0, number(ride.getAsJsonObject("pricingInfo"), "payable"), rideId, "Ride " + rideId);
            payment.addProperty("autoPaid", true);
        }
        event(rideId, "RIDE_COMPLETED", null);
        payment.addProperty("status", "COMPLETED");
        ride.addProperty("status", "COMPLETED");
        ride.addProperty("passengerStatus", "RATING");
        return ride;
    }

    JsonObject addCorporation(String passengerId, String id, String name) throws ApiError {
        Account a = accounts.get(passengerId);
        if (a == null) throw ApiError.notFound("no passenger " + passengerId);
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        a.corporations.add(c);
        return c;
    }

    // ---------------------------------------------------------------- wallet and extras

    private Object transactions(Http.Req r) throws ApiError {
        Account a = session(r);
        List<JsonObject> list = new ArrayList<>(a.transactions);
        Collections.reverse(list);
        int start = Math.max(0, r.integer("start", 0)), size = Math.max(0, r.integer("size", 10));
        JsonObject o = new JsonObject();
        o.add("data", copies(list.subList(Math.min(start, list.size()), Math.min(start + size, list.size()))));
        o.addProperty("status", "OK");
        o.addProperty("totalCount", list.size());
        return o;
    }

    private Object startTopUp(Http.Req r) throws ApiError {
        Account a = session(r);
        long amount;
        try {
            amount = Long.parseLong(r.path("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) throw ApiError.invalid("the amount must be a positive whole number");
        TopUp t = new TopUp(next("T"), a, amount);
        topUps.put(t.resNum(), t);
        String url = stubUrl + "pay?resNum=" + t.resNum() + "&amount=" + amount;
        JsonObject data = new JsonObject();
        data.addProperty("BankUrl", url);
        data.addProperty("url", url);
        data.addProperty("RedirectURL", url);
        data.addProperty("MID", "STANDIN");
        data.addProperty("ResNum", t.resNum());
        data.addProperty("Amount", amount);
        data.addProperty("CellNumber", a.phone);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("data", data);
        return o;
    }

    /** The payment page the top-up URL points at: opening it pays the amount into the wallet. */
    String pay(String resNum) throws ApiError {
        TopUp t = topUps.remove(resNum);
        if (t == null) throw ApiError.notFound("no open top-up " + resNum);
        transaction(t.account(), "BANK_GATEWAY", t.amount(), 0, "", "Top-up " + resNum);
        return "<html><body>Paid " + t.amount() + " " + Pricing.CURRENCY + "</body></html>";
    }

    private void transaction(Account a, String type, long deposit, long withdraw, String rideId, String description) {
        a.remains += deposit - withdraw;
        // the app reads a transaction's dates in seconds
        long now = System.currentTimeMillis() / 1000;
        JsonObject t = new JsonObject();
        t.addProperty("id", next("TX"));
        t.addProperty("userId", a.id);
        t.addProperty("userRole", "PASSENGER");
        t.addProperty("rideId", rideId);
        t.addProperty("coupon", "");
        t.addProperty("description", description);
        t.addProperty("entryTransactionType", type);
        t.addProperty("deposit", deposit);
        t.addProperty("withdraw", withdraw);
        t.addProperty("balance", a.remains);
        t.addProperty("createdDate", now);
        t.addProperty("modifiedDate", now);
        a.transactions.add(t);
    }

    /** Promotion bar: the built-in places near the given point. */
    private Object promotion(Http.Req r) throws ApiError {
        double lat = r.number("lat"), lon = r.number("lon");
        JsonArray places = new JsonArray();
        for (Places.Place p : Places.search("", lat, lon, PROMOTION_KM)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.name());
            o.addProperty("description", String.format("%.1f km away", Places.km(lat, lon, p.lat(), p.lng())));
            o.addProperty("address", p.address());
            o.add("geolocation", Places.coordinate(p.lat(), p.lng()));
            places.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("promotionType", "PLACES");
        o.addProperty("promotionTitle", "Places near you");
        o.addProperty("isActive", places.size() > 0);
        o.addProperty("promotionBarExpandAutomatically", false);
        o.add("promotionPlaces", places);
        return o;
    }

    /** The extra services catalogue: one full row and one half-half row. */
    private static Object extraServices() {
        JsonArray rows = new JsonArray();
        rows.add(row("FULL_ROW", item("xs-1", "Airport transfer")));
        rows.add(row("HALF_HALF", item("xs-2", "Parcel delivery"), item("xs-3", "Women drivers")));
        JsonObject o = new JsonObject();
        o.addProperty("linesCount", rows.size());
        o.addProperty("type", "EXTRA_SERVICES");
        o.addProperty("visible", true);
        o.add("rows", rows);
        return o;
    }

    private static JsonObject row(String category, JsonObject... items) {
        JsonObject row = new JsonObject();
        row.addProperty("category", category);
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(i);
        row.add("dataItems", a);
        return row;
    }

    private static JsonObject item(String id, String label) {
        JsonObject i = new JsonObject();
        i.addProperty("id", id);
        i.addProperty("label", label);
        i.addProperty("actionUrl", "https://rideapp.example/extra/" + id);
        i.addProperty("iconUrl", "https://rideapp.example/extra/" + id + "/icon.png");
        i.addProperty("pictureUrl", "https://rideapp.example/extra/" + id + "/picture.png");
        i.addProperty("eula", "");
        i.addProperty("enable", true);
        i.addProperty("openExternal", false);
        return i;
    }

    // ---------------------------------------------------------------- state read by StubServer

    String code(String phone) throws ApiError {
        Account a = accountsByPhone.get(phone);
        if (a == null || a.code == null) throw ApiError.notFound("no open code for " + phone);
        return a.code;
    }

    String passengerId(String phone) throws ApiError {
        Account a = accountsByPhone.get(phone);
        if (a == null) throw ApiError.notFound("no passenger " + phone);
        return a.id;
    }

    Account account(String passengerId) throws ApiError {
        Account a = accounts.get(passengerId);
        if (a == null) throw ApiError.notFound("no passenger " + passengerId);
        return a;
    }

    Collection<JsonObject> rides() {
        return rides.values();
    }

    JsonObject ride(String rideId) throws ApiError {
        JsonObject ride = rides.get(rideId);
        if (ride == null) throw ApiError.notFound("no ride " + rideId);
        return ride;
    }

    // ---------------------------------------------------------------- helpers

    private String next(String prefix) {
        return prefix + (++sequence);
    }

    private static ApiError rideInProcess() {
        return new ApiError(400, 627, "RIDE_IN_PROCESS", "the passenger already has a ride in process");
    }

    private static ApiError walletShort() {
        return new ApiError(400, 3017, "PASSENGER_WALLET_BALANCE_IS_LESS_THAN_ZERO", "the wallet does not cover the price");
    }

    private static void expect(JsonObject ride, String... statuses) throws ApiError {
        String status = str(ride, "status", "");
        for (String s : statuses) if (s.equals(status)) return;
        throw ApiError.illegalStatus("ride " + id(ride) + " is " + status);
    }

    private static void served(double[] point) throws ApiError {
        if (!Places.served(point[0], point[1]))
            throw new ApiError(400, 682, "PICKUP_IS_OUT_OF_OUR_CITIES", "no service at " + point[0] + "," + point[1]);
    }

    /** {"status_code","httpCode","message","data"}, the wrapper of CorporationsInfo, DriversAroundMe and DriverLastLocation. */
    private static JsonObject wrap(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", 200);
        o.addProperty("httpCode", 200);
        o.addProperty("message", "OK");
        o.add("data", data);
        return o;
    }

    static JsonArray copies(Collection<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(o -> a.add(o.deepCopy()));
        return a;
    }

    private static String id(JsonObject ride) {
        return str(ride, "id", "");
    }

    static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    private static String str(Map<String, String> m, String key, String fallback) {
        String v = m.get(key);
        return v == null ? fallback : v;
    }

    private static long number(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : Math.round(e.getAsDouble());
    }

    private static Double optionalNumber(Http.Req r, String name) throws ApiError {
        String v = r.query(name);
        return v == null || v.isEmpty() ? null : r.number(name);
    }

    private static JsonObject object(JsonObject o, String key) throws ApiError {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) throw ApiError.invalid(key + " missing");
        return e.getAsJsonObject();
    }

    /** A Coordinate: {"latitude","longitude"}. */
    private static double[] coordinate(JsonElement e, String what) throws ApiError {
        return pair(e, "latitude", "longitude", what);
    }

    /** A Destination or Pickup: {"lat","lon"}. */
    private static double[] latLon(JsonElement e, String what) throws ApiError {
        return pair(e, "lat", "lon", what);
    }

    private static double[] pair(JsonElement e, String lat, String lng, String what) throws ApiError {
        if (e != null && e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(lat) && o.has(lng)) {
                try {
                    return new double[]{o.get(lat).getAsDouble(), o.get(lng).getAsDouble()};
                } catch (RuntimeException ignored) {
                }
            }
        }
        throw ApiError.invalid(what + " is not a coordinate");
    }

    /** A query coordinate: "lat,lng". */
    private static double[] latLng(String s, String what) throws ApiError {
        String[] p = s.split(",");
        try {
            if (p.length == 2) return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException ignored) {
        }
        throw ApiError.invalid(what + " is not \"lat,lng\": " + s);
    }

    private static double km(double[] a, double[] b) {
        return Places.km(a[0], a[1], b[0], b[1]);
    }
}
