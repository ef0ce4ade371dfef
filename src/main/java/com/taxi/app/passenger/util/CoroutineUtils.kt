/*
 * Opens the dialer with a number filled in; startActivity throws ActivityNotFoundException when no
 * app handles ACTION_DIAL.
 */
package com.taxi.app.passenger.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object CoroutineUtils {

    /**
     * Opens the dialer with [phoneNumber] filled in; the user places the call, so no call
     * permission is needed.
     */
    fun callPhone(context: Context, phoneNumber: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }
}
