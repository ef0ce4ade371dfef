/*
 * Holds a single enum value that picks one of three request kinds; the field is null until the
 * setter is called.
 */
package com.tornevo.cytevia.models;

public class OngoingRideRequest {
    public enum OngoingRideRequestTyp {
        WAITE_TIME,
        SECOND_DESTINATION,
        ROUND_TRIP
    }

    OngoingRideRequestTyp ongoingRideRequestTyp;

    public OngoingRideRequestTyp getOngoingRideRequestTyp() {
        return ongoingRideRequestTyp;
    }

    public void setOngoingRideRequestTyp(OngoingRideRequestTyp ongoingRideRequestTyp) {
        this.ongoingRideRequestTyp = ongoingRideRequestTyp;
    }
}
