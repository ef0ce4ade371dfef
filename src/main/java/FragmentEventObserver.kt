/*
 * Logs every emitted value at debug level through Timber, tagged with the fragment's simple class
 * name and the source number; it changes no state.
 */
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import timber.log.Timber

/**
 * Observes a value for a payment fragment; source says which value it is (0 the remaining credit,
 * 1 the ride's payable price).
 */
class FragmentEventObserver(private val source: Int, private val fragment: Fragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        Timber.d("${fragment.javaClass.simpleName} => source $source => $value")
    }
}
