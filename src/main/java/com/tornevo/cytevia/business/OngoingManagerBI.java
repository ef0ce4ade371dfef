/*
 * Queries and requests in-ride extras: waiting time, a second destination and a round trip, each
 * with a status getter keyed by ride id and a request method, plus one getter returning all
 * events.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.models.ongoing_manager.AllOngoingEvents;
import com.tornevo.cytevia.models.ongoing_manager.RoundTrip;
import com.tornevo.cytevia.models.ongoing_manager.SecondDestination;
import com.tornevo.cytevia.models.ongoing_manager.Waiting;

import rx.Observable;

public interface OngoingManagerBI {
    Observable<AllOngoingEvents> getAllEvents(String rideId);

    Observable<SecondDestination> getSecondDestinationStatus(String rideId);

    Observable<Waiting> getWaitingTimeStatus(String rideId);

    Observable<RoundTrip> getRoundTripStatus(String rideId);

    /**
     * The request methods take only the model object, with no ride id, and emit Void, so success
     * or failure shows only through completion or error.
     */
    Observable<Void> requestWaitTime(Waiting waiting);

    Observable<Void> requestSecondDestination(SecondDestination secondDestination);

    Observable<Void> requestRoundTrip(RoundTrip roundTrip);
}
