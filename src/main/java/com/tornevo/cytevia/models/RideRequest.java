/*
 * Represents one ride request as a Message subtype: pickup and drop-off, the requesting actor,
 * price, payment, car category, ride type, extra stops and map input mode, plus a lifecycle status
 * and timing values. The id and timestamp go to the Message constructor, and equals compares that
 * id ignoring case. commonRides, eta and expirationTime are marked @JsonIgnore, so they do not
 * survive a JSON round trip, while createdTime, responseTime and valid are boxed and can be null,
 * with typed helpers that read null as 0 or false. The nested Builder creates new requests or
 * copies an existing one so it can be changed and rebuilt.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.tornevo.cytevia.views.InputMapType;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "EqualsWhichDoesntCheckParameterClass"})
public final class RideRequest extends Message<RideRequest> implements Serializable {
    // Fixed serialization version; changing it makes earlier serialized RideRequest objects fail
    // to deserialize with InvalidClassException.
    private static final long serialVersionUID = 8774;

    // Written to JSON under the key "sta". The PENDING default holds for the no-arg constructor;
    // the all-fields constructor overwrites it with whatever status is passed, null included.
    @JsonProperty("sta")
    private RideRequestStatus status = RideRequestStatus.PENDING;
    private int waitingTime = 0;

    private Address pickup;
    private Address dropoff;
    private ActorInfo actorInfo;
    private PriceInfo priceInfo;

    // Like eta and expirationTime, never written to or read from JSON, so after deserialization
    // these stay 0.
    @JsonIgnore
    private int commonRides;
    @JsonIgnore
    private long eta;

    // Holds an id that isPreferred compares ignoring case; null means no preference, which is what
    // wasPreferred tests.
    private String preferred;
    // Boxed, like valid and responseTime, so an unset value is null; getTimeCreated, getValid and
    // getTimeResponse read null as 0 or false.
    private Long createdTime;
    private Boolean valid;

    @JsonIgnore
    private long expirationTime;
    private Long responseTime;

    private PaymentInfo paymentInfo;

    private String selectedCarCategory;
    private RideType rideType;

    private ArrayList<ExtraDestination> extraDestination;

    private InputMapType mapInputMode;

    public RideRequest() {
    }

    // Stores every argument as given; status is taken verbatim, so null leaves the request neither
    // pending nor closed. The mapType parameter fills mapInputMode.
    public RideRequest(String id, long timestamp, Address pickup, Address dropoff, ActorInfo actorInfo, PriceInfo priceInfo,
                       int commonRides, long eta, String preferred, RideRequestStatus status, Long createdTime, long expirationTime, Long responseTime, PaymentInfo paymentInfo, Boolean valid, String selectedCarCategory, RideType rideType, int waitingTime, ArrayList<ExtraDestination> extraDestination, InputMapType mapType) {
        super(id, timestamp);
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.actorInfo = actorInfo;
        this.priceInfo = priceInfo;
        this.commonRides = commonRides;
        this.eta = eta;
        this.preferred = preferred;
        this.status = status;
        this.createdTime = createdTime;
        this.valid = valid;
        this.expirationTime = expirationTime;
        this.responseTime = responseTime;
        this.paymentInfo = paymentInfo;
        this.selectedCarCategory = selectedCarCategory;
        this.rideType = rideType;
        this.waitingTime = waitingTime;
        this.extraDestination = extraDestination;
        this.mapInputMode = mapType;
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

    public final ActorInfo getActorInfo() {
        return actorInfo;
    }

    public final void setActorInfo(ActorInfo actorInfo) {
        this.actorInfo = actorInfo;
    }

    public final PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public final void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public final int getCommonRides() {
        return commonRides;
    }

    public final void setCommonRides(int commonRides) {
        this.commonRides = commonRides;
    }

    public final long getEta() {
        return eta;
    }

    public final void setEta(long eta) {
        this.eta = eta;
    }

    public final String getPreferred() {
        return preferred;
    }

    public final void setPreferred(String preferred) {
        this.preferred = preferred;
    }

    public final InputMapType getMapInputMode() {
        return mapInputMode;
    }

    public final void setMapInputMode(InputMapType mapInputMode) {
        this.mapInputMode = mapInputMode;
    }

    // Compares uid with preferred ignoring case; a null preferred gives false, but a null uid
    // throws NullPointerException because the call is made on uid.
    @JsonIgnore(false)
    public final boolean isPreferred(String uid) {
        return uid.equalsIgnoreCase(preferred);
    }

    @JsonIgnore
    public final boolean wasPreferred() {
        return preferred != null;
    }

    // Calls equals on the constant, so a null status gives false instead of throwing.
    @JsonIgnore
    public final boolean wasRejected() {
        return RideRequestStatus.REJECTED.equals(status);
    }

    public final RideRequestStatus getStatus() {
        return status;
    }

    public final void setStatus(RideRequestStatus status) {
        this.status = status;
    }

    // Reference comparison on the enum; a null status is neither closed nor pending.
    @JsonIgnore
    public final boolean isClosed() {
        return status == RideRequestStatus.CLOSED;
    }

    // True for a request from the no-arg constructor or a Builder without setStatus, since both
    // start at PENDING.
    @JsonIgnore
    public final boolean isPending() {
        return status == RideRequestStatus.PENDING;
    }

    public final Long getCreatedTime() {
        return createdTime;
    }

    // Takes a primitive long, so createdTime cannot be reset to null through this setter.
    public final void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    // Null-safe read: a request built without setCreatedTime returns 0 here, while getCreatedTime
    // returns null.
    @JsonIgnore
    public final long getTimeCreated() {
        return createdTime != null ? createdTime : 0;
    }

    // Returns the boxed flag, which may be null; getValid is the null-safe form.
    public final Boolean isValid() {
        return valid;
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    // Reads null as false: null gives false, TRUE gives true and FALSE gives false.
    @JsonIgnore
    public final boolean getValid() {
        return valid != null && valid;
    }

    public final long getExpirationTime() {
        return expirationTime;
    }

    public final void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public final Long getResponseTime() {
        return responseTime;
    }

    // Like setCreatedTime, takes a primitive, so responseTime cannot be reset to null here.
    public final void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    // Same null-to-0 mapping as getTimeCreated, applied to responseTime.
    @JsonIgnore
    public final long getTimeResponse() {
        return responseTime != null ? responseTime : 0;
    }

    public final PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public final void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public final String getSelectedCarCategory() {
        return selectedCarCategory;
    }

    public final void setSelectedCarCategory(String selectedCarCategory) {
        this.selectedCarCategory = selectedCarCategory;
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

    public final ArrayList<ExtraDestination> getExtraDestination() {
        return extraDestination;
    }

    public final void setExtraDestination(ArrayList<ExtraDestination> extraDestination) {
        this.extraDestination = extraDestination;
    }

    // Only id decides equality, compared ignoring case, so "AB12" and "ab12" match; two null ids
    // also match.
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RideRequest that = (RideRequest) o;

        // Trace: "x" and "X" make equalsIgnoreCase true, so the inner test is false and the result
        // true; "x" and null make equalsIgnoreCase false, giving false; null and null make that.id
        // != null false, giving true.
        return !(id != null ? !id.equalsIgnoreCase(that.id) : that.id != null);
    }

    // Includes the timestamp from Message but leaves out paymentInfo and mapInputMode.
    @Override
    public final String toString() {
        return "RideRequest {" +
                "id='" + id + '\'' +
                ", timestamp=" + timestamp +
                ", pickup=" + pickup +
                ", dropoff=" + dropoff +
                ", actorInfo=" + actorInfo +
                ", priceInfo=" + priceInfo +
                ", commonRides=" + commonRides +
                ", eta=" + eta +
                ", preferred='" + preferred + '\'' +
                ", status=" + status +
                ", createdTime=" + createdTime +
                ", valid=" + valid +
                ", expirationTime=" + expirationTime +
                ", responseTime=" + responseTime +
                ", selectedCarCategory=" + selectedCarCategory +
                ", rideType=" + rideType +
                ", waitingTime=" + waitingTime +
                ", extraDestination=" + extraDestination +
                '}';
    }

    // Fluent builder mirroring the all-fields constructor; its status also starts at PENDING, so a
    // request built without setStatus is pending.
    public static final class Builder {
        private String id;
        private long timestamp;

        private Address pickup;
        private Address dropoff;
        private ActorInfo actorInfo;
        private PriceInfo priceInfo;
        private int commonRides;
        private long eta;
        private String preferred;
        private RideRequestStatus status = RideRequestStatus.PENDING;
        private Long createdTime;
        private Boolean valid;
        private long expirationTime;
        private Long responseTime;
        private PaymentInfo paymentInfo;
        private String selectedCarCategory;
        private RideType rideType;
        private int waitingTime;
        private ArrayList<ExtraDestination> extraDestination;
        private InputMapType mapInputMode;

        public Builder() {
        }

        /**
         * Copies every field except expirationTime and responseTime, which keep the builder
         * defaults 0 and null unless set again; nested objects and the extra-destination list are
         * shared with the source, not cloned.
         */
        public Builder(RideRequest rideRequest) {
            this.id = rideRequest.id;
            this.timestamp = rideRequest.timestamp;
            this.pickup = rideRequest.pickup;
            this.dropoff = rideRequest.dropoff;
            this.actorInfo = rideRequest.actorInfo;
            this.priceInfo = rideRequest.priceInfo;
            this.commonRides = rideRequest.commonRides;
            this.eta = rideRequest.eta;
            this.preferred = rideRequest.preferred;
            this.status = rideRequest.status;
            this.createdTime = rideRequest.createdTime;
            this.valid = rideRequest.valid;
            this.paymentInfo = rideRequest.paymentInfo;
            this.selectedCarCategory = rideRequest.selectedCarCategory;
            this.rideType = rideRequest.rideType;
            this.waitingTime = rideRequest.waitingTime;
            this.extraDestination = rideRequest.extraDestination;
            this.mapInputMode = rideRequest.mapInputMode;
        }

        public final Builder setId(String id) {
            this.id = id;
            return this;
        }

        public final Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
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

        public final Builder setActorInfo(ActorInfo actorInfo) {
            this.actorInfo = actorInfo;
            return this;
        }

        public final Builder setPriceInfo(PriceInfo priceInfo) {
            this.priceInfo = priceInfo;
            return this;
        }

        public final Builder setCommonRides(int commonRides) {
            this.commonRides = commonRides;
            return this;
        }

        public final Builder setEta(long eta) {
            this.eta = eta;
            return this;
        }

        public final Builder setPreferred(String preferred) {
            this.preferred = preferred;
            return this;
        }

        public final Builder setStatus(RideRequestStatus status) {
            this.status = status;
            return this;
        }

        public final Builder setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        /**
         * Takes a primitive, so valid in the built request is null only when this setter is never
         * called; setCreatedTime and setResponseTime work the same way.
         */
        public final Builder setValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public final Builder setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
            return this;
        }

        public final Builder setResponseTime(long responseTime) {
            this.responseTime = responseTime;
            return this;
        }

        public final Builder setPaymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public final Builder setSelectedCarCategory(String selectedCarCategory) {
            this.selectedCarCategory = selectedCarCategory;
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

        public final Builder setExtraDestination(ArrayList<ExtraDestination> extraDestination) {
            this.extraDestination = extraDestination;
            return this;
        }

        public final Builder setMapInputMode(InputMapType mapInputMode) {
            this.mapInputMode = mapInputMode;
            return this;
        }

        /**
         * Arguments follow the constructor's order, with mapInputMode passed last as its mapType
         * parameter.
         */
        public final RideRequest build() {
            return new RideRequest(id, timestamp, pickup, dropoff, actorInfo, priceInfo, commonRides, eta, preferred, status, createdTime, expirationTime, responseTime, paymentInfo, valid, selectedCarCategory, rideType, waitingTime, extraDestination, mapInputMode);
        }
    }
}
