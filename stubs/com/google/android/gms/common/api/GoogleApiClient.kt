// Stand-in for Play services' GoogleApiClient (play-services-base).
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.ConnectionResult

/** The services stand in here, so connect() always succeeds: onConnected follows on the main looper. */
class GoogleApiClient internal constructor(
    private val connectionCallbacks: MutableList<ConnectionCallbacks>
) {
    private var connected = false

    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)

        fun onConnectionSuspended(cause: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(result: ConnectionResult)
    }

    /**
     * Each call posts another onConnected, even when already connected, whereas the real client
     * does nothing if it is already connected or connecting.
     */
    fun connect() {
        connected = true
        Handler(Looper.getMainLooper()).post {
            if (connected) connectionCallbacks.toList().forEach { it.onConnected(null) }
        }
    }

    fun disconnect() {
        connected = false
    }

    fun unregisterConnectionCallbacks(callbacks: ConnectionCallbacks) {
        connectionCallbacks.remove(callbacks)
    }

    /** No failure listener is kept: the connection does not fail here. */
    fun unregisterConnectionFailedListener(listener: OnConnectionFailedListener) {}

    class Builder(context: Context) {
        private val apis = ArrayList<Api>()
        private val connectionCallbacks = ArrayList<ConnectionCallbacks>()

        fun addApi(api: Api): Builder {
            apis.add(api)
            return this
        }

        fun addConnectionCallbacks(callbacks: ConnectionCallbacks): Builder {
            connectionCallbacks.add(callbacks)
            return this
        }

        /** Never called: the connection does not fail here. */
        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener): Builder = this

        fun build(): GoogleApiClient {
            check(apis.isNotEmpty()) { "must call addApi() to add at least one API" }
            return GoogleApiClient(connectionCallbacks.toMutableList())
        }
    }
}
