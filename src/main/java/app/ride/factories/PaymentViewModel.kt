/*
 * Connects the payment bottom sheet to the ride and wallet repositories. Writing a value to
 * topupQuery starts a wallet top-up call through switchMap, and payment-type changes go to
 * changePaymentMethod for the current ride. The two mapped LiveData take the payment type and the
 * payable price out of the ride LiveData, and each gives null when the ride or its nested info is
 * missing.
 */
package app.ride.factories

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.RideRepository
import app.data.repository.WalletRepository
import app.ui.base.BasePresenter
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.PaymentType
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.TopUp

class PaymentViewModel(private val rideRepository: RideRepository,
                       private val walletRepository: WalletRepository
) : BasePresenter() {

    val topupQuery = MutableLiveData<Long>()
    /**
     * switchMap drops the previous top-up source each time topupQuery gets a new value, so only
     * the result of the latest request reaches observers.
     */
    val topup: LiveData<Event<Resource<TopUp>>> = Transformations.switchMap(
        topupQuery
    ) {
        walletRepository.callTopUpApi(it)
    }

    fun changePaymentType(paymentType: PaymentType) =
        rideRepository.changePaymentMethod(
            rideRepository.getRide().rideId,
            paymentType,
            ""
        )

    /**
     * Makes the same call as changePaymentType, but with the corporate type and the chosen
     * corporation's id.
     */
    fun changeToCorporatePayment(corporateId: String) =
        rideRepository.changePaymentMethod(
            rideRepository.getRide().rideId,
            PaymentType.CORPORATE,
            corporateId
        )

    fun getRidePaymentType() =
        Transformations.map(rideRepository.getRideLiveData(), PaymentTypeMapper)

    fun getRidePayablePrice() =
        Transformations.map(rideRepository.getRideLiveData(), PayablePriceMapper)

    object PaymentTypeMapper : Function<Ride?, PaymentType?> {
        override fun apply(input: Ride?): PaymentType? {
            return input?.paymentInfo?.paymentType
        }
    }

    object PayablePriceMapper : Function<Ride?, Long?> {
        override fun apply(input: Ride?): Long? {
            return input?.pricingInfo?.payablePrice
        }
    }
}
