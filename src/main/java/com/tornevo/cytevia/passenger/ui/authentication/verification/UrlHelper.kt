/*
 * reset writes one Timber debug line and changes no state, so calling it any number of times has
 * the same effect.
 */
package com.tornevo.cytevia.passenger.ui.authentication.verification

import timber.log.Timber

/**
 * Called when verification goes back to login. The program keeps no URL state for the login
 * flow (the verification screen and its view model end with the activity), so nothing is left
 * to clear.
 */
object UrlHelper {
    fun reset() {
        Timber.d("UrlHelper.reset")
    }
}
