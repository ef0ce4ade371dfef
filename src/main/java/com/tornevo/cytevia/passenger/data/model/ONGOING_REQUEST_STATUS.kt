/*
 * Lists the three states an ongoing request can be in.
 */
package com.tornevo.cytevia.passenger.data.model

enum class ONGOING_REQUEST_STATUS {
    REJECTED,
    PENDING,
    ACCEPTED
}
