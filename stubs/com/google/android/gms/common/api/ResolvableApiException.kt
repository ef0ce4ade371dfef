// Stand-in for Play services' ResolvableApiException (play-services-base): its resolution opens the system location settings.
package com.google.android.gms.common.api

import android.app.Activity
import android.content.Intent
import android.provider.Settings

/**
 * The real exception instead sends its status's PendingIntent, which opens the Play services
 * dialog.
 */
class ResolvableApiException(statusCode: Int) : ApiException(statusCode) {

    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
    }
}
