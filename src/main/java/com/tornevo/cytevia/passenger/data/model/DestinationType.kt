/*
 * Three destination states.
 */
package com.tornevo.cytevia.passenger.data.model

enum class DestinationType{
    PRE_PENDING, PENDING, ACCEPTED
}
