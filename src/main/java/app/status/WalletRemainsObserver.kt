/*
 * Shows the wallet's remaining credit in the activity when an event carrying a resource arrives.
 * Errors and loading states are only logged.
 */
package app.status

import android.widget.TextView
import androidx.lifecycle.Observer
import app.data.common.Resource
import app.util.Event2
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Remains
import com.tornevo.cytevia.passenger.ui.wallet.WalletActivity
import timber.log.Timber

class WalletRemainsObserver<T>(private val activity: WalletActivity) : Observer<T> {

    override fun onChanged(t: T) {
        (t as Event2<*>).getContentIfNotHandled()?.let {
            val resource = it as Resource<*>
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    // Read as nullable, so a success without data still reaches the formatter with
                    // a null amount.
                    val remains = resource.data as Remains?
                    Timber.d("Success And Remains Amount is = " + remains?.remains)
                    // The amount gets the thousands-separator pattern first, then the rial format
                    // around it.
                    activity.findViewById<TextView>(R.id.availableCreditTv).text =
                        activity.getString(
                            R.string.rial_format,
                            String.format(
                                activity.getString(R.string.thousands_separator),
                                remains?.remains
                            )
                        )
                }
                Resource.Status.ERROR -> {
                    Timber.e("Error " + resource.error)
                }
                Resource.Status.LOADING -> {
                    Timber.d("Loading....")
                }
            }
        }
    }
}
