package com.teldania.nekso.views;

/**
 * The mode the user can use to input geolocation from map tap events
 */
public enum MapInputMode {
    /**
     * BOTH lets a tap set either the pickup or the dropoff point; NONE ignores map taps.
     */
    NONE, SET_PICKUP, SET_DROPOFF, BOTH
}
