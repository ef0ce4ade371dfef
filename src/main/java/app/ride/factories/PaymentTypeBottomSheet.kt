/*
 * Shows the payment-type choice as a bottom sheet dialog with cash, credit and optional corporate
 * tabs. On each start it copies the corporations from the host OngoingActivity into
 * corporationsLiveData, which PaymentTabsObserver turns into tabs. It also refreshes and observes
 * the activity's remains. Child tab fragments share amountLiveData and the PaymentViewModel built
 * in createViewModel, and the host must be an OngoingActivity or the casts in onStart throw.
 */
package app.ride.factories

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.ui.base.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Corporation
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import javax.inject.Inject
import timber.log.Timber

class PaymentTypeBottomSheet : BaseBottomSheetFragment() {

    /**
     * Declaration order must match the pager positions (cash 0, credit 1, corporate 2), because
     * TabConfigurator labels each tab from values() at its position.
     */
    enum class PaymentTab(
            val text: String,
            @DrawableRes val icon: Int
    ) {
        CASH(
                "نقدی",
                R.drawable.cash_unselected_ic_tab_layout
        ),
        CREDIT(
                "اعتباری",
                R.drawable.credit_unselected_ic_tab_layout
        ),
        CORPORATE(
                "سازمانی",
                R.drawable.corporate_unselected_ic_tab_layout
        )
    }

    @Inject
    lateinit var factory: ViewModelProvider.Factory
    private lateinit var paymentTypeVm: PaymentViewModel
    /**
     * Assigned by PaymentTabsObserver on each corporation update; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var paymentTypeAdapter: PaymentTypePagerAdapter

    /**
     * Observed by two separate observers in CreditPaymentFragment.
     */
    val amountLiveData = MutableLiveData<Long>()
    internal val corporationsLiveData = MutableLiveData<List<Corporation>>()

    override fun createViewModel(): ViewModel {
        paymentTypeVm = ViewModelProviders.of(this, factory).get(PaymentViewModel::class.java)
        return paymentTypeVm
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bottom_sheet_payment_type, container)
        Timber.d("onCreateView")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("initializeLayoutTabs")
        corporationsLiveData.observe(this, PaymentTabsObserver(this))

        Timber.d("setTabBasedOnPaymentMethod")
        getPaymentTypeViewModel().getRidePaymentType().observe(this, PaymentTypeObserver(this))
    }

    /**
     * Throws UninitializedPropertyAccessException if createViewModel has not run yet.
     */
    fun getPaymentTypeViewModel(): PaymentViewModel {
        return paymentTypeVm
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Timber.d("onCreateDialog")
        val dialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.setOnShowListener { dialogInterface ->
            Timber.d("onCreateDialog => setOnShowListener")
            // Skipped when the fragment has no context at show time.
            context?.let { p.e.a.c.e0.d.a(it, dialogInterface) }
        }

        return dialog
    }

    override fun onFragmentResumed() {}

    override fun onStart() {
        super.onStart()
        // Setting the value on every start makes PaymentTabsObserver rebuild the adapter and tab
        // mediator each time, even for an unchanged list.
        corporationsLiveData.value = (getActivityListener() as OngoingActivity).getCorporations()

        val activityViewModel = (getActivityListener() as OngoingActivity).viewModel
        Timber.d("subscribeToRemainsApi")
        activityViewModel.refreshRemains()
        activityViewModel.remains.observe(this, RemainsObserver(this))
    }
}
