/*
 * Wraps a list of ReservedRideList entries under the JSON key reservedList. The list starts null
 * and is then omitted from output, and under Jackson's default settings unknown keys are rejected
 * on input.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reservedList"
})
public class ReservedRideInfo implements Serializable {

    @JsonProperty("reservedList")
    private List<ReservedRideList> reservedList = null;

    @JsonProperty("reservedList")
    public List<ReservedRideList> getReservedList() {
        return reservedList;
    }

    @JsonProperty("reservedList")
    public void setReservedList(List<ReservedRideList> reservedList) {
        this.reservedList = reservedList;
    }

}
