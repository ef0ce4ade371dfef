/*
 * Code 2000; the base init sets this same message again.
 */
package com.tornevo.cytevia.passenger.util.exceptions

class InvalidPhoneNumberFormatException: CyteviaExceptions(
    2000, "Phone Number format is wrong")
