/*
 * Two flags that track whether each tour-guide step was already shown.
 */
package com.tornevo.cytevia.passenger.data.model

data class TourGuide(
    var searchSpeechRecognizerWasShown: Boolean
) {
    var callCenterOngoingWasShown: Boolean = false
}
