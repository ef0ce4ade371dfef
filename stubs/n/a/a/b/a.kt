// Stand-in for n.a.a.b.a, the shrunk merge of Transformations.switchMap (b) and ViewModelProviders.of(fragment, factory) (a).
package n.a.a.b

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import o.n.y_2

object a {
    /** With no factory the fragment's default one is used, as ViewModelProviders.of does. */
    @JvmStatic
    fun a(fragment: Fragment, factory: y_2.b?): y_2 =
        y_2(fragment.viewModelStore, factory ?: fragment.defaultViewModelProviderFactory)

    @JvmStatic
    fun <X, Y> b(source: LiveData<X>, switchMapFunction: (X) -> LiveData<Y>): LiveData<Y> =
        Transformations.switchMap(source) { switchMapFunction(it) }
}
