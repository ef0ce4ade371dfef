/*
 * Jackson model that pairs a dayId string with a numeric date. Both fields are optional, and any
 * other keys are stored in the extra-properties map.
 */
package com.tornevo.cytevia.models.reservation;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "dayId",
        "date"
})
public class ValidReservationDay {

    // Declared before dayId, but the property order annotation puts dayId first in the output.
    @JsonProperty("date")
    private Long date;
    @JsonProperty("dayId")
    private String dayId;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("dayId")
    public String getDayId() {
        return dayId;
    }

    @JsonProperty("dayId")
    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    @JsonProperty("date")
    public Long getDate() {
        return date;
    }

    @JsonProperty("date")
    public void setDate(Long date) {
        this.date = date;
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
