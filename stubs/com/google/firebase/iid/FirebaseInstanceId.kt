// Stand-in for Firebase's FirebaseInstanceId (firebase-iid): no server hands out tokens here, so the instance makes up its own random one.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {

    /** One token per process, the same on every read. */
    val token: String? = UUID.randomUUID().toString()

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
