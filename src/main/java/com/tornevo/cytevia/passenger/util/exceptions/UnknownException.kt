/*
 * Code 1004 makes the base replace this message with "UnknownException".
 */
package com.tornevo.cytevia.passenger.util.exceptions

class UnknownException: CyteviaExceptions(
    1004, "UnKnown Exception Happened")
