/*
 * Keys for extras passed between activities inside Intents. Each key carries the full package
 * prefix, so it cannot clash with extras that other libraries put into the same Intent.
 */
package com.tornevo.cytevia.statics.states;

public class ActivityIntents {

    public static final String CALLED_FROM_LAUNCHER = "com.tornevo.cytevia.intent.data.CALLED_FROM_LAUNCHER";
    public static final String LOCATION_ADDRESS = "com.tornevo.cytevia.intent.data.LOCATION_ADDRESS";
    public static final String RIDE_ID = "com.tornevo.cytevia.intent.data.RIDE_ID";
    public static final String ROUTE_ADDRESS = "com.tornevo.cytevia.intent.data.ROUTE_ADDRESS";

    /**
     * Payment keys: a payment type, three distinct payment-type strings (credit, cash and
     * corporate) and a payable price.
     */
    public static final String PAYMENT_TYPE = "com.tornevo.cytevia.intent.data.PAYMENT_TYPE";
    public static final String PAYMENT_TYPE_CREDIT = "com.tornevo.cytevia.intent.data.PAYMENT_TYPE_CREDIT";
    public static final String PAYMENT_TYPE_CASH = "com.tornevo.cytevia.intent.data.PAYMENT_TYPE_CASH";
    public static final String PAYMENT_TYPE_CORPORATE = "com.tornevo.cytevia.intent.data.PAYMENT_TYPE_CORPORATE";
    public static final String PAYABLE_PRICE = "com.tornevo.cytevia.intent.data.PAYABLE_PRICE";
}
