/*
 * handle writes a fixed Timber debug line and has no other effect.
 */
package com.tornevo.cytevia.passenger.ui.landing

import timber.log.Timber

/**
 * Called first on a back press of the landing page, before LandingActivity decides where back
 * leads; it only logs.
 */
object BackPressHandler {
    fun handle() {
        Timber.d("LandingActivity => onBackPressed")
    }
}
