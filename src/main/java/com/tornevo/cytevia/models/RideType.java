/*
 * Ride kinds held in the rideType field of RideInfo and RideRequest.
 */
package com.tornevo.cytevia.models;

public enum RideType {SINGLE, ROUND_TRIP, SECOND_DESTINATION, STANDARD}
