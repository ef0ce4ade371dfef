/*
 * Holds a ride as bound from JSON, with its controller, driver, passenger and corporation written
 * through IdSerializer. toRideInfo turns it into the app's RideInfo: the driver and passenger
 * convert themselves, pricing goes through PricingInfo.to, rates are grouped by role, and the
 * displayed status comes from status(), which looks at the ride, payment and pickup state. The
 * nested Builder assembles a Ride either from full objects or from info objects reduced to their
 * ids. rideInfo must be set before toRideInfo is called, since both it and status() dereference
 * it.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.CancellationReason;
import com.tornevo.cytevia.models.ControllerInfo;
import com.tornevo.cytevia.models.Corporation;
import com.tornevo.cytevia.models.ExtraDestination;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.PassengerInfo;
import com.tornevo.cytevia.models.PaymentInfo;
import com.tornevo.cytevia.models.PaymentStatus;
import com.tornevo.cytevia.models.RatingInfo;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.models.RideType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Ride implements Model, Serializable {

    /**
     * Compared case-insensitively with driverStatus and passengerStatus in status().
     */
    public static final String RATING = "RATING";
    /**
     * Fixed version id for Java serialization of this Serializable class.
     */
    private static final long serialVersionUID = 8774L;
    private String id;

    @JsonSerialize(using = IdSerializer.class)
    private Controller controller;

    @JsonSerialize(using = IdSerializer.class)
    private Driver driver;

    @JsonSerialize(using = IdSerializer.class)
    private Passenger passenger;

    private RideStatus status;
    /**
     * Grouped by the rater's role in toRideInfo.
     */
    private List<Rate> rates;

    private Long createdDate;
    private Long updatedDate;

    private RideExtraInfo rideInfo;
    private PricingInfo pricingInfo;
    private PaymentInfo paymentInfo;
    /**
     * Primitive longs, so they default to 0 and are always written despite NON_NULL.
     */
    private long requestExpiration;
    private long responseExpiration;

    private String driverStatus;
    private String passengerStatus;

    private CancellationReason cancellationReason;
    private RideParams rideParams;

    @JsonSerialize(using = IdSerializer.class)
    private Corporation corporation;

    public Ride() { }

    public Ride(String id,
                Controller controller,
                Driver driver,
                Passenger passenger,
                RideStatus status,
                Long createdDate,
                Long updatedDate,
                RideExtraInfo rideInfo,
                PricingInfo pricingInfo,
                PaymentInfo paymentInfo,
                Corporation corporation) {
        this.id = id;
        this.controller = controller;
        this.driver = driver;
        this.passenger = passenger;
        this.status = status;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.rideInfo = rideInfo;
        this.pricingInfo = pricingInfo;
        this.paymentInfo = paymentInfo;
        this.corporation = corporation;
    }


    @Override
    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }


    public RideExtraInfo getRideInfo() {
        return rideInfo;
    }
    public long getRequestExpiration() {
        return requestExpiration;
    }

    public long getResponseExpiration() {
        return responseExpiration;
    }

    public RideParams getRideParams() {
        return rideParams;
    }

    public PricingInfo getPricingInfo() {
        return pricingInfo;
    }

    public RideStatus getStatus() {
        return status;
    }

    /**
     * A missing reason reads as AUTO_CANCELLED; the field itself stays null.
     */
    public CancellationReason getCancellationReason() {
        return (cancellationReason != null) ? cancellationReason : CancellationReason.AUTO_CANCELLED;
    }

    public Corporation getCorporation() {
        return corporation;
    }

    @JsonIgnore
    public RideInfo toRideInfo() {
        // The map stays null when there are no rates, so RideInfo gets null rather than an empty
        // map.
        Map<String, RatingInfo> ratingInfoMap = null;
        if(rates != null && rates.size() > 0) {
            ratingInfoMap = new HashMap<>();
            for(Rate r : rates) {
                // Keyed by role, so when two rates share a role the later one in the list replaces
                // the earlier.
                ratingInfoMap.put(r.getByRole(), r.getRateInfo());
            }
        }


        // Pickup and dropoff are built only when their geolocation is present, and every "." is
        // removed from the address, so "St. Mark Ave." becomes "St Mark Ave"; a null createdDate
        // falls back to the current time, and a missing driver position becomes latitude 0,
        // longitude 0.
        return new RideInfo.Builder()
                .setId(id)
                .setDriverInfo(driver != null ? driver.toDriverInfo() : null)
                .setPassengerInfo(passenger != null ? passenger.toPassengerInfo() : null)
                .setPickup(rideInfo.getPassengerPickup() != null
                        ? new Address.Builder()
                        .setGeolocation(rideInfo.getPassengerPickup().toGeolocation())
                        .setAddress(rideInfo.getPassengerPickupAddress().replace(".", ""))
                        .build()
                        : null)
                .setDropoff(rideInfo.getPassengerDestination() != null
                        ? new Address.Builder()
                        .setGeolocation(rideInfo.getPassengerDestination().toGeolocation())
                        .setAddress(rideInfo.getPassengerDestinationAddress().replace(".", ""))
                        .build()
                        : null)
                .setCreated(createdDate != null ? createdDate.longValue() : System.currentTimeMillis())
                .setPriceInfo(PricingInfo.to(pricingInfo))
                .setStatus(status())
                .setRatingInfos(ratingInfoMap)
                .setDriverPosition(rideInfo.getDriverPosition() != null ? rideInfo.getDriverPosition().toGeolocation() : new Geolocation(0, 0))
                .setEta(rideInfo.getEstimatedPickupTime())
                .setPaymentInfo(paymentInfo)
                .setExtraDestinations(rideInfo.getExtraDestination())
                .setRideType(rideInfo.getType())
                .setWaitingTime(rideInfo.getWaitingTime())
                .setCorporation(getCorporation())
                .build();
    }

    @JsonIgnore
    private RideStatus status() {
        // A completed ride is shown as is only when neither side is still in the RATING step.
        if (status == RideStatus.COMPLETED
                && !RATING.equalsIgnoreCase(driverStatus)
                && !RATING.equalsIgnoreCase(passengerStatus)) {
            return status;
        }

        // A completed payment shows PAYED whatever the stored status, including ONGOING.
        if (paymentInfo != null && paymentInfo.getStatus() == PaymentStatus.COMPLETED) {
            return RideStatus.PAYED;
        }

        // An ongoing ride counts as picked up once a real pickup time above 0 is recorded or
        // pickup was automatic; this is checked before driver arrival, so it wins when both hold.
        if(RideStatus.ONGOING == status && (rideInfo.getRealPickupTime() > 0 || rideInfo.isAutoPickup())) {
            return RideStatus.PICKUP_CONFIRMED;
        }

        if(RideStatus.ONGOING == status && rideInfo.getDriverArrivalTime() > 0) {
            return RideStatus.DRIVER_ARRIVED;
        }

        // Any other combination returns the stored status, which may be null.
        return status;
    }


    /**
     * Collects ride parts and creates the Ride in build; each setter returns this for chaining.
     */
    public static class Builder {
        private String id;
        private Controller controller;
        private Driver driver;
        private Passenger passenger;
        private RideStatus status;
        /**
         * No setter fills these, so build passes 0, which reaches the Ride as Long 0 rather than
         * null.
         */
        private long createdDate;
        private long updatedDate;
        private RideExtraInfo rideInfo;
        private PricingInfo pricingInfo;
        private PaymentInfo paymentInfo;
        private RideType rideType;
        private ArrayList<ExtraDestination> extraDestination;
        private int waitingTime;
        private Corporation corporation;

        public Builder() { }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setController(final Controller controller) {
            this.controller = controller;
            return this;
        }

        /**
         * A null ControllerInfo leaves the controller null; otherwise Controller.from converts it.
         */
        public Builder setController(final ControllerInfo controllerInfo) {
            this.controller = controllerInfo != null ? Controller.from(controllerInfo) : null;
            return this;
        }

        public Builder setDriver(final Driver driver) {
            this.driver = driver;
            return this;
        }

        /**
         * Only the driver's id is kept, as a new Driver reference; null gives null.
         */
        public Builder setDriver(final com.tornevo.cytevia.models.DriverInfo driverInfo) {
            this.driver = driverInfo != null ? new Driver(driverInfo.getId()) : null;
            return this;
        }

        public Builder setPassenger(final Passenger passenger) {
            this.passenger = passenger;
            return this;
        }

        /**
         * Only the id is kept; passengerInfo must be non-null, since getId is called on it.
         */
        public Builder setPassenger(final PassengerInfo passengerInfo) {
            this.passenger = new Passenger(passengerInfo.getId());
            return this;
        }

        public Builder setStatus(final RideStatus status) {
            this.status = status;
            return this;
        }

        public Builder setRideInfo(final RideExtraInfo rideInfo) {
            this.rideInfo = rideInfo;
            return this;
        }

        public Builder setPricingInfo(final PricingInfo pricingInfo) {
            this.pricingInfo = pricingInfo;
            return this;
        }

        public Builder setPaymentInfo(final PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public Builder setRideType(final RideType rideType) {
            this.rideType = rideType;
            return this;
        }

        public Builder setWaitingTime(final int waitingTime) {
            this.waitingTime = waitingTime;
            return this;
        }

        public Builder setExtraDestination(final ArrayList<ExtraDestination> extraDestination) {
            this.extraDestination = extraDestination;
            return this;
        }

        public Builder setCorporation(Corporation corporation) {
            this.corporation = corporation;
            return this;
        }

        /**
         * Fields the constructor does not take, such as rates, expirations, side statuses,
         * cancellation reason and ride params, keep their defaults in the new Ride.
         */
        public Ride build() {
            return new Ride(id, controller, driver, passenger, status, createdDate, updatedDate, rideInfo, pricingInfo, paymentInfo, corporation);
        }
    }
}
