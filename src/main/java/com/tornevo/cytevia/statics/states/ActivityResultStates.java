/*
 * Distinct request codes, 1001 to 1003, so a returned result can be matched to its request.
 */
package com.tornevo.cytevia.statics.states;

public class ActivityResultStates {

    public static final int GETTING_LOCATION_OR_ROUTE = 1001;
    public static final int GETTING_PAYMENT_TYPE = 1002;
    public static final int ONGOING_SECOND_DESTINATION = 1003;
}
