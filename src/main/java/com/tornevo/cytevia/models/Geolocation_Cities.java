/*
 * Keeps a latitude/longitude pair as the text it was given and parses it to double only when used,
 * in the quadkey lookup and in equals and hashCode. There is no custom Jackson serializer, so it
 * maps to an object with two string properties, with null ones left out.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.cytevia.utils.TileHelper;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Geolocation_Cities implements Serializable {

    private static final long serialVersionUID = 8774L;

    protected String latitude;

    protected String longitude;

    public Geolocation_Cities() {
    }

    public Geolocation_Cities(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @JsonIgnore
    public final String getQuadkey(int levelOfDetail) {
        // Both strings must parse as doubles; a null or non-numeric value makes Double.parseDouble
        // throw before TileHelper is reached.
        return TileHelper.getQuadkey(Double.parseDouble(latitude), Double.parseDouble(longitude), levelOfDetail);
    }

    @Override
    public final String toString() {
        return "Geolocation {" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Geolocation_Cities geolocation = (Geolocation_Cities) o;
        // Compares parsed numbers, not text, so "1.50" and "1.5" are equal; a null or unparsable
        // coordinate on either side throws instead of returning false.
        if (Double.compare(Double.parseDouble(geolocation.getLatitude()), Double.parseDouble(getLatitude())) != 0) return false;
        return Double.compare(Double.parseDouble(geolocation.getLongitude()), Double.parseDouble(getLongitude())) == 0;
    }

    @SuppressWarnings("NumericOverflow")
    @Override
    public final int hashCode() {
        long temp;
        // Hashes the parsed values, as equals compares them, so "1.50" and "1.5" also share a hash
        // code.
        temp = Double.doubleToLongBits(Double.parseDouble(getLatitude()));
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(Double.parseDouble(getLongitude()));
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }


}
