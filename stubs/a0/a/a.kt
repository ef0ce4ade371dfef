// Stand-in for the shrunk Timber facade a0.a.a with its Forest-like c: c = debug, b = error, e = warn, a(Throwable, ...) = error; logs through the real Timber.
package a0.a

import timber.log.Timber

class a {
    object c {
        @JvmStatic
        fun c(message: String?, vararg args: Any?) = Timber.d(message, *args)

        @JvmStatic
        fun b(message: String?, vararg args: Any?) = Timber.e(message, *args)

        @JvmStatic
        fun e(message: String?, vararg args: Any?) = Timber.w(message, *args)

        @JvmStatic
        fun a(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    }
}
