// Stand-in for the shrunk lifecycle Observer (o.n.r_2): a(value) = onChanged.
package o.n

import androidx.lifecycle.Observer

fun interface r_2<T> : Observer<T> {
    fun a(value: T)

    override fun onChanged(value: T) = a(value)
}
