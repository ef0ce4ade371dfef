package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Null fields are left out on write. Keys other than lastLocation are collected in
 * additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("lastLocation")
public class DriverLocationData implements Serializable {

    private static final long serialVersionUID = -7353221832440813738L;
    @JsonProperty("lastLocation")
    private LastLocation lastLocation;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("lastLocation")
    public LastLocation getLastLocation() {
        return lastLocation;
    }

    @JsonProperty("lastLocation")
    public void setLastLocation(LastLocation lastLocation) {
        this.lastLocation = lastLocation;
    }

    public DriverLocationData withLastLocation(LastLocation lastLocation) {
        this.lastLocation = lastLocation;
        return this;
    }

    /**
     * The live map is returned; caller changes are serialized.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public DriverLocationData withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

    /**
     * This throws a NullPointerException if lastLocation or its location is null. Each call builds
     * a new Geolocation.
     */
    public Geolocation getGeoLocationData() {
        Geolocation geoLocation = new Geolocation();
        // The latitude is taken from the source longitude, and the longitude from the source
        // latitude.
        geoLocation.setLatitude(this.getLastLocation().getLocation().getLongitude());
        geoLocation.setLongitude(this.getLastLocation().getLocation().getLatitude());
        return geoLocation;
    }


}
