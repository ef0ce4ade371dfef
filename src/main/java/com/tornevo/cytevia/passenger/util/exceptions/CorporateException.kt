/*
 * Uses base defaults, so code is 0 and getErrorMessage returns null.
 */
package com.tornevo.cytevia.passenger.util.exceptions

class CorporateException: CyteviaExceptions()
