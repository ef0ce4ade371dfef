/*
 * A single shared holder of a weak reference to the last attached activity; each attach replaces
 * the one before.
 */
package com.tornevo.cytevia.passenger.helpers

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Remembers the activity last attached, without keeping it alive.
 */
class ActivityTracker private constructor() {

    private var currentActivity: WeakReference<Activity>? = null

    fun attachActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    companion object {
        val instance = ActivityTracker()
    }
}
