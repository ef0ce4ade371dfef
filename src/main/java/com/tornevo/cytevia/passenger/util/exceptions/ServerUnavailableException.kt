/*
 * Code 500 hits the base else branch; no response is parsed.
 */
package com.tornevo.cytevia.passenger.util.exceptions

class ServerUnavailableException: CyteviaExceptions(
    500, message = "Server Is Unavailable")
