/*
 * Eight map input modes; their declaration order fixes each ordinal.
 */
package com.tornevo.cytevia.views;

public enum MapInputMode {
    NONE,
    SET_PICKUP,
    SET_DROPOFF,
    BOTH,
    SET_2NDDROPOFF,
    SET_PRICE_OPTIONS,
    LOCATION,
    ROUTE
}
