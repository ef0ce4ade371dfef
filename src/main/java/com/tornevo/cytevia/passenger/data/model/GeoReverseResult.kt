package com.tornevo.cytevia.passenger.data.model

/**
 * The geo gateway's reverse-geocode answer: the name of the place at the asked point.
 */
data class GeoReverseResult(val address: String?)
