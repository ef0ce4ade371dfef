/*
 * Holds the JSON body of a reservation ride request, with a fixed key order for output and null
 * fields left out. Every named property goes through its annotated getter and setter. Keys with no
 * matching property are collected by the any-setter into additionalProperties and written back out
 * by the any-getter, so they survive a read and write. toReservationRideRequest builds a request
 * from a RideRequest, a passenger id and a starting time, filling the date, expiration and
 * cancellation fields with fixed values.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.tornevo.cytevia.models.PaymentInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "startingTime",
        "cancellationReason",
        "createdDate",
        "passenger",
        "paymentInfo",
        "requestExpiration",
        "responseExpiration",
        "rideInfo",
        "updatedDate"
})
public class ReservationRideRequest implements Serializable{

    @JsonProperty("startingTime")
    private Long startingTime;
    @JsonProperty("cancellationReason")
    private String cancellationReason;
    @JsonProperty("createdDate")
    private Integer createdDate;
    @JsonProperty("passenger")
    private String passenger;
    @JsonProperty("paymentInfo")
    private PaymentInfo paymentInfo;
    @JsonProperty("requestExpiration")
    private Integer requestExpiration;
    @JsonProperty("responseExpiration")
    private Integer responseExpiration;
    @JsonProperty("rideInfo")
    private RideExtraInfo rideInfo;
    @JsonProperty("updatedDate")
    private Integer updatedDate;
    // Kept out of normal property binding by JsonIgnore; its entries are written as top-level keys
    // through the any-getter instead of as one nested object.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("startingTime")
    public Long getStartingTime() {
        return startingTime;
    }

    @JsonProperty("startingTime")
    public void setStartingTime(Long startingTime) {
        this.startingTime = startingTime;
    }

    @JsonProperty("cancellationReason")
    public String getCancellationReason() {
        return cancellationReason;
    }

    @JsonProperty("cancellationReason")
    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    @JsonProperty("createdDate")
    public Integer getCreatedDate() {
        return createdDate;
    }

    @JsonProperty("createdDate")
    public void setCreatedDate(Integer createdDate) {
        this.createdDate = createdDate;
    }

    @JsonProperty("passenger")
    public String getPassenger() {
        return passenger;
    }

    @JsonProperty("passenger")
    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }

    @JsonProperty("paymentInfo")
    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    @JsonProperty("paymentInfo")
    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @JsonProperty("requestExpiration")
    public Integer getRequestExpiration() {
        return requestExpiration;
    }

    @JsonProperty("requestExpiration")
    public void setRequestExpiration(Integer requestExpiration) {
        this.requestExpiration = requestExpiration;
    }

    @JsonProperty("responseExpiration")
    public Integer getResponseExpiration() {
        return responseExpiration;
    }

    @JsonProperty("responseExpiration")
    public void setResponseExpiration(Integer responseExpiration) {
        this.responseExpiration = responseExpiration;
    }

    @JsonProperty("rideInfo")
    public RideExtraInfo getRideInfo() {
        return rideInfo;
    }

    @JsonProperty("rideInfo")
    public void setRideInfo(RideExtraInfo rideInfo) {
        this.rideInfo = rideInfo;
    }

    @JsonProperty("updatedDate")
    public Integer getUpdatedDate() {
        return updatedDate;
    }

    @JsonProperty("updatedDate")
    public void setUpdatedDate(Integer updatedDate) {
        this.updatedDate = updatedDate;
    }

    // Returns the live map, so entries a caller adds or removes change what is serialized.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Called by Jackson for each unknown key; a repeated key replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

    // rideRequest, its pickup and its dropoff must be non-null, since each is dereferenced;
    // startingTime is boxed into the Long field.
    public static ReservationRideRequest toReservationRideRequest(com.tornevo.cytevia.models.RideRequest rideRequest, String passengerId, long startingTime) {
        final ReservationRideRequest reservationRideRequest = new ReservationRideRequest();
        reservationRideRequest.setStartingTime(startingTime);
        // Created date, request and response expiration and updated date are set to 0 rather than
        // null, so NON_NULL still writes them; the cancellation reason is always "AUTO_CANCELLED"
        // at this point.
        reservationRideRequest.setCancellationReason("AUTO_CANCELLED");
        reservationRideRequest.setCreatedDate(0);
        reservationRideRequest.setPassenger(passengerId);
        reservationRideRequest.setPaymentInfo(rideRequest.getPaymentInfo());
        reservationRideRequest.setRequestExpiration(0);
        reservationRideRequest.setResponseExpiration(0);
        // Pickup and destination come with both geolocation and address, the driver position is
        // left null, and ride type, extra destinations and waiting time are copied as given.
        reservationRideRequest.setRideInfo(new RideExtraInfo.Builder()
                .setPassengerPickup(rideRequest.getPickup().getGeolocation())
                .setPassengerPickupAddress(rideRequest.getPickup().getAddress())
                .setDriverPosition(null)
                .setPassengerDestination( rideRequest.getDropoff().getGeolocation())
                .setPassengerDestinationAddress( rideRequest.getDropoff().getAddress())
                .setType(rideRequest.getRideType())
                .setExtraDestination(rideRequest.getExtraDestination())
                .setWaitingTime(rideRequest.getWaitingTime())
                .build());
        reservationRideRequest.setUpdatedDate(0);
        return reservationRideRequest;
    }
}
