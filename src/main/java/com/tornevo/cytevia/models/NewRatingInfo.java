/*
 * Wraps a list of NewRate entries under the single JSON property "rates" and keeps unknown
 * properties the same way NewRate does. The Builder assembles the list from driver and car
 * ratings, each tagged with its slug, and build hands that list to a new instance.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rates"
})
public class NewRatingInfo {

    @JsonProperty("rates")
    private List<NewRate> rates = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public NewRatingInfo() {
    }

    public NewRatingInfo(List<NewRate> rates) {
        this.rates = rates;
    }

    @JsonProperty("rates")
    public List<NewRate> getRates() {
        return rates;
    }

    @JsonProperty("rates")
    public void setRates(List<NewRate> rates) {
        this.rates = rates;
    }

    public NewRatingInfo withRates(List<NewRate> rates) {
        this.rates = rates;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public NewRatingInfo withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("rates: ").append(rates);
        return sb.toString();
    }


    public static class Builder {
        /**
         * build passes this list itself, not a copy, so ratings added after build also show up in
         * the instance already built.
         */
        List<NewRate> rates;

        public Builder() {
            rates = new ArrayList<>();
        }

        public Builder addDriverRating(int driverRate, String comment) {
            rates.add(new NewRate(driverRate, comment, "#DRIVER"));
            return this;
        }

        public Builder addCarRating(int carRate) {
            // Car ratings get an empty comment, which, unlike null, is still written as "comment":
            // "". Example: addDriverRating(5, "great").addCarRating(4) yields {5, "great",
            // "#DRIVER"} then {4, "", "#CAR"}.
            rates.add(new NewRate(carRate, "", "#CAR"));
            return this;
        }

        public NewRatingInfo build() {
            return new NewRatingInfo(rates);
        }
    }
}
