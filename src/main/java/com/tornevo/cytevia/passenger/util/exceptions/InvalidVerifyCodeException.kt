/*
 * Code 2003 matches no base case, so this message stays.
 */
package com.tornevo.cytevia.passenger.util.exceptions

class InvalidVerifyCodeException: CyteviaExceptions(
    2003, message = "Verify httpCode is invalid")
