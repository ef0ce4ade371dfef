/*
 * Three matching choices: ASK_MODE, PREFERRED and ANY_DRIVER.
 */
package com.tornevo.cytevia.views;

public enum MatchingMode {
    ASK_MODE,
    PREFERRED,
    ANY_DRIVER
}
