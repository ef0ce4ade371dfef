/*
 * Exception with the fixed detail message FCM_NOT_FOUND; create returns a new instance on each
 * call.
 */
package com.tornevo.cytevia.exceptions;

public class FcmNotFoundException extends NeksoException {


    public static final String DETAIL_MESSAGE = "FCM_NOT_FOUND";

    public FcmNotFoundException() {
        super(DETAIL_MESSAGE);
    }

    public static FcmNotFoundException create() {
        return new FcmNotFoundException();
    }

}
