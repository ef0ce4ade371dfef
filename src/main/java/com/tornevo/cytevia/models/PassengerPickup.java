/*
 * Holds a pickup's address text and its position, stored as a Point. Output goes through the
 * getter, which converts the Point to a Geolocation, so it is written as one "lat,lon" string.
 * Input is bound through the setter as a Point. Properties appear as geolocation then address, and
 * a null one is omitted.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "geolocation",
        "address"
})
public class PassengerPickup implements Serializable {

    @JsonProperty("address")
    private String address;

    @JsonProperty("geolocation")
    private Point geolocation;

    // Stored as a Point but read out as a Geolocation; returns null if no
    // geolocation was ever set.
    @JsonProperty("geolocation")
    public Geolocation getGeolocation() {
        return geolocation == null ? null : geolocation.toGeolocation();
    }

    @JsonProperty("geolocation")
    public void setGeolocation(Point geolocation) {
        this.geolocation = geolocation;
    }

    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    @JsonProperty("address")
    public void setAddress(String address) {
        this.address = address;
    }
}
