/*
 * Single access point to the app's business interfaces, one getter per area; the side menu, for
 * example, reaches image downloads through getImageBI on a shared instance.
 */
package com.teldania.nekso.business;

public interface BusinessDelegate<ImageType> {

    SessionBI getSessionBI();

    ControllersBI getControllersBI();

    PassengersBI getPassengersBI();

    FinantialBI getFinancialBI();

    RidesBI getRidesBI();

    PaymentBI getPaymentBI();

    SocialBI getFacebookBI();

    RideRadnikBI getRideRadnikBI();

    MapsBI getMapsBI();

    CouponBookBI getCouponBookBI();

    TopicsBI getTopicsBI();

    ImageBI getImageBI();



}
