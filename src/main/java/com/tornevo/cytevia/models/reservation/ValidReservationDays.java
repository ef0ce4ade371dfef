/*
 * Jackson model for a response that carries a flag and a list of ValidReservationDay entries, each
 * read into that class. Unknown top-level keys are kept in a map so they survive serialization.
 */
package com.tornevo.cytevia.models.reservation;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "isReserveBtnEnable",
        "validReservationDays"
})
public class ValidReservationDays {

    @JsonProperty("isReserveBtnEnable")
    private Boolean isReserveBtnEnable;
    @JsonProperty("validReservationDays")
    private List<ValidReservationDay> validReservationDays = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("isReserveBtnEnable")
    public Boolean getIsReserveBtnEnable() {
        return isReserveBtnEnable;
    }

    @JsonProperty("isReserveBtnEnable")
    public void setIsReserveBtnEnable(Boolean isReserveBtnEnable) {
        this.isReserveBtnEnable = isReserveBtnEnable;
    }

    @JsonProperty("validReservationDays")
    public List<ValidReservationDay> getValidReservationDays() {
        return validReservationDays;
    }

    @JsonProperty("validReservationDays")
    public void setValidReservationDays(List<ValidReservationDay> validReservationDays) {
        // Stores the given list as it is. An empty list is still written out as an empty array;
        // only null is left out.
        this.validReservationDays = validReservationDays;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
