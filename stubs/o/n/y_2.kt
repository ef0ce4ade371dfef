// Stand-in for the shrunk ViewModelProvider (o.n.y_2): y_2.b = ViewModelProvider.Factory, a(class) = get.
package o.n

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

class y_2(store: ViewModelStore, factory: ViewModelProvider.Factory) : ViewModelProvider(store, factory) {

    typealias b = ViewModelProvider.Factory

    fun <T : ViewModel> a(modelClass: Class<T>): T = get(modelClass)
}
