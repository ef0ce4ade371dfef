/*
 * Callback that receives a chosen date as a single long timestamp.
 */
package com.tornevo.cytevia.views;

public interface ReservationDateListener {
    void onSelectedDate(long timestamp);
}
