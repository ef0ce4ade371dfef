/*
 * Handles a refreshed Firebase instance ID token by storing it under "gcm_registration_id" and
 * setting "update_fcm_required" to true, so the token can be sent to the server later.
 */
package com.tornevo.cytevia.passenger.data.service.fcm

import app.data.local.PrefsStore
import app.di.component.DaggerAppComponent
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.tornevo.cytevia.passenger.CyteviaApp
import javax.inject.Inject
import p.e.a.c.e0.d
import timber.log.Timber

class FcmTokenService : FirebaseInstanceIdService() {

    // ──────────────────────────────────────────────────────────────────────────────
    // ::::: INJECTIONS :::::
    // ──────────────────────────────────────────────────────────────────────────────

    @Inject lateinit var sharedPrefManager: PrefsStore

    /**
     * Firebase calls this when the instance ID token is created or rotated.
     */
    override fun onTokenRefresh() {
        super.onTokenRefresh()

        d.a(this, (CyteviaApp.getInstance().getAppComponent() as DaggerAppComponent).prefsStoreProvider.get())

        // Reads the current token from the FirebaseInstanceId singleton.
        val token = FirebaseInstanceId.getInstance().token
        Timber.d("onTokenRefresh => FcmToken = $token")
        // The !! throws if the token is still null, so nothing is saved in that case.
        sharedPrefManager.saveString("gcm_registration_id", token!!)
        sharedPrefManager.saveBoolean("update_fcm_required", true)
    }
}
