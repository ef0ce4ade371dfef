/*
 * Fetches reservation availability: valid days for a location and active hours for a passenger.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.models.reservation.ReservationActiveHoursOfDay;
import com.tornevo.cytevia.models.reservation.ValidReservationDays;

import rx.Observable;

public interface ReservationBI {
    /**
     * All four arguments are doubles, so a swapped order still compiles.
     */
    Observable<ValidReservationDays> getValidReservationDays(double latitude,double longitude,double azimuth,double degree);

    Observable<ReservationActiveHoursOfDay> getActiveReservationHoursOfDay(String passengerID);
}
