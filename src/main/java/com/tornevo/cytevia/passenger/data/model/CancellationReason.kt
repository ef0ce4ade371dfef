/*
 * Reasons for a cancellation; NONE is the only value.
 */
package com.tornevo.cytevia.passenger.data.model

enum class CancellationReason {
    NONE
}
