/*
 * Exception with the fixed message "Conflict", which NeksoException.create builds for HTTP status
 * 409.
 */
package com.tornevo.cytevia.exceptions;

public class ConflictException extends NeksoException {


    public static final String DETAIL_MESSAGE = "Conflict";

    public ConflictException() {
        super(DETAIL_MESSAGE);
    }

    public static ConflictException create() {
        return new ConflictException();
    }

}
