/*
 * Runs the credit tab of the payment bottom sheet: the user picks a top-up amount with three fixed
 * buttons or the plus and minus icons, then taps the increase-credit row. That tap either switches
 * the ride to credit payment or submits a top-up request. All shared state lives in the parent
 * PaymentTypeBottomSheet, in its amountLiveData and its PaymentViewModel, so the fragment must be
 * that sheet's child or every parentFragment cast throws ClassCastException. Results come back
 * through observers registered in onViewCreated, and each of those observers is handed this
 * fragment.
 */
package app.ride.factories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.resource.ids.ViewIds
import app.util.EventObserver
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.PaymentType
import com.wang.avi.AVLoadingIndicatorView
import timber.log.Timber

class CreditPaymentFragment : Fragment(), View.OnClickListener {

    val baseAmount = 50000L * 1
    /**
     * Starts at 4 × baseAmount = 200,000, the value the first fixed button also sets, so a top-up
     * sent before any button is tapped uses that amount.
     */
    var selectedAmount = baseAmount * 4

    /**
     * One LiveData for the plus and minus clicks, so their observers can remove themselves from it.
     */
    val ridePayablePrice by lazy {
        (parentFragment as PaymentTypeBottomSheet).getPaymentTypeViewModel().getRidePayablePrice()
    }

    /**
     * Read only when the increase-credit row is clicked; while false (the default), that click
     * sends selectedAmount as a top-up instead of changing the payment type.
     */
    private var creditOnly: Boolean = false
    fun setCreditOnly(creditOnly: Boolean) {
        this.creditOnly = creditOnly
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_credit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bottomSheet = parentFragment as PaymentTypeBottomSheet

        // amountLiveData gets two observers, this one and CreditCostObserver below, so every new
        // amount reaches both.
        bottomSheet.amountLiveData.observe(this, CreditBalanceLoadObserver(this, bottomSheet))
        bottomSheet.getPaymentTypeViewModel().topup.observe(this, EventObserver(
                TopUpResultHandler(this, bottomSheet))
        )

        bottomSheet.amountLiveData.observe(this, CreditCostObserver(this, bottomSheet))
        bottomSheet.getPaymentTypeViewModel().getRidePaymentType().observe(this, PaymentTypeObserver2(this))

        // All six clickable views route to onClick, which tells them apart by comparing ids.
        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd20000TomanTv).setOnClickListener(this)
        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd50000TomanTv).setOnClickListener(this)
        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd100000TomanTv).setOnClickListener(this)

        requireView().findViewById<View>(ViewIds.creditFragmentMinusIv).setOnClickListener(this)
        requireView().findViewById<View>(ViewIds.creditFragmentPlusIv).setOnClickListener(this)

        requireView().findViewById<View>(ViewIds.creditFragmentIncreaseCreditRl).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // When view is null, view?.id is null and matches no branch, so the click is ignored.
        when (view?.id) {
            requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd20000TomanTv).id,
            requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd50000TomanTv).id,
            requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd100000TomanTv).id -> {
                Timber.d("onFixedAmountBtnsClick")

                // Greying all three buttons first leaves only the one set below with the red
                // border.
                resetAmountButtons()

                when (view?.id) {
                    requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd20000TomanTv).id -> {
                        Timber.d("onFixedAmountBtnsClick => creditFragmentAdd20000TomanTv.id")
                        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd20000TomanTv).setBackgroundResource(R.drawable.box_white_border_red)
                        // baseAmount is 50,000, so this branch sets 200,000, and the next two
                        // branches set 500,000 and 1,000,000.
                        selectedAmount = baseAmount * 4
                    }
                    requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd50000TomanTv).id -> {
                        Timber.d("onFixedAmountBtnsClick => creditFragmentAdd50000TomanTv.id")
                        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd50000TomanTv).setBackgroundResource(R.drawable.box_white_border_red)
                        selectedAmount = baseAmount * 10
                    }
                    requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd100000TomanTv).id -> {
                        Timber.d("onFixedAmountBtnsClick => creditFragmentAdd100000TomanTv.id")
                        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd100000TomanTv).setBackgroundResource(R.drawable.box_white_border_red)
                        selectedAmount = baseAmount * 20
                    }
                }

                // %,d groups digits with the default locale's separator, so 500000 shows as
                // 500,000 in an English locale.
                requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentCreditToIncreaseTv)
                        .text = String.format("%,d", selectedAmount)
            }
            requireView().findViewById<View>(ViewIds.creditFragmentMinusIv).id,
            requireView().findViewById<View>(ViewIds.creditFragmentPlusIv).id -> {
                val bottomSheet = parentFragment as PaymentTypeBottomSheet
                Timber.d("onPlusOrMinusBtnClick")

                // After a plus or minus step, no preset button stays highlighted.
                resetAmountButtons()

                // Each click observes the payable price once: CreditBalanceObserver and the amount
                // listener it adds remove themselves after one step.
                ridePayablePrice.observe(this, CreditBalanceObserver(this, bottomSheet, view))
            }
            requireView().findViewById<View>(ViewIds.creditFragmentIncreaseCreditRl).id -> {
                // The label is swapped for a loading indicator until resetIncreaseCreditUi swaps
                // it back; INVISIBLE keeps the row's layout size unchanged.
                requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentIncreaseCreditTv).visibility = View.INVISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(ViewIds.creditFragmentIncreaseCreditLoading).visibility = View.VISIBLE

                val bottomSheet = parentFragment as PaymentTypeBottomSheet

                // In credit-only mode the click changes the ride's payment type to CREDIT and
                // observes that call's result; otherwise it only writes selectedAmount into
                // topupQuery.
                if (creditOnly) {
                    bottomSheet.getPaymentTypeViewModel()
                            .changePaymentType(PaymentType.CREDIT)
                            .observe(this, EventObserver(ChangePaymentTypeResultHandler(this, bottomSheet)))
                } else {
                    bottomSheet.getPaymentTypeViewModel().topupQuery.value = selectedAmount
                }

            }
        }
    }

    /**
     * Returns all three fixed-amount buttons to the grey, unselected background.
     */
    internal fun resetAmountButtons() {
        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd20000TomanTv).setBackgroundResource(R.drawable.box_grey)
        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd50000TomanTv).setBackgroundResource(R.drawable.box_grey)
        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentAdd100000TomanTv).setBackgroundResource(R.drawable.box_grey)
    }

    /**
     * Undoes the label and loading swap done by the increase-credit click, making the row usable
     * again.
     */
    internal fun resetIncreaseCreditUi() {
        requireView().findViewById<MaterialTextView>(ViewIds.creditFragmentIncreaseCreditTv).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(ViewIds.creditFragmentIncreaseCreditLoading).visibility = View.INVISIBLE
    }

}
