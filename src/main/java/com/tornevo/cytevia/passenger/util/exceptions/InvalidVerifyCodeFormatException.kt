/*
 * Code 2001; base init reassigns the identical format message.
 */
package com.tornevo.cytevia.passenger.util.exceptions

class InvalidVerifyCodeFormatException: CyteviaExceptions(
    2001, "Verify Code format is wrong")
