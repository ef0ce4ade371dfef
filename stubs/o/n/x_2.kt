// Stand-in for the shrunk ViewModel (o.n.x_2): b() = onCleared.
package o.n

import androidx.lifecycle.ViewModel

abstract class x_2 : ViewModel() {
    protected open fun b() {}

    override fun onCleared() = b()
}
