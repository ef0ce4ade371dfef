package app.permission

import android.content.Context
import android.os.Build

/**
 * Whether dangerous permissions must be asked for at run time: Android 6.0 or newer, with the app
 * built for it.
 */
fun isPermissionCheckNeeded(context: Context): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M
