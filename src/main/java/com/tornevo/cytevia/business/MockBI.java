/*
 * Offers versions of reservation and promotion queries that take fewer arguments, returning the
 * same model types as ReservationBI, PromotionBI and RidesBI but without their passenger id or
 * azimuth arguments.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.models.Promotion;
import com.tornevo.cytevia.models.ReservedRideInfo;
import com.tornevo.cytevia.models.reservation.ReservationActiveHoursOfDay;
import com.tornevo.cytevia.models.reservation.ValidReservationDays;

import rx.Observable;

public interface MockBI {
    Observable<ValidReservationDays> getValidReservationDays();

    Observable<ReservationActiveHoursOfDay> getActiveReservationHoursOfDay();

    /**
     * Same parameters and result type as PromotionBI.getPromotionPlacesToReserve.
     */
    Observable<Promotion> getReservationPlaces(double latitude, double longitude);

    Observable<Promotion> getPromotion();

    Observable<ReservedRideInfo> getReservationList();
}
