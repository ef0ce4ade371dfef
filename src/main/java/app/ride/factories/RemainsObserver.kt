/*
 * Handles the results of the credit-remains request and writes the remaining amount into the
 * bottom sheet's amountLiveData, which CashPaymentFragment also observes. Every kind of error sets
 * the amount to 0, so the sheet always receives a number after SUCCESS or ERROR.
 */
package app.ride.factories

import androidx.lifecycle.Observer
import app.data.common.Resource
import app.data.common.Resource.Status.ERROR
import app.data.common.Resource.Status.LOADING
import app.data.common.Resource.Status.SUCCESS
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.Remains
import com.tornevo.cytevia.passenger.util.exceptions.NotFoundException
import timber.log.Timber

class RemainsObserver(private val bottomSheet: PaymentTypeBottomSheet) : Observer<Event<Resource<Remains>>> {
    override fun onChanged(event: Event<Resource<Remains>>) {
        // When getContentIfNotHandled yields null, the observer returns without touching the
        // amount.
        val remains = event.getContentIfNotHandled() ?: return
        when (remains.status) {
            LOADING -> Timber.d(
                "subscribeToRemainsApi => CREDIT_REMAINS API CALL => Loading"
            )
            SUCCESS -> {
                Timber.d("subscribeToRemainsApi => CREDIT_REMAINS API CALL => Success")
                Timber.d("subscribeToRemainsApi => CREDIT_REMAINS API CALL => Success => remains = ${remains.data?.remains}")
                // A missing body or a null remains value becomes 0. For example, data being null
                // gives 0.
                bottomSheet.amountLiveData.value = remains.data?.remains ?: 0
            }
            ERROR -> {
                Timber.e("subscribeToRemainsApi => CREDIT_REMAINS API CALL => Error = ${remains.error}")
                if (remains.error is NotFoundException){
                    Timber.e("subscribeToRemainsApi => CREDIT_REMAINS API CALL => 404")
                    bottomSheet.amountLiveData.value = 0
                }else{
                    Timber.e("subscribeToRemainsApi => CREDIT_REMAINS API CALL => Unknown server Error")
                    bottomSheet.amountLiveData.value = 0
                }
            }
        }
    }
}
