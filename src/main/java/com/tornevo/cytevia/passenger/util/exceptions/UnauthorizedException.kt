/*
 * Code-0 exception whose message "Unauthorized" survives the base init.
 */
package com.tornevo.cytevia.passenger.util.exceptions

class UnauthorizedException: CyteviaExceptions(
    0, message = "Unauthorized")
