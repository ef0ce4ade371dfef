/*
 * Lets a passenger adjust a ride request before booking: add one extra stop, toggle a round trip,
 * and set or clear a waiting time, with the price requested again after each change. The request
 * arrives as JSON in the starting intent, is parsed once in onCreate and is then edited in place.
 * Each view update ends by passing it to PriceViewModel, whose pricing events are observed through
 * PricingResultHandler, and the companion helpers switch between the loading, error and price
 * panels. Adding a stop goes through a map screen started for result, and confirming returns the
 * edited request to the caller.
 */
package com.tornevo.cytevia.passenger.ui.ride_options

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.DestinationType
import com.tornevo.cytevia.passenger.data.model.ExtraDestination
import com.tornevo.cytevia.passenger.data.model.NextDestination
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.data.model.Coordinate
import app.ui.base.BaseActivity
import app.ride.BackClickListener
import app.ride.DestinationRemovedListener
import app.ride.DismissClickListener
import app.ride.NextDestinationAdapter
import app.ride.PriceViewModel
import app.ride.PricingResultHandler
import app.ride.WaitingTimeClickListener
import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity
import app.util.EventObserver
import com.tornevo.cytevia.passenger.util.widget.CustomNumberPicker
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_ride_options.*
import timber.log.Timber

class RideOptionsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var viewModel: PriceViewModel
    /**
     * Parsed from the intent in handleIntent and mutated in place by every option handler; most
     * code dereferences it with !!, so a missing or unparsable extra makes onCreate throw.
     */
    var rideRequest: RideRequest? = null
    lateinit var nextDestinationAdapter: NextDestinationAdapter
    /**
     * Rows shown in the list: the drop-off always sits at index 0, and the add handler allows at
     * most one more entry after it.
     */
    val nextDestinations = arrayListOf<NextDestination>()

    /**
     * Must be injected before onCreate reaches the ViewModel lookup, otherwise the lateinit access
     * throws.
     */
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_options)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(PriceViewModel::class.java)

        toolbarTitle.text = getString(R.string.ride_options_title)
        closeActivityIv.setOnClickListener(BackClickListener(this))
        // Has to run before the view updates and the list building below, since they dereference
        // rideRequest.
        handleIntent()

        addNextDestinationRel.setOnClickListener(this)
        waitingTimeRelRideOptions.setOnClickListener(this)
        roundTripRelRideOptions.setOnClickListener(this)
        confirmRideOptionsBtn.setOnClickListener(this)

        viewModel.pricing.observe(this, EventObserver(PricingResultHandler(this)))

        // Both calls end in refreshRideRequest, so the view model receives the request twice here;
        // viewModel must already be assigned.
        updateRoundTripView()
        updateWaitingTimeView()

        val firstDestination = NextDestination(rideRequest!!.dropOff!!.address)
        firstDestination.destinationType = DestinationType.ACCEPTED
        nextDestinations.add(firstDestination)

        // A second row is restored only for SECOND_DESTINATION; a ROUND_TRIP request also has
        // extra destinations, but they are not listed as rows.
        if (rideRequest?.extraDestinations?.isNotEmpty() == true && rideRequest!!.rideType == RideType.SECOND_DESTINATION) {
            nextDestinations.add(NextDestination(rideRequest!!.extraDestinations!![0].destinationAddress))
        }

        destinationsRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        nextDestinationAdapter = NextDestinationAdapter(this, nextDestinations)
        nextDestinationAdapter.onItemClick = DestinationRemovedListener(this)
        destinationsRv.adapter = nextDestinationAdapter
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.confirmRideOptionsBtn -> {
                // The edited request goes back on this activity's own starting intent under this
                // key, with RESULT_OK_FROM_RIDE_OPTIONS as the result code.
                getIntent().putExtra("rideRequestIntentDataFromRideOptions", rideRequest!!.toString())
                setResult(RESULT_OK_FROM_RIDE_OPTIONS, getIntent())
                finish()
            }
            R.id.addNextDestinationRel -> {
                if (rideRequest!!.rideType == RideType.ROUND_TRIP) {
                    showErrorSnackbar(addNextDestinationRel, getString(R.string.second_destination_error_on_round_trip))
                    return
                }

                // Index 0 is the drop-off, so a size of 2 means an extra stop was already added.
                if (nextDestinations.size >= 2) {
                    showErrorSnackbar(addNextDestinationRel, getString(R.string.more_destinations_available_ongoing))
                    return
                }

                val nextDestinationsActivity = Intent(this, SelectNextDestinationOnMapActivity::class.java)

                // The map screen receives pickup then drop-off coordinates as a JSON array; a
                // missing coordinate throws here.
                val additionalDropOffsList = ArrayList<Coordinate>()
                val gson = Gson()
                additionalDropOffsList.add(rideRequest!!.pickup!!.coordinate!!)
                additionalDropOffsList.add(rideRequest!!.dropOff!!.coordinate!!)
                nextDestinationsActivity.putExtra("locationsOnNextDestinationMap", gson.toJson(additionalDropOffsList))

                startActivityForResult(nextDestinationsActivity, ADD_NEXT_DESTINATION_REQ_NUM)
            }
            R.id.waitingTimeRelRideOptions -> {
                // Acts as a toggle: with no waiting time set it opens the picker sheet, otherwise
                // it clears the value back to 0 and restyles.
                if (rideRequest!!.waitingTime == 0) {
                    val bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_waiting_time, null)
                    val modalBottomSheet = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
                    modalBottomSheet.setContentView(bottomSheetView)

                    val pairedValues = resources.getIntArray(R.array.waiting_time_value)
                    val displayedValues = resources.getStringArray(R.array.waiting_time_fa)

                    val waitingTimeNp = bottomSheetView.findViewById<CustomNumberPicker>(R.id.waitingTimeNpRideOptions)
                    waitingTimeNp.minValue = 0
                    // Picker positions are indexes into pairedValues, e.g. position 2 selects
                    // pairedValues[2], with the label displayedValues[2].
                    waitingTimeNp.maxValue = pairedValues.size - 1
                    waitingTimeNp.value = 0
                    // Set after min and max; NumberPicker rejects a displayed array shorter than
                    // the range, so both resource arrays must have matching lengths.
                    waitingTimeNp.displayedValues = displayedValues
                    waitingTimeNp.wrapSelectorWheel = false

                    val confirmToAddWaitingTimeBtn = bottomSheetView.findViewById<MaterialButton>(R.id.confirmToAddWaitingTimeBtn)
                    confirmToAddWaitingTimeBtn.setOnClickListener(WaitingTimeClickListener(this, pairedValues, waitingTimeNp, modalBottomSheet))

                    val refuseToAddWaitingTime = bottomSheetView.findViewById<MaterialTextView>(R.id.refuseToAddWaitingTimeRide)
                    refuseToAddWaitingTime.setOnClickListener(DismissClickListener(modalBottomSheet))

                    modalBottomSheet.show()

                } else {
                    rideRequest!!.waitingTime = 0
                    updateWaitingTimeView()
                }
            }
            R.id.roundTripRelRideOptions -> {
                when (rideRequest!!.rideType) {
                    RideType.STANDARD, RideType.SINGLE -> {
                        // A round trip is stored as one extra leg from the drop-off coordinate
                        // back to the pickup coordinate and address.
                        rideRequest!!.rideType = RideType.ROUND_TRIP

                        rideRequest!!.extraDestinations = arrayListOf(ExtraDestination(
                            rideRequest!!.dropOff!!.coordinate!!,
                            rideRequest!!.pickup!!.coordinate,
                            rideRequest!!.pickup!!.address))

                        updateRoundTripView()
                    }
                    RideType.ROUND_TRIP -> {
                        // Turning the round trip off always yields SINGLE, even when the request
                        // started as STANDARD.
                        rideRequest!!.rideType = RideType.SINGLE
                        rideRequest!!.extraDestinations = arrayListOf()
                        updateRoundTripView()
                    }
                    // The two modes exclude each other; the add handler blocks the reverse case
                    // for ROUND_TRIP.
                    RideType.SECOND_DESTINATION -> {
                        showErrorSnackbar(roundTripRelRideOptions, getString(R.string.round_trip_error_on_second_destination))
                        return
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    override fun onBackPressed() {
        // No result is set, so the caller receives the default canceled result and the edits are
        // dropped.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult Req = $requestCode  Result = $resultCode")
        // 1300 is the result code returned when a next destination was picked on the map
        if (requestCode == ADD_NEXT_DESTINATION_REQ_NUM && resultCode == 1300) {
            Timber.d("onActivityResult => selected destination received")
            // A null intent, a missing extra or a different result code skips the update entirely.
            val dataFromNextDestinationMap = data?.extras?.getParcelable("addressObjectNextDestination") as Address?

            if (dataFromNextDestinationMap != null) {
                val selectedDestination = NextDestination(dataFromNextDestinationMap.address)
                selectedDestination.destinationType = DestinationType.PRE_PENDING
                nextDestinations.add(selectedDestination)
                nextDestinationAdapter.setDestinations(nextDestinations)
                destinationsRv.invalidate()

                // Replaces rather than appends, so the request holds exactly one extra leg, from
                // the drop-off to the chosen point.
                rideRequest!!.extraDestinations = arrayListOf(ExtraDestination(
                    rideRequest!!.dropOff!!.coordinate!!,
                    dataFromNextDestinationMap.coordinate!!,
                    dataFromNextDestinationMap.address))

                // Setting this type is what later blocks the round trip toggle.
                rideRequest!!.rideType = RideType.SECOND_DESTINATION
                refreshRideRequest()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleIntent() {
        Timber.d("handleIntent")
        val plateFa = intent.extras?.getString("rideRequestIntentData")
        Timber.d("handleIntent => Ride Request Details $plateFa")
        // Gson returns null for a null string, which leaves rideRequest null and makes the later
        // !! uses in onCreate throw.
        rideRequest = Gson().fromJson(plateFa, RideRequest::class.java)
    }

    fun updateRoundTripView() {
        // Only the styling depends on the type; the request is sent to the view model in every
        // branch.
        when (rideRequest?.rideType) {
            RideType.STANDARD, RideType.SINGLE, RideType.SECOND_DESTINATION -> {
                roundTripRelRideOptions.background = ContextCompat.getDrawable(this, R.drawable.text_button_gray_stroke)
                roundTipTvRideOptions.setTextColor(ContextCompat.getColor(this, R.color.grey_800))
                roundTipIvRideOptions.setImageResource(R.drawable.round_trip)
            }
            RideType.ROUND_TRIP -> {
                roundTripRelRideOptions.background = ContextCompat.getDrawable(this, R.drawable.text_button_brand_stroke)
                roundTipTvRideOptions.setTextColor(ContextCompat.getColor(this, R.color.brandColor))
                roundTipIvRideOptions.setImageResource(R.drawable.ic_check_circle_brand)
            }
            else -> { }
        }
        refreshRideRequest()
    }

    fun updateWaitingTimeView() {
        if (rideRequest != null && rideRequest!!.waitingTime == 0) {
            waitingTimeRelRideOptions.background = ContextCompat.getDrawable(this, R.drawable.text_button_gray_stroke)
            waitingTimeTvRideOptions.text = getString(R.string.waitingTime)
            waitingTimeTvRideOptions.setTextColor(ContextCompat.getColor(this, R.color.grey_800))
            waitingTimeIvRideOptions.setImageResource(R.drawable.stop_time)
        } else {
            waitingTimeRelRideOptions.background = ContextCompat.getDrawable(this, R.drawable.text_button_brand_stroke)
            waitingTimeTvRideOptions.text = run {
                // Example values: 45 gives the minute form with 45; 120 gives hour = 2, minute =
                // 0, so the whole-hour text with 2; 65 gives hour = 1, minute = 5, shown as 1:05
                // after zero padding.
                when (val x = rideRequest!!.waitingTime) {
                    0 ->  "بدون توقف"
                    in Int.MIN_VALUE..59 -> "$x دقیقه "
                    else -> {
                        val hour = x / 60
                        val minute = x % 60
                        // whole hours are shown in words, otherwise as h:mm
                        if (minute == 0) "$hour ساعت " else "$hour:${if (minute < 10) "0$minute" else minute}"
                    }
                }
            }
            waitingTimeTvRideOptions.setTextColor(ContextCompat.getColor(this, R.color.brandColor))
            waitingTimeIvRideOptions.setImageResource(R.drawable.ic_check_circle_brand)
        }
        refreshRideRequest()
    }

    fun refreshRideRequest() {
        // Hands the current request to the view model after every change, since the price depends
        // on type, extra legs and waiting time.
        viewModel.setRideRequest(rideRequest!!)
    }

    companion object {
        // Price panel states: error, loading and loaded price
        fun showPriceError(activity: RideOptionsActivity) {
            activity.errorOnLoadingPriceRelRideOptions.visibility = View.VISIBLE
            activity.loadingPriceRelRideOptions.visibility = View.GONE
            activity.priceLayoutRideOptions.visibility = View.GONE
            activity.confirmRideOptionsBtn.isEnabled = false
        }

        /**
         * Like the other panel helpers, it leaves exactly one of the three panels visible; confirm
         * stays disabled until a price is shown.
         */
        fun showPriceLoading(activity: RideOptionsActivity) {
            activity.loadingPriceRelRideOptions.visibility = View.VISIBLE
            activity.priceLayoutRideOptions.visibility = View.GONE
            activity.errorOnLoadingPriceRelRideOptions.visibility = View.GONE
            activity.confirmRideOptionsBtn.isEnabled = false
        }

        fun showPrice(activity: RideOptionsActivity, price: Double) {
            activity.errorOnLoadingPriceRelRideOptions.visibility = View.GONE
            activity.loadingPriceRelRideOptions.visibility = View.GONE
            activity.priceLayoutRideOptions.visibility = View.VISIBLE
            activity.confirmRideOptionsBtn.isEnabled = true
            // The fraction is dropped before formatting: 12345.9 becomes 12345 and is passed to
            // the thousands_separator resource.
            activity.ridePriceTvRideOptionActivity.text = activity.getString(R.string.thousands_separator, price.toLong())
        }

        /**
         * Gives outside code access to the adapter; it throws if called before onCreate has
         * assigned it.
         */
        fun getNextDestinationAdapter(activity: RideOptionsActivity): NextDestinationAdapter {
            return activity.nextDestinationAdapter
        }

        /**
         * Matched in onActivityResult to recognise the map screen's reply.
         */
        const val ADD_NEXT_DESTINATION_REQ_NUM = 1250
        /**
         * Returned to the caller together with the edited request when the options are confirmed.
         */
        const val RESULT_OK_FROM_RIDE_OPTIONS = 1200
    }
}
