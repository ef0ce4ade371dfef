/*
 * Describes one extra leg of a ride: pickup and destination points, the destination address and
 * figures for that stretch, such as estimated time, distance and a polyline. Jackson reads and
 * writes the private fields directly because field visibility is set to any, and unknown input
 * keys are skipped. The Builder and the three-argument constructor cover only the two points and
 * the address. The timing and stretch values must be set afterwards with setters.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ExtraDestination implements Serializable {
    private Point pickup;
    private Point destination;
    private String destinationAddress;
    /**
     * Declared as a Long, so it can be null when no estimate is set, unlike the int fields below,
     * which default to 0.
     */
    private Long estimatedRideTime;
    private int realTime;
    private int rideStretchDistance;
    private String rideStretchPolyline;

    public final Point getPickup() {
        return pickup;
    }

    public final void setPickup(Point pickup) {
        this.pickup = pickup;
    }

    public final Point getDestination() {
        return destination;
    }

    public final void setDestination(Point destination) {
        this.destination = destination;
    }

    public final String getDestinationAddress() {
        return destinationAddress;
    }

    public final void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public final Long getEstimatedRideTime() {
        return estimatedRideTime;
    }

    public final void setEstimatedRideTime(Long estimatedRideTime) {
        this.estimatedRideTime = estimatedRideTime;
    }

    public final int getRealTime() {
        return realTime;
    }

    public final void setRealTime(int realTime) {
        this.realTime = realTime;
    }

    public final String getRideStretchPolyline() {
        return rideStretchPolyline;
    }

    public final void setRideStretchPolyline(String rideStretchPolyline) {
        this.rideStretchPolyline = rideStretchPolyline;
    }

    public final int getRideStretchDistance() {
        return rideStretchDistance;
    }

    public final void setRideStretchDistance(int rideStretchDistance) {
        this.rideStretchDistance = rideStretchDistance;
    }

    public ExtraDestination() {
    }

    /**
     * Leaves estimatedRideTime null, realTime and rideStretchDistance at 0, and
     * rideStretchPolyline null.
     */
    public ExtraDestination(Point pickup, Point destination, String destinationAddress) {
        this.pickup = pickup;
        this.destination = destination;
        this.destinationAddress = destinationAddress;
    }

    public final static class Builder {
        private Point pickup;
        private Point destination;
        private String destinationAddress;

        public Builder() {
        }

        /**
         * Copies only the pickup, destination and address, so a rebuilt copy loses the source's
         * estimated time, real time and stretch values. The same Point objects are kept, so the
         * copy and the source refer to them both.
         */
        public Builder(ExtraDestination extraDestination) {
            this.pickup = extraDestination.pickup;
            this.destination = extraDestination.destination;
            this.destinationAddress = extraDestination.destinationAddress;
        }

        public final Builder setPickup(Point pickup) {
            this.pickup = pickup;
            return this;
        }

        public final Builder setDestination(Point destination) {
            this.destination = destination;
            return this;
        }

        public final Builder setDestinationAddress(String destinationAddress) {
            this.destinationAddress = destinationAddress;
            return this;
        }

        public final ExtraDestination build() {
            return new ExtraDestination(pickup, destination, destinationAddress);
        }
    }
}
