/*
 * Holds the extra details of a ride as a value object: positions, estimated and real times,
 * addresses, ride type, waiting time and extra stops. Jackson fills it from JSON, and Java
 * serialization can carry it. Jackson reads and writes the private fields directly, so fields
 * without getters or constructor parameters still travel in JSON. In code, instances come from the
 * inner Builder, which collects values one setter at a time and passes them all to the full
 * constructor in build(). No method of the class changes a field after construction; only Jackson
 * writes them reflectively.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.cytevia.models.ExtraDestination;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.RideType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Field visibility ANY lets Jackson bind private fields without setters, and ignoreUnknown skips
 * JSON properties that have no matching field instead of failing the read.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideExtraInfo implements Serializable {
    /**
     * Java serialization compares this value when reading a stream, and a mismatch makes
     * deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = 8774L;

    /**
     * Neither constructor takes this value, so it stays 0 unless JSON supplies it.
     */
    private int commonRides;
    private Point driverPosition;
    private Point passengerPickup;
    private Point passengerDestination;
    private long estimatedPickupTime;
    private long estimatedRideTime;
    private long realPickupTime;
    private long realRideTime;
    private long driverArrivalTime;
    private String passengerPickupAddress;
    private String passengerDestinationAddress;
    private String passengerReferenceAddress;
    private boolean autoPickup;
    private RideType type;
    private int waitingTime;
    /**
     * This field is neither a constructor parameter nor readable through a getter, so only Jackson
     * or Java serialization fill it, and the Builder path leaves it null.
     */
    private String pickupStretchPolyline;
    /**
     * The list is stored by reference, and getExtraDestination returns this same list, so changes
     * made by a caller show in this object.
     */
    private ArrayList<ExtraDestination> extraDestinations;

    /**
     * Jackson uses this no-argument constructor before writing fields; every field keeps its Java
     * default (0, false or null) until then.
     */
    public RideExtraInfo() {
    }

    /**
     * Takes every field except commonRides and pickupStretchPolyline, and keeps the caller's Point
     * and list references as given.
     */
    public RideExtraInfo(Point driverPosition, Point passengerPickup, Point passengerDestination, long estimatedPickupTime,
                         long estimatedRideTime, long realPickupTime, long realRideTime, long driverArrivalTime, String passengerPickupAddress,
                         String passengerDestinationAddress, String passengerReferenceAddress, boolean autoPickup, RideType type,
                         int waitingTime, ArrayList<ExtraDestination> extraDestinations) {
        this.driverPosition = driverPosition;
        this.passengerPickup = passengerPickup;
        this.passengerDestination = passengerDestination;
        this.estimatedPickupTime = estimatedPickupTime;
        this.estimatedRideTime = estimatedRideTime;
        this.realPickupTime = realPickupTime;
        this.realRideTime = realRideTime;
        this.driverArrivalTime = driverArrivalTime;
        this.passengerPickupAddress = passengerPickupAddress;
        this.passengerDestinationAddress = passengerDestinationAddress;
        this.passengerReferenceAddress = passengerReferenceAddress;
        this.autoPickup = autoPickup;
        this.type = type;
        this.waitingTime = waitingTime;
        this.extraDestinations = extraDestinations;
    }

    public Point getDriverPosition() {
        return driverPosition;
    }

    public Point getPassengerPickup() {
        return passengerPickup;
    }

    public Point getPassengerDestination() {
        return passengerDestination;
    }

    public long getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    public long getRealPickupTime() {
        return realPickupTime;
    }

    public long getDriverArrivalTime() {
        return driverArrivalTime;
    }

    public String getPassengerPickupAddress() {
        return passengerPickupAddress;
    }

    public String getPassengerDestinationAddress() {
        return passengerDestinationAddress;
    }

    public String getPassengerReferenceAddress() {
        return passengerReferenceAddress;
    }

    public boolean isAutoPickup() {
        return autoPickup;
    }

    /**
     * Despite the singular name, this returns the whole list, which is null when none was set.
     */
    public ArrayList<ExtraDestination> getExtraDestination() {
        return extraDestinations;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public RideType getType() {
        return type;
    }

    public int getCommonRides() {
        return commonRides;
    }

    /**
     * Unset values keep their defaults, so build() with no setters gives null points and zero
     * times. No setter assigns autoPickup, so every built instance has autoPickup false.
     */
    public static class Builder {
        private Point driverPosition;
        private Point passengerPickup;
        private Point passengerDestination;
        private long estimatedPickupTime;
        private long estimatedRideTime;
        private long realPickupTime;
        private long realRideTime;
        private long driverArrivalTime;
        private String passengerPickupAddress;
        private String passengerDestinationAddress;
        private String passengerReferenceAddress;
        private boolean autoPickup;
        private RideType type;
        private int waitingTime;
        private ArrayList<ExtraDestination> extraDestinations;

        /**
         * The three position setters take a Geolocation and store the Point that Point.from makes
         * of it, since the built object holds Point values.
         */
        public Builder setDriverPosition(Geolocation geolocation) {
            this.driverPosition = Point.from(geolocation);
            return this;
        }

        public Builder setPassengerPickup(Geolocation geolocation) {
            this.passengerPickup = Point.from(geolocation);
            return this;
        }

        public Builder setPassengerDestination(Geolocation geolocation) {
            this.passengerDestination = Point.from(geolocation);
            return this;
        }

        public Builder setEstimatedPickupTime(long estimatedPickupTime) {
            this.estimatedPickupTime = estimatedPickupTime;
            return this;
        }

        public Builder setEstimatedRideTime(long estimatedRideTime) {
            this.estimatedRideTime = estimatedRideTime;
            return this;
        }

        public Builder setRealPickupTime(long realPickupTime) {
            this.realPickupTime = realPickupTime;
            return this;
        }

        public Builder setRealRideTime(long realRideTime) {
            this.realRideTime = realRideTime;
            return this;
        }

        public Builder setDriverArrivalTime(long driverArrivalTime) {
            this.driverArrivalTime = driverArrivalTime;
            return this;
        }

        public Builder setPassengerDestinationAddress(String passengerDestinationAddress) {
            this.passengerDestinationAddress = passengerDestinationAddress;
            return this;
        }

        public Builder setPassengerPickupAddress(String passengerPickupAddress) {
            this.passengerPickupAddress = passengerPickupAddress;
            return this;
        }

        public Builder setPassengerReferenceAddress(String passengerReferenceAddress) {
            this.passengerReferenceAddress = passengerReferenceAddress;
            return this;
        }

        /**
         * Keeps the passed list itself, which build() hands on unchanged to the new instance.
         */
        public Builder setExtraDestination(ArrayList<ExtraDestination> extraDestinations) {
            this.extraDestinations = extraDestinations;
            return this;
        }

        public Builder setWaitingTime(int waitingTime) {
            this.waitingTime = waitingTime;
            return this;
        }

        public Builder setType(RideType type) {
            this.type = type;
            return this;
        }

        /**
         * Each call builds a new instance from the current values, so one Builder can produce
         * several objects that share the same Point and list references.
         */
        public RideExtraInfo build() {
            return new RideExtraInfo(driverPosition, passengerPickup, passengerDestination, estimatedPickupTime,
                    estimatedRideTime, realPickupTime, realRideTime, driverArrivalTime, passengerPickupAddress,
                    passengerDestinationAddress, passengerReferenceAddress, autoPickup, type, waitingTime, extraDestinations);
        }
    }
}
