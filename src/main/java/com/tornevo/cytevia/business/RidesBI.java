/*
 * Declares the passenger-side ride lifecycle as Observables: building and creating ride requests,
 * accepting or declining offers, cancelling, pickup, closing, rating, price and summary lookups,
 * reservations, history paging and in-ride messages, plus status checks keyed by passenger id.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.NewRatingInfo;
import com.tornevo.cytevia.models.OngoingMessageType;
import com.tornevo.cytevia.models.PriceInfo;
import com.tornevo.cytevia.models.ReservedRideInfo;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.models.SummaryInfo;

import java.util.List;

import rx.Observable;

public interface RidesBI {
    Observable<RideInfo> get(String rideId);
    Observable<Integer> getCommonRides(String fromPassengerId, String toDriverId);
    Observable<RideInfo> getFull(String rideId);
    Observable<RideRequest> getRideRequest(String rideId);
    /**
     * Takes an existing request, a destination, a preferred driver and an on-way point instead of
     * the ride id used by the overload above.
     */
    Observable<RideRequest> getRideRequest(RideRequest ride, Geolocation to, DriverInfo preferredDriver, Geolocation onWayTo);

    Observable<RideRequest> create(RideRequest rideRequest, DriverInfo preferredDriver, Geolocation location);
    /**
     * Returns PriceInfo rather than Void, so its result carries price data.
     */
    Observable<PriceInfo> acceptRequest(String rideId, String passengerId, Geolocation location);

    Observable<Void> notAcceptRide( String rideId , String passengerId , String reason);
    Observable<Void> arrivalTime(final String rideId, final String passengerId);
    Observable<Void> cancel(final String rideId, final String passengerId);
    Observable<Void> pickup(final String rideId);
    Observable<Void> close(final String rideId);
    /**
     * The status checks from here on are keyed by passenger id, not ride id, and emit RideInfo or
     * Boolean.
     */
    Observable<RideInfo> isOngoing(final String passengerId);
    Observable<RideInfo> isOngoingForPulling(final String passengerId);
    Observable<Boolean> isPickupConfirmed(final String passengerId);
    Observable<Void> rate(String rideId, NewRatingInfo ratingInfo);
    Observable<Boolean> isDriverArrived(final String passengerId);
    Observable<Void> charge(final String passengerId, final double amount);
    Observable<Void> sos(final String passengerId, final double latitude, final double longitude);

    Observable<SummaryInfo> summary(String rideId);
    Observable<PriceInfo> getPrice(String rideId);

    Observable<Void> createReservation(RideRequest rideRequest, String passengerId, long timeFrom);

    /**
     * Page, page size and status are boxed Integers, passed alongside a RideStatus and a
     * descending flag.
     */
    Observable<List<RideInfo>> getAll(String passengerId, Integer page, Integer pageSize, Integer status, boolean descending, RideStatus rideStatus);

    Observable<ReservedRideInfo> getReservationList(String passengerId);

    /**
     * Needs only the ride id, while cancel above also takes the passenger id.
     */
    Observable<Void> cancelReservation(String rideId);

    Observable<Void> rejectRequest(String rideId);

    Observable<Void> sendMessage(String rideId, OngoingMessageType messageType);
}
