/*
 * Declares three constant matching modes, with no fields or methods.
 */
package com.teldania.nekso.views;

public enum MatchingMode {
    ASK_MODE,
    PREFERRED,
    ANY_DRIVER,
}
