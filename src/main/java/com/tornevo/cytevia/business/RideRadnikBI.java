/*
 * Declares ride pricing queries, payment-method switching and coupon application for a passenger's
 * ride.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.models.PriceInfo;
import com.tornevo.cytevia.models.PriceResponse;

import rx.Observable;

public interface RideRadnikBI {

    Observable<PriceResponse> getPrice(String passengerId, String rideId, String paymentMethod, String typeName, int loyaltyPoints, String coupon, String travelJourney);

    /**
     * Same as the overload above plus a long discount; most other arguments are Strings, so
     * misordering them compiles silently.
     */
    Observable<PriceResponse> getPrice(String passengerId, String rideId, String paymentMethod, String typeName, int loyaltyPoints, String coupon, String travelJourney, long discount);

    Observable<Boolean> changePaymentMethod(String passengerId, String rideId, String paymentMethod);

    Observable<PriceInfo> setRideCoupon(String passengerId, String coupon, boolean allowPayOffPartially);
}
