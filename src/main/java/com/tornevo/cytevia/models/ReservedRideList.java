/*
 * Maps one reserved ride to JSON: its id, status, passenger, creation and start times, pickup,
 * main destination, extra destinations, ride and car types, waiting time, and a nested PriceInfo.
 * Each field and its accessor pair carry the same explicit key. Jackson writes keys in the
 * declared order and leaves nulls out. Unknown keys are rejected under Jackson's default settings,
 * although the nested PriceInfo ignores its own unknown keys.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "status",
        "passengerId",
        "createdAt",
        "startingTime",
        "passengerPickup",
        "passengerDestination",
        "extraDestinations",
        "rideType",
        "carCategory",
        "waitingTime",
        "pricingInfo"
})
public class ReservedRideList implements Serializable {
    @JsonProperty("id")
    private String id;
    // A plain String, so Jackson accepts any status text without checking it; rideType and
    // carCategory work the same way.
    @JsonProperty("status")
    private String status;
    @JsonProperty("passengerId")
    private String passengerId;
    // A boxed Long, so a missing value stays null and is omitted; unboxing it to long without a
    // check throws NullPointerException. startingTime below works the same way.
    @JsonProperty("createdAt")
    private Long createdAt;
    @JsonProperty("startingTime")
    private Long startingTime;
    @JsonProperty("passengerPickup")
    private PassengerPickup passengerPickup;
    @JsonProperty("passengerDestination")
    private PassengerDestination passengerDestination;
    // Uses the same PassengerDestination type as the main destination. It starts null, so no key
    // is written until a list is set, and the setter keeps the caller's list rather than a copy.
    @JsonProperty("extraDestinations")
    private List<PassengerDestination> extraDestinations = null;
    @JsonProperty("rideType")
    private String rideType;
    @JsonProperty("carCategory")
    private String carCategory;
    // Boxed like the times, so an absent waiting time is null and omitted rather than written as
    // 0.
    @JsonProperty("waitingTime")
    private Integer waitingTime;
    // When this object is written to JSON, the nested currency comes from PriceInfo.getCurrency,
    // which replaces whatever currency was read in.
    @JsonProperty("pricingInfo")
    private PriceInfo pricingInfo;

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("passengerId")
    public String getPassengerId() {
        return passengerId;
    }

    @JsonProperty("passengerId")
    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    @JsonProperty("createdAt")
    public Long getCreatedAt() {
        return createdAt;
    }

    @JsonProperty("createdAt")
    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    @JsonProperty("startingTime")
    public Long getStartingTime() {
        return startingTime;
    }

    @JsonProperty("startingTime")
    public void setStartingTime(Long startingTime) {
        this.startingTime = startingTime;
    }

    @JsonProperty("passengerPickup")
    public PassengerPickup getPassengerPickup() {
        return passengerPickup;
    }

    @JsonProperty("passengerPickup")
    public void setPassengerPickup(PassengerPickup passengerPickup) {
        this.passengerPickup = passengerPickup;
    }

    @JsonProperty("passengerDestination")
    public PassengerDestination getPassengerDestination() {
        return passengerDestination;
    }

    @JsonProperty("passengerDestination")
    public void setPassengerDestination(PassengerDestination passengerDestination) {
        this.passengerDestination = passengerDestination;
    }

    @JsonProperty("extraDestinations")
    public List<PassengerDestination> getExtraDestinations() {
        return extraDestinations;
    }

    @JsonProperty("extraDestinations")
    public void setExtraDestinations(List<PassengerDestination> extraDestinations) {
        this.extraDestinations = extraDestinations;
    }

    @JsonProperty("rideType")
    public String getRideType() {
        return rideType;
    }

    @JsonProperty("rideType")
    public void setRideType(String rideType) {
        this.rideType = rideType;
    }

    @JsonProperty("carCategory")
    public String getCarCategory() {
        return carCategory;
    }

    @JsonProperty("carCategory")
    public void setCarCategory(String carCategory) {
        this.carCategory = carCategory;
    }

    @JsonProperty("waitingTime")
    public Integer getWaitingTime() {
        return waitingTime;
    }

    @JsonProperty("waitingTime")
    public void setWaitingTime(Integer waitingTime) {
        this.waitingTime = waitingTime;
    }

    @JsonProperty("pricingInfo")
    public PriceInfo getPricingInfo() {
        return pricingInfo;
    }

    @JsonProperty("pricingInfo")
    public void setPricingInfo(PriceInfo pricingInfo) {
        this.pricingInfo = pricingInfo;
    }

}
