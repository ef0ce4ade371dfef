/*
 * Jackson model that wraps a list of ReservationDayActiveHour entries under the
 * reservationDayActiveHours key. Unknown keys in the JSON are kept in a map and written back out,
 * so reading and then writing an object keeps fields this class does not declare.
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
        "reservationDayActiveHours"
})
public class ReservationActiveHoursOfDay {

    @JsonProperty("reservationDayActiveHours")
    private List<ReservationDayActiveHour> reservationDayActiveHours = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("reservationDayActiveHours")
    public List<ReservationDayActiveHour> getReservationDayActiveHours() {
        return reservationDayActiveHours;
    }

    @JsonProperty("reservationDayActiveHours")
    public void setReservationDayActiveHours(List<ReservationDayActiveHour> reservationDayActiveHours) {
        this.reservationDayActiveHours = reservationDayActiveHours;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key overwrites the value stored before it.
        this.additionalProperties.put(name, value);
    }

}
