/*
 * A single request code, 127, for matching permission request results.
 */
package com.tornevo.cytevia.statics.states;

public class PermissionCodes {
    public static final int REQUEST_PERMISSIONS_CODE = 127;
}
