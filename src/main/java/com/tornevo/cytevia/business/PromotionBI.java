/*
 * Looks up a Promotion of places to reserve for a latitude and longitude.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.models.Promotion;

import rx.Observable;

public interface PromotionBI {
    Observable<Promotion> getPromotionPlacesToReserve(double latitude, double longitude);
}
