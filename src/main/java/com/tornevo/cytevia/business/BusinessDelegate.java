/*
 * Exposes one accessor per business interface, so callers reach ride, passenger, session, payment
 * and map operations through a single object; getGeoComponent instead returns a type from the
 * RestClient services package.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.RestClient.Services.GeoComponent;

public interface BusinessDelegate<ImageType> {
    RidesBI getRidesBI();
    TopicsBI getTopicsBI();
    PassengersBI getPassengersBI();
    ImageBI getImageBI();
    ControllersBI getControllersBI();
    SessionBI getSessionBI();
    ReservationBI getReservationBI();
    MapsBI getMapsBI();
    MockBI getMockBI();
    PaymentBI getPaymentBI();
    PromotionBI getPromotionBI();
    FinantialBI getFinancialBI();
    CouponBookBI getCouponBookBI();
    GeoComponent getGeoComponent();
    RideRadnikBI getRideRadnikBI();
    OngoingManagerBI getOngoingManagerBI();
}
