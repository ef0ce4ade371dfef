/*
 * Holds one ride as a mutable, serializable value: pickup and drop-off, price, driver and
 * passenger details, driver position, status, timing, rating, payment, ride type, extra stops and
 * corporation. Instances come from the no-arg or type constructor followed by setters, or from the
 * nested Builder, which collects the same values and passes them to the all-fields constructor in
 * build(). Jackson maps the getter and setter pairs, while the helpers marked @JsonIgnore and the
 * keyed ratings map stay out of JSON. Identity rests on id alone: equals and hashCode both use it,
 * so two rides with the same id match in sets and maps even when every other field differs.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "WeakerAccess"})
public final class RideInfo implements Serializable {

    // Fixed serialization version; changing it makes RideInfo objects serialized earlier fail to
    // deserialize with InvalidClassException.
    private static final long serialVersionUID = 8774;

    // Keeps the "Ride" default under every constructor except RideInfo(String); the all-fields
    // constructor and the Builder never touch it.
    private String type = "Ride";

    private String id;
    private Address pickup;
    private Address dropoff;
    private PriceInfo priceInfo;
    private DriverInfo driverInfo;
    private PassengerInfo passengerInfo;
    private Geolocation driverPosition;
    private RideStatus status;
    private long created;
    private long eta;
    private RatingInfo ratingInfo;

    // Ratings keyed by string, read through getRatingInfo(String); kept out of JSON and, with no
    // setter, filled only by the all-fields constructor (Builder.setRatingInfos) or by code in
    // this package.
    @JsonIgnore
    Map<String, RatingInfo> ratings;

    private boolean preferred;
    private PaymentInfo paymentInfo;

    private boolean paymentDone;

    private RideType rideType;
    private int waitingTime;
    private ArrayList<ExtraDestination> extraDestinations;

    private Corporation corporation;

    public RideInfo() {
    }

    public RideInfo(String type) {
        this.type = type;
    }

    // Parameter order differs from field order, with ratingInfo and ratings placed before eta, so
    // positional callers such as Builder.build must match it exactly; nested objects, the map and
    // the list are stored by reference, not copied.
    public RideInfo(String id, Address pickup, Address dropoff, PriceInfo priceInfo, DriverInfo driverInfo, PassengerInfo passengerInfo, Geolocation driverPosition, RideStatus status, long created, RatingInfo ratingInfo, Map<String, RatingInfo> ratings, long eta, boolean preferred, PaymentInfo paymentInfo, boolean paymentDone, RideType rideType, int waitingTime, ArrayList<ExtraDestination> extraDestinations, Corporation corporation) {
        this.id = id;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.priceInfo = priceInfo;
        this.driverInfo = driverInfo;
        this.passengerInfo = passengerInfo;
        this.driverPosition = driverPosition;
        this.status = status;
        this.created = created;
        this.eta = eta;
        this.ratingInfo = ratingInfo;
        this.ratings = ratings;
        this.preferred = preferred;
        this.paymentInfo = paymentInfo;
        this.paymentDone = paymentDone;
        this.rideType = rideType;
        this.waitingTime = waitingTime;
        this.extraDestinations = extraDestinations;

        this.corporation = corporation;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final Address getPickup() {
        return pickup;
    }

    public final void setPickup(Address pickup) {
        this.pickup = pickup;
    }

    public final Address getDropoff() {
        return dropoff;
    }

    public final void setDropoff(Address dropoff) {
        this.dropoff = dropoff;
    }

    public final PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public final void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public final DriverInfo getDriverInfo() {
        return driverInfo;
    }

    public final void setDriverInfo(DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    public final PassengerInfo getPassengerInfo() {
        return passengerInfo;
    }

    public final void setPassengerInfo(PassengerInfo passengerInfo) {
        this.passengerInfo = passengerInfo;
    }

    public final RideStatus getStatus() {
        return status;
    }

    public final void setStatus(RideStatus status) {
        this.status = status;
    }

    // Identity comparison works because RideStatus is an enum; passing null returns true only when
    // no status has been set.
    @JsonIgnore
    public final boolean isStatus(RideStatus status) {
        return this.status == status;
    }

    public final long getCreated() {
        return created;
    }

    public final void setCreated(long created) {
        this.created = created;
    }

    public final Geolocation getDriverPosition() {
        return driverPosition;
    }

    public final void setDriverPosition(Geolocation driverPosition) {
        this.driverPosition = driverPosition;
    }

    public final long getEta() {
        return eta;
    }

    public final void setEta(long eta) {
        this.eta = eta;
    }

    public final boolean isPreferred() {
        return preferred;
    }

    public final void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public final RatingInfo getRatingInfo() {
        return ratingInfo;
    }

    // Looks up a keyed rating in the ratings map; returns null both when the map was never set and
    // when the key is absent, so callers cannot tell those cases apart.
    @JsonIgnore
    public final RatingInfo getRatingInfo(String key) {
        return ratings != null ? ratings.get(key) : null;
    }

    public final void setRatingInfo(RatingInfo ratingInfo) {
        this.ratingInfo = ratingInfo;
    }

    // Checks only the single ratingInfo field; entries in the keyed ratings map do not count as a
    // rating here.
    @JsonIgnore
    public final boolean wasRated() {
        return ratingInfo != null;
    }

    public final PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public final void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public final boolean isPaymentDone() {
        return paymentDone;
    }

    public final void setPaymentDone(boolean paymentDone) {
        this.paymentDone = paymentDone;
    }

    public final RideType getRideType() {
        return rideType;
    }

    public final void setRideType(RideType rideType) {
        this.rideType = rideType;
    }

    public final int getWaitingTime() {
        return waitingTime;
    }

    public final void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    public final ArrayList<ExtraDestination> getExtraDestinations() {
        return extraDestinations;
    }

    public final void setExtraDestinations(ArrayList<ExtraDestination> extraDestinations) {
        this.extraDestinations = extraDestinations;
    }

    public final Corporation getCorporation() {
        return corporation;
    }

    public final void setCorporation(Corporation corporation) {
        this.corporation = corporation;
    }

    // Equality uses only id, and two rides whose ids are both null are equal; the getClass check
    // means no object of another type ever matches.
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RideInfo rideInfo = (RideInfo) o;

        // Trace: ids "a" and "a" make the inner test false, negated to true; "a" and null make
        // "a".equals(null) false, so the result is false; null and null make rideInfo.id != null
        // false, so the result is true.
        return !(id != null ? !id.equals(rideInfo.id) : rideInfo.id != null);
    }

    @Override
    public final int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public final String toString() {
        // Lists only some fields; type, the ratings, payment details, ride type, waiting time,
        // extra destinations and corporation do not appear.
        return "RideInfo{" +
                "id='" + id + '\'' +
                ", pickup=" + pickup +
                ", dropoff=" + dropoff +
                ", driverInfo=" + driverInfo +
                ", passengerInfo=" + passengerInfo +
                ", preferred=" + preferred +
                ", created=" + created +
                ", eta=" + eta +
                ", priceInfo=" + priceInfo +
                ", status=" + status +
                ", paymentDone=" + paymentDone +
                ", driverPosition=" + driverPosition +
                '}';
    }

    // Fluent builder: each setter stores one value and returns this so calls chain, and build()
    // hands everything to the all-fields constructor. Unset fields stay null, 0 or false, and type
    // cannot be set here, so built rides keep "Ride". A builder can be reused; each build()
    // returns a new RideInfo that shares the builder's nested objects and collections.
    public static final class Builder {
        private String id;
        private Address pickup;
        private Address dropoff;
        private PriceInfo priceInfo;
        private DriverInfo driverInfo;
        private PassengerInfo passengerInfo;
        private Geolocation driverPosition;
        private RideStatus status;
        private long created;
        private long eta;
        private Map<String, RatingInfo> ratingInfos;
        private RatingInfo ratingInfo;
        private boolean preferred;
        private PaymentInfo paymentInfo;
        private boolean paymentDone;
        private RideType rideType;
        private int waitingTime;
        private ArrayList<ExtraDestination> extraDestinations;

        private Corporation corporation;

        public Builder() {
        }

        public final Builder setId(String id) {
            this.id = id;
            return this;
        }

        public final Builder setPickup(Address pickup) {
            this.pickup = pickup;
            return this;
        }

        public final Builder setDropoff(Address dropoff) {
            this.dropoff = dropoff;
            return this;
        }

        public final Builder setPriceInfo(PriceInfo priceInfo) {
            this.priceInfo = priceInfo;
            return this;
        }

        public final Builder setDriverInfo(DriverInfo driverInfo) {
            this.driverInfo = driverInfo;
            return this;
        }

        public final Builder setPassengerInfo(PassengerInfo passengerInfo) {
            this.passengerInfo = passengerInfo;
            return this;
        }

        public final Builder setStatus(RideStatus status) {
            this.status = status;
            return this;
        }

        public final Builder setCreated(long created) {
            this.created = created;
            return this;
        }

        public final Builder setDriverPosition(Geolocation driverPosition) {
            this.driverPosition = driverPosition;
            return this;
        }

        public final Builder setEta(long eta) {
            this.eta = eta;
            return this;
        }

        public final Builder setRatingInfo(RatingInfo ratingInfo) {
            this.ratingInfo = ratingInfo;
            return this;
        }

        /**
         * Supplies the keyed ratings map, which build() stores in RideInfo.ratings rather than in
         * ratingInfo.
         */
        public final Builder setRatingInfos(Map<String, RatingInfo> ratingInfo) {
            this.ratingInfos = ratingInfo;
            return this;
        }

        public final Builder setPreferred(boolean preferred) {
            this.preferred = preferred;
            return this;
        }

        public final Builder setPaymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public final Builder setPaymentDone(boolean paymentDone) {
            this.paymentDone = paymentDone;
            return this;
        }

        public final Builder setRideType(RideType rideType) {
            this.rideType = rideType;
            return this;
        }

        public final Builder setWaitingTime(int waitingTime) {
            this.waitingTime = waitingTime;
            return this;
        }

        public final Builder setExtraDestinations(ArrayList<ExtraDestination> extraDestinations) {
            this.extraDestinations = extraDestinations;
            return this;
        }

        public final Builder setCorporation(Corporation corporation) {
            this.corporation = corporation;
            return this;
        }

        /**
         * Arguments follow the constructor's order, where ratingInfo and ratingInfos sit between
         * created and eta.
         */
        public final RideInfo build() {
            return new RideInfo(id, pickup, dropoff, priceInfo, driverInfo, passengerInfo, driverPosition, status, created, ratingInfo, ratingInfos, eta, preferred, paymentInfo, paymentDone, rideType, waitingTime, extraDestinations, corporation);
        }
    }
}
