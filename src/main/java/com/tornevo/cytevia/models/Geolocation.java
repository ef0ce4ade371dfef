/*
 * Holds a latitude/longitude pair as two doubles and gives it a compact JSON form. The nested
 * Serializer writes it as one string "lat,lon", not an object, and the Deserializer splits such a
 * string back into a new instance. equals and hashCode both work from the bit patterns of the two
 * coordinates, so they stay consistent. The setters change the same fields those methods read.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.tornevo.cytevia.utils.TileHelper;

import java.io.IOException;
import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonSerialize(using = Geolocation.Serializer.class)
@JsonDeserialize(using = Geolocation.Deserializer.class)
public final class Geolocation implements Serializable {

    private static final long serialVersionUID = 8774L;

    protected double latitude;

    protected double longitude;

    public Geolocation() {
    }

    public Geolocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Passes the stored coordinates and the requested level of detail straight to
     * TileHelper.getQuadkey; no rounding or range check happens here.
     */
    @JsonIgnore
    public final String getQuadkey(int levelOfDetail) {
        return TileHelper.getQuadkey(latitude, longitude, levelOfDetail);
    }

    @Override
    public final String toString() {
        return "Geolocation {" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    /**
     * Produces the same "lat,lon" text the Serializer writes, e.g. 52.5 and 13.4 give "52.5,13.4",
     * so the result can be fed back to the Deserializer.
     */
    public final String getLocationString(){
        return latitude + "," + longitude;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Geolocation geolocation = (Geolocation) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hashCode below.
        if (Double.compare(geolocation.getLatitude(), getLatitude()) != 0) return false;
        return Double.compare(geolocation.getLongitude(), getLongitude()) == 0;
    }

    @SuppressWarnings("NumericOverflow")
    @Override
    public final int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(getLatitude());
        // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves; 0.0 gives 0,
        // while -0.0, whose bits are only the sign bit, gives Integer.MIN_VALUE.
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public static class Deserializer extends JsonDeserializer<Geolocation> {

        @Override
        public Geolocation deserialize(JsonParser jp, DeserializationContext context) throws IOException {
            // Expects a comma between the two numbers: "52.5,13.4" gives latitude 52.5 and
            // longitude 13.4. Text without a comma throws ArrayIndexOutOfBoundsException, a
            // non-numeric part throws NumberFormatException, and anything after a second comma is
            // dropped.
            String[] array = jp.getValueAsString().split(",");
            return new Geolocation(Double.valueOf(array[0]), Double.valueOf(array[1]));
        }
    }

    public static class Serializer extends JsonSerializer<Geolocation> {

        @Override
        public void serialize(Geolocation value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
            // Uses Java's default double-to-text conversion, so the written string parses back to
            // the same values in the Deserializer.
            jgen.writeString(value.getLatitude() + "," + value.getLongitude());
        }
    }


}
