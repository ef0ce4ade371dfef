/*
 * A server reply that carries only an optional message.
 */
package com.tornevo.cytevia.passenger.data.model

data class CommonResponse(val message: String?)
