// Stand-in for the shrunk kotlinx.coroutines Dispatchers (m.a.l0): b = Main.
package m.a

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object l0 {
    @JvmStatic
    val b: MainCoroutineDispatcher get() = Dispatchers.Main
}
