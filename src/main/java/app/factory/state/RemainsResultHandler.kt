/*
 * Updates the side-menu credit label from a Remains result. On success with data, the remains
 * value is first stored in activity.lastRequestTime, and the label text is then built by reading
 * that field back. The label is the current-credit caption followed by the value, formatted with
 * the thousands-separator pattern and wrapped in the rial format. Success with null data changes
 * nothing. Loading only logs.
 */
package app.factory.state

import app.resource.ids.ViewIds
import app.data.common.Resource
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Remains
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import timber.log.Timber

class RemainsResultHandler(private val activity: MainActivity) : (Resource<Remains>) -> Unit {
    override fun invoke(it: Resource<Remains>) {
        when (it.status) {
            Resource.Status.SUCCESS -> {
                val remains = it.data
                Timber.d("Success And Remains Amount is = ${remains?.remains}")
                remains?.let { item ->
                    activity.lastRequestTime = item.remains
                    activity.findViewById<MaterialTextView>(ViewIds.userCreditSideMenuTv).text =
                        "${activity.getString(R.string.menu_current_credit)} ${
                            activity.getString(
                                R.string.rial_format,
                                java.lang.String.format(
                                    activity.getString(R.string.thousands_separator),
                                    activity.lastRequestTime
                                )
                            )
                        }"
                }
            }
            Resource.Status.ERROR -> {
                Timber.e("Error ${it.error}")
                // On error the field becomes -1 and the label keeps whatever text it already had.
                activity.lastRequestTime = -1
            }
            Resource.Status.LOADING -> {
                Timber.d("Loading....")
            }
            else -> {
                Timber.w("Non of these cases happened")
            }
        }
    }
}
