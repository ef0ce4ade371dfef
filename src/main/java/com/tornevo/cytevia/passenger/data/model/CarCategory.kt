/*
 * Car categories; CarInfo keeps its category as a string, not as this enum.
 */
package com.tornevo.cytevia.passenger.data.model

enum class CarCategory {
    NORMAL,
    VIP
}
