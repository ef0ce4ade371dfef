package com.tornevo.cytevia.passenger.ui.landing

/**
 * Called first on a back press of the landing page, before LandingActivity decides where back
 * leads; it only logs.
 */
object BackPressHandler {
    fun handle() {
        a0.a.a.c.c("LandingActivity => onBackPressed")
    }
}
