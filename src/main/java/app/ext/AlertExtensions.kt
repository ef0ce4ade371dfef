package app.ext

import android.content.Context
import android.media.AudioManager

/**
 * Whether ride notifications may sound and vibrate: false while the phone is set to silent.
 */
fun Context.isAlertEnabled(): Boolean =
    (getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode != AudioManager.RINGER_MODE_SILENT
