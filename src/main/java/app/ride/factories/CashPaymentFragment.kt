/*
 * Renders the cash tab inside PaymentTypeBottomSheet and lets the user switch the ride to cash.
 * onViewCreated connects three of the parent's LiveData sources to observers and makes the
 * fragment the click listener of the change-payment row. A tap swaps the row's label for a loading
 * indicator and calls the view model's changePaymentType. On error the label comes back with a
 * snackbar; on success the label comes back, the ride status is refreshed and the sheet is
 * dismissed. Every cast of parentFragment and activity is unchecked, so the fragment only works
 * inside that sheet and an OngoingActivity.
 */
package app.ride.factories

import FragmentEventObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.resource.ids.ViewIds
import app.data.common.Resource.Status.ERROR
import app.data.common.Resource.Status.LOADING
import app.data.common.Resource.Status.SUCCESS
import app.ui.base.BaseActivity
import app.util.EventObserver
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.PaymentType
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.wang.avi.AVLoadingIndicatorView
import timber.log.Timber

class CashPaymentFragment : Fragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_cash, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null view gives a null id, which never equals the row's id, so nothing happens.
     */
    override fun onClick(v: View?) {
        val resId = v?.id
        if (resId == requireView().findViewById<RelativeLayout>(ViewIds.cashFragmentChangePaymentRl).id) {
            // The label stays hidden and the spinner shown until the request reports ERROR or
            // SUCCESS, because LOADING only logs.
            requireView().findViewById<TextView>(ViewIds.cashFragmentChangePaymentTv).apply {
                visibility = View.INVISIBLE
            }
            requireView().findViewById<AVLoadingIndicatorView>(ViewIds.cashFragmentChangePaymentLoading).apply {
                visibility = View.VISIBLE
            }
            val fragment = parentFragment as PaymentTypeBottomSheet
            fragment.getPaymentTypeViewModel().changePaymentType(PaymentType.CASH).observe(this, EventObserver{
                when (it.status) {
                    LOADING -> Timber.d("changePaymentType api loading")
                    ERROR -> {
                        Timber.e("changePaymentType api error ${it.error}")
                        (activity as BaseActivity).showTopSnackbar(requireView().findViewById<MaterialTextView>(
                            ViewIds.driverFullNameTv),"changePaymentType api error.")
                        resetChangeButton(this)
                    }
                    SUCCESS -> {
                        Timber.d("changePaymentType api success")
                        resetChangeButton(this)
                        (activity as OngoingActivity).fetchRideStatus()
                        fragment.dismiss()
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fragment = parentFragment as PaymentTypeBottomSheet
        // These observers are bound to viewLifecycleOwner, so they stop receiving updates when
        // this view is destroyed even if the sheet stays open.
        fragment.amountLiveData.observe(viewLifecycleOwner, FragmentEventObserver(0, this))
        fragment.getPaymentTypeViewModel().getRidePayablePrice().observe(viewLifecycleOwner, FragmentEventObserver(1, this))
        (parentFragment as PaymentTypeBottomSheet).getPaymentTypeViewModel().getRidePaymentType().observe(
            viewLifecycleOwner,
            PaymentTypeVisibilityObserver(this)
        )
        requireView().findViewById<RelativeLayout>(ViewIds.cashFragmentChangePaymentRl).setOnClickListener(this)
    }

    companion object {
        /**
         * Restores the idle state of the row, with the label visible and the spinner invisible.
         * The fragment's view must exist, because requireView throws otherwise.
         */
        fun resetChangeButton(fragment: CashPaymentFragment) {
            fragment.requireView().findViewById<TextView>(ViewIds.cashFragmentChangePaymentTv).apply {
                visibility = View.VISIBLE
            }
            fragment.requireView().findViewById<AVLoadingIndicatorView>(ViewIds.cashFragmentChangePaymentLoading).apply {
                visibility = View.INVISIBLE
            }
        }
    }
}
