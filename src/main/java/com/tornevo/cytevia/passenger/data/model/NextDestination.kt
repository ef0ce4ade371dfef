/*
 * Holds an address paired with a mutable destination type.
 */
package com.tornevo.cytevia.passenger.data.model

data class NextDestination(
        var address: String
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var destinationType: DestinationType = DestinationType.PRE_PENDING
}
