/*
 * Shows the corporate payment choice inside a PaymentTypeBottomSheet. The corporation list comes
 * from the parent sheet's corporationsLiveData through CorporationListObserver, which also builds
 * the adapter. Tapping the select row sends the adapter's chosen id to the sheet's view model and
 * swaps the row's label for a loading indicator until a result arrives. An error shows the sheet's
 * snackbar, while success refreshes the ride status and dismisses the sheet.
 */
package app.ride.factories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornevo.cytevia.passenger.R
import app.resource.ids.ViewIds
import app.util.EventObserver
import com.tornevo.cytevia.passenger.common.SelectedCorporateListener
import app.data.common.Resource
import app.ui.base.BaseActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.wang.avi.AVLoadingIndicatorView
import timber.log.Timber

class CorporatePaymentFragment : Fragment(), View.OnClickListener,
    SelectedCorporateListener<Any> {
    /**
     * Holds the corporation already set for the ride, read from OngoingActivity in onViewCreated;
     * a null id is stored as an empty string, which means none.
     */
    var corporationId = ""

    /**
     * Only CorporationListObserver assigns this, when a list arrives, so onClick relies on a list
     * having been delivered before the row is tapped.
     */
    lateinit var corporationsListAdapter: CorporateAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_corporate, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        Timber.d("onClick")
        when (v?.id) {
            // Compares the tapped view's id with the select row's id in this fragment's view; any
            // other view does nothing.
            requireView().findViewById<RelativeLayout>(ViewIds.corporateFragmentSelectCorporateRl).id -> {
                Timber.d("onClick => corporateFragmentSelectCorporateRl")
                val selectedCorporation = corporationsListAdapter.selectedCorporateId
                // An empty id means the adapter has no selection, so a fixed message is shown
                // through the parent sheet and no request is made.
                if (selectedCorporation != "") {
                    requireView().findViewById<TextView>(ViewIds.corporateFragmentSelectCorporateTv).visibility =
                        View.INVISIBLE
                    requireView().findViewById<AVLoadingIndicatorView>(ViewIds.corporateFragmentSelectCorporateLoading).visibility =
                        View.VISIBLE

                    // The cast requires this fragment to be a child of PaymentTypeBottomSheet;
                    // onViewCreated and showMessage depend on the same hosting.
                    val paymentTypeBottomSheet: PaymentTypeBottomSheet =
                        parentFragment as PaymentTypeBottomSheet
                    Timber.d("changePaymentType => corporationId = $selectedCorporation")
                    paymentTypeBottomSheet.getPaymentTypeViewModel().changeToCorporatePayment(
                        selectedCorporation
                    ).observe(this, EventObserver {
                        // Each result first hides the indicator and shows the label again,
                        // returning the row to its idle look whatever the status.
                        showSelectLabel(this)

                        when (it.status) {
                            Resource.Status.LOADING -> {
                                Timber.d("changePaymentType api loading")
                            }
                            Resource.Status.ERROR -> {
                                // The host activity's getCyteviaErrorMessage turns the error into
                                // text, which is shown as the sheet's error snackbar.
                                showMessage(
                                    this,
                                    (paymentTypeBottomSheet.requireActivity() as BaseActivity).getCyteviaErrorMessage(
                                        (it.error as CyteviaExceptions)
                                    )
                                )
                            }
                            Resource.Status.SUCCESS -> {
                                Timber.d("changePaymentType api success")
                                (activity as OngoingActivity).fetchRideStatus()
                                // dismissAllowingStateLoss closes the sheet even if the activity
                                // state has already been saved.
                                paymentTypeBottomSheet.dismissAllowingStateLoss()
                            }
                        }
                    })
                } else {
                    Timber.d("onClick => corporateFragmentSelectCorporateRl => selectedCorporation = \"\"")
                    showMessage(
                        this,
                        "\u0647\u06cc\u0686 \u0633\u0627\u0632\u0645\u0627\u0646\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a."
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("onViewCreated")

        corporationId = (activity as OngoingActivity).getCorporateId() ?: ""

        requireView().findViewById<RecyclerView>(ViewIds.corporateFragmentOrganizationsRecycler)
            .run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
            }
        // The list is observed with this fragment as lifecycle owner, so updates arrive only while
        // the fragment is at least started.
        with(parentFragment as PaymentTypeBottomSheet) {
            corporationsLiveData.observe(
                this@CorporatePaymentFragment, CorporationListObserver(this@CorporatePaymentFragment)
            )
        }
        // With no corporation set, the hint and the select row are visible. With one set, both are
        // hidden until showSelectCorporate shows the row again.
        if (corporationId == "") {
            requireView().findViewById<TextView>(ViewIds.corporateFragmentHintTv).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(ViewIds.corporateFragmentSelectCorporateRl).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(ViewIds.corporateFragmentHintTv).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(ViewIds.corporateFragmentSelectCorporateRl).visibility =
                View.GONE

        }

        requireView().findViewById<RelativeLayout>(ViewIds.corporateFragmentSelectCorporateRl)
            .setOnClickListener(this)
    }

    /**
     * Shows the select row whatever item or position is passed.
     */
    override fun showSelectCorporate(item: Any, position: Int) {
        requireView().findViewById<RelativeLayout>(ViewIds.corporateFragmentSelectCorporateRl).visibility =
            View.VISIBLE
    }


    companion object {
        /**
         * Restores the row's idle look, with the label visible and the loading indicator
         * invisible.
         */
        fun showSelectLabel(payWithCorporateFragment: CorporatePaymentFragment) {
            with(payWithCorporateFragment.requireView()) {
                findViewById<TextView>(ViewIds.corporateFragmentSelectCorporateTv).visibility =
                    View.VISIBLE
                findViewById<AVLoadingIndicatorView>(ViewIds.corporateFragmentSelectCorporateLoading).visibility =
                    View.INVISIBLE
            }
        }

        fun showMessage(payWithCreditFragment: CorporatePaymentFragment, message: String) {
            (payWithCreditFragment.parentFragment as PaymentTypeBottomSheet).showErrorSnackbar(
                message
            )
        }

    }
}
