/*
 * A corporation with a required id and an optional name.
 */
package com.tornevo.cytevia.passenger.data.model

data class Corporation(val id: String, val name: String?)
