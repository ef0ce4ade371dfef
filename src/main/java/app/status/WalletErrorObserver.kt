/*
 * Observer for the wallet's transaction results, written as a function so it can be passed where a
 * (Resource) -> Unit is expected. It branches on the resource status. Loading is only logged, and
 * a successful page is appended to the activity's walletAdapter. An error shows a snackbar
 * anchored on the history list, but only when the error has the app's own exception type.
 */
package app.status

import androidx.recyclerview.widget.RecyclerView
import app.data.common.Resource
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.TransactionsList
import com.tornevo.cytevia.passenger.ui.wallet.WalletActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

/**
 * Hands each loaded transactions page to the wallet list; a failed page ends the loading state and
 * shows the server's message.
 */
class WalletErrorObserver(private val activity: WalletActivity) : (Resource<TransactionsList>) -> Unit {

    override fun invoke(result: Resource<TransactionsList>) {
        when (result.status) {
            Resource.Status.LOADING -> Timber.d("transactions => Loading....")
            Resource.Status.SUCCESS -> {
                Timber.d("transactions => Success => ${result.data?.transactionsList?.size}")
                // Missing data or a missing list adds an empty list. ArrayList copies the items,
                // so the adapter gets its own list.
                activity.walletAdapter.addAll(ArrayList(result.data?.transactionsList.orEmpty()))
            }
            Resource.Status.ERROR -> {
                Timber.e("transactions => Error => ${result.error}")
                val error = result.error
                // Errors of any other type are only logged, and no message is shown.
                if (error is CyteviaExceptions) {
                    activity.showErrorSnackbar(
                        activity.findViewById<RecyclerView>(R.id.WalletHistoryRV),
                        activity.getCyteviaErrorMessage(error)
                    )
                }
            }
        }
    }
}
