/*
 * A bottom sheet where the passenger picks an amount to add to their credit and submits it as a
 * top-up. The amount lives in creditAmount and changes through three preset buttons, the plus and
 * minus steps, or typed text that PriceTextWatcher reports to onAmountChanged. The pay button
 * pushes the amount into the view model's topupQuery, and results from its topup stream go to
 * TopUpResultHandler. factory must be set before createViewModel runs. remainingCredit is read
 * from the arguments in onCreateView, before onViewCreated displays it.
 */
package app.factory.state

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tornevo.cytevia.passenger.R

import app.ride.factories.PaymentViewModel
import app.ui.base.BaseActivity
import app.ui.base.BaseBottomSheetFragment
import app.ui.route.PriceTextWatcher
import app.util.EventObserver

import kotlinx.android.synthetic.main.bottom_sheet_increase_credit.*

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import timber.log.Timber


class IncreaseCreditBottomSheet : BaseBottomSheetFragment(),
        View.OnClickListener, PriceTextWatcher.Listener {

    /**
     * Starts at 200,000. onViewCreated passes this to onAmountChanged, so the matching preset
     * button is highlighted when the sheet opens.
     */
    private var creditAmount = 200_000L
    private val fixedAmountStep = 50_000L
    /**
     * The floor for both the minus button and the pay button.
     */
    private val minimumAmount = 10_000L
    /**
     * Stays -1 until onCreateView reads the arguments.
     */
    private var remainingCredit = -1L

    lateinit var paymentTypeVm: PaymentViewModel
    /**
     * Must be assigned before createViewModel runs, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var factory: ViewModelProvider.Factory

    override fun createViewModel(): ViewModel {
        // Scoped to this fragment, so the view model lives as long as the sheet does.
        paymentTypeVm = ViewModelProviders.of(this, factory)
                .get(PaymentViewModel::class.java)

        return paymentTypeVm
    }

    override fun onFragmentResumed() {}

    /**
     * Swaps the loading indicator back for the pay label, undoing what the pay branch of onClick
     * does.
     */
    fun showPayButton() {
        increaseCreditButtonTv.visibility =
                View.VISIBLE
        increaseCreditButtonLoading.visibility =
                View.INVISIBLE
    }

    /**
     * Greys all three preset buttons; callers then highlight the chosen one, if there is one.
     */
    fun resetAmountButtons() {
        increaseCreditAdd20000TomanTv
                .setBackgroundResource(R.drawable.box_grey)
        increaseCreditAdd50000TomanTv
                .setBackgroundResource(R.drawable.box_grey)
        increaseCreditAdd100000TomanTv
                .setBackgroundResource(R.drawable.box_grey)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        val rootView =
                inflater.inflate(R.layout.bottom_sheet_increase_credit, container)

        // A missing bundle gives -1, while a bundle without this key gives the Bundle default of
        // 0.
        remainingCredit = arguments?.getLong("passengerRemains") ?: -1

        Timber.d("onCreateView => creditRemains from arguments bundle = $remainingCredit")

        return rootView

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 2: dialog style without frame
        setStyle(2, R.style.AppBottomSheetDialogTheme)
    }

    override fun onAmountChanged(changedText: String) {
        // The text is cleaned with nonDigitRegex before it is parsed.
        val amountString = changedText.replace(PriceTextWatcher.nonDigitRegex(), "")

        // Empty input, or one too long for a Long, counts as zero, which the pay button later
        // rejects as below the minimum.
        creditAmount = amountString.toLongOrNull() ?: 0L

        // A value equal to a preset highlights that preset's button; for example, 500000
        // highlights the second one. Any other value greys all three.
        when (creditAmount) {
            200_000L -> {
                increaseCreditAdd20000TomanTv
                        .setBackgroundResource(R.drawable.box_white_border_red)
            }
            500_000L -> {
                increaseCreditAdd50000TomanTv
                        .setBackgroundResource(R.drawable.box_white_border_red)
            }
            1_000_000L -> {
                increaseCreditAdd100000TomanTv
                        .setBackgroundResource(R.drawable.box_white_border_red)
            }
            else -> {
                resetAmountButtons()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        Timber.d("onCreateDialog")

        // Throws ClassCastException if the base dialog is not a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.setOnShowListener { dialogInterface ->
            Timber.d("onCreateDialog => setOnShowListener")

            // Skipped when the fragment has no context at the moment the dialog is shown.
            context?.let { safeContext ->
                p.e.a.c.e0.d.a(safeContext, dialogInterface)
            }
        }
        return dialog
    }

    override fun onClick(view: View?) {
        // The outer branches group the views by kind, and the inner when on the same id then picks
        // the exact button.
        when (view?.id) {
            increaseCreditAdd20000TomanTv.id,
            increaseCreditAdd50000TomanTv.id,
            increaseCreditAdd100000TomanTv.id -> {
                Timber.d("onFixedAmountBtnsClick")

                resetAmountButtons()

                when (view?.id) {
                    increaseCreditAdd20000TomanTv.id -> {
                        Timber.d("onFixedAmountBtnsClick => increaseCreditAdd20000TomanTv.id")

                        increaseCreditAdd20000TomanTv
                                .setBackgroundResource(R.drawable.box_white_border_red)
                        creditAmount = 200_000L
                    }
                    increaseCreditAdd50000TomanTv.id -> {
                        Timber.d("onFixedAmountBtnsClick => increaseCreditAdd50000TomanTv.id")

                        increaseCreditAdd50000TomanTv
                                .setBackgroundResource(R.drawable.box_white_border_red)

                        creditAmount = 500_000L
                    }
                    increaseCreditAdd100000TomanTv.id -> {
                        Timber.d("onFixedAmountBtnsClick => increaseCreditAdd100000TomanTv.id")

                        increaseCreditAdd100000TomanTv
                                .setBackgroundResource(R.drawable.box_white_border_red)

                        creditAmount = 1_000_000L
                    }
                }


                // Shows the amount with locale grouping; for example, 500000 appears as "500,000"
                // in an English locale.
                increaseCreditValueTv.setText(
                        String.format("%,d", creditAmount)
                )
            }

            increaseCreditMinusIv.id,
            increaseCreditPlusIv.id -> {
                Timber.d("onPlusOrMinusBtnClick")

                resetAmountButtons()

                when (view?.id) {
                    increaseCreditPlusIv.id -> {
                        creditAmount += fixedAmountStep
                    }
                    increaseCreditMinusIv.id -> {
                        creditAmount -= fixedAmountStep

                        // Clamped at the minimum; for example, 50,000 minus 50,000 gives 0, which
                        // becomes 10,000.
                        if (creditAmount < minimumAmount) {
                            creditAmount = minimumAmount
                        }
                    }
                }

                increaseCreditValueTv.setText(
                        String.format("%,d", creditAmount)
                )
            }

            increaseCreditButtonRl.id -> {
                // Below the minimum, a tooltip appears on the amount field and nothing is
                // submitted.
                val invalidMinimum = if (creditAmount < minimumAmount) {
                    (activity as BaseActivity)
                        .showToolTipTop(
                            increaseCreditValueTv,
                            getString(R.string.min_credit_to_increase_is_not_enough))
                    true
                } else false

                if (!invalidMinimum) {
                    increaseCreditButtonTv.visibility =
                            View.INVISIBLE
                    increaseCreditButtonLoading.visibility =
                            View.VISIBLE

                    // The amount reaches the view model through topupQuery. Its outcome arrives
                    // through the topup observer set in onViewCreated, and the pay label stays
                    // hidden until showPayButton runs.
                    paymentTypeVm.topupQuery.value = creditAmount
                }
            }

            increaseCreditCancelButtonTv.id -> {
                dismiss()
            }
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // remainingCredit was set in onCreateView, which runs first. It shows the passed balance
        // with grouping, or -1 when no arguments were given.
        increaseCreditCurrentCredit.text =
                String.format("%,d", remainingCredit)

        onAmountChanged(creditAmount.toString())

        // Results for topupQuery come back here, with this fragment as the lifecycle owner, and
        // are handed to TopUpResultHandler along with this sheet.
        paymentTypeVm.topup.observe(this, EventObserver(TopUpResultHandler(this)))

        increaseCreditAdd20000TomanTv.setOnClickListener(this)
        increaseCreditAdd50000TomanTv.setOnClickListener(this)
        increaseCreditAdd100000TomanTv.setOnClickListener(this)


        increaseCreditMinusIv.setOnClickListener(this)

        increaseCreditPlusIv.setOnClickListener(this)

        increaseCreditButtonRl.setOnClickListener(this)

        increaseCreditCancelButtonTv.setOnClickListener(this)

        increaseCreditValueTv.requestFocus()

        increaseCreditValueTv
                .setOnClickListener { }

        // Attached after the initial onAmountChanged call above. Typed edits come back through
        // onAmountChanged, because this fragment is the watcher's Listener.
        increaseCreditValueTv.addTextChangedListener(
                PriceTextWatcher(
                        increaseCreditValueTv,
                        this
                )
        )

    }


}
