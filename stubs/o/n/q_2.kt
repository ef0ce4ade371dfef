// Stand-in for the shrunk MutableLiveData (o.n.q_2): the real class, with b(value) = setValue and a() = getValue.
package o.n

import androidx.lifecycle.MutableLiveData

open class q_2<T> : MutableLiveData<T>() {
    fun b(value: T) = setValue(value)

    fun a(): T? = value
}
