/*
 * Lets a passenger on a ride in progress add options to it (extra destinations chained after the
 * accepted ones, a return leg, waiting time or a coupon) and shows the price the view model quotes
 * for them. Each option edits the one shared ongoingQuotationRequest and then calls
 * subscribeToOngoingQuotation. Its observer switches the price area between a spinner, the quoted
 * pending and final prices, or an error, and enables or disables the send button. The ride is read
 * from the view model in onCreate, and most members dereference it with !!, so they can only run
 * after that step. The click handlers keep secondDestinations and roundTripDestinations from both
 * being filled, and they refuse every click while a quotation is loading.
 */
package com.tornevo.cytevia.passenger.ui.ongoing_request

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.common.Resource
import app.location.EventMessageReceiver
import app.location.LocalBroadcaster
import app.ui.base.BaseActivity
import app.ride.events.AcceptedRequestsObserver
import app.ride.events.BackPressClickListener
import app.ride.events.AcceptedRequestsAdapter
import app.ride.events.DismissDialogClickListener
import app.ride.events.EventMessageObserver
import app.ride.events.ExitConfirmClickListener
import app.ride.events.FocusOnShowListener
import app.ride.events.OngoingRequestViewModel
import app.ride.events.OngoingStatusObserver
import app.ride.events.PendingRequestsObserver
import app.ride.events.WaitingTimeConfirmListener
import app.ui.route.ItemClickListener
import app.util.EventObserver
import androidx.lifecycle.ViewModelProvider
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.Destination
import com.tornevo.cytevia.passenger.data.model.DestinationType
import com.tornevo.cytevia.passenger.data.model.Destinations
import com.tornevo.cytevia.passenger.data.model.NextDestination
import com.tornevo.cytevia.passenger.data.model.OngoingQuotationRequest
import com.tornevo.cytevia.passenger.data.model.OngoingQuotationResponse
import com.tornevo.cytevia.passenger.data.model.OngoingResponse
import com.tornevo.cytevia.passenger.data.model.Pickup
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.data.service.RideMatchingService
import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity
import com.tornevo.cytevia.passenger.ui.rating.RatingActivity
import com.tornevo.cytevia.passenger.util.widget.CustomNumberPicker
import javax.inject.Inject
import timber.log.Timber
import unnamed.CouponClickListener
import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity

/**
 * Acts as its own click listener for the five option views and as the item listener of the
 * destinations adapter, so every tap funnels into onClick or onItemClicked.
 */
class OngoingRequestActivity : BaseActivity(), View.OnClickListener, ItemClickListener<NextDestination> {

    /**
     * Set once in onCreate from viewModel.getRide(). Nearly every method reads it with !!, so
     * anything called before that assignment throws.
     */
    private var ride: Ride? = null
    /**
     * True between the LOADING and SUCCESS/ERROR states of a quotation. isDisabledWhenPending
     * reads it to block all option clicks in that window.
     */
    var isQuotationLoading: Boolean = false
    /**
     * Id of the last successful quotation. The send button passes it with !!, so sending works
     * only after at least one quotation has succeeded.
     */
    private var ongoingQuotationId: String? = null
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Assigned in onCreate from viewModelFactory, which must already be injected at that point.
     */
    lateinit var viewModel: OngoingRequestViewModel
    /**
     * Built with this activity as its item listener. Its list holds the accepted destinations
     * first, then pending and pre-pending ones appended later, and onItemClicked relies on that
     * order.
     */
    private val destinationsAdapter = AcceptedRequestsAdapter(this)

    /**
     * The single mutable request that every option edits. Its destinationsList and type are
     * swapped between second-destination legs, the round-trip leg or null, and its waitingTime is
     * set separately.
     */
    var ongoingQuotationRequest = OngoingQuotationRequest()
    /**
     * Legs derived from secondDestinationCoordinates by createSecondDestinations. It is cleared
     * and rebuilt on every change, never edited in place.
     */
    private var secondDestinations = arrayListOf<Destinations>()
    /**
     * Holds either zero or one return leg. Its size is the round-trip on/off flag read by the
     * round-trip button.
     */
    var roundTripDestinations = arrayListOf<Destinations>()
    /**
     * Points the passenger picked on the map, in the order they were added. Each one becomes the
     * destination of one leg.
     */
    var secondDestinationCoordinates = arrayListOf<Coordinate>()
    /**
     * The ride's main destination followed by each accepted extra destination, filled in onCreate.
     * The first element is the start of the first added leg.
     */
    private var acceptedCoordinates = arrayListOf<Coordinate>()
    /**
     * Its liveData is observed from onCreate, but broadcasts reach it only while it is registered,
     * between onStart and onStop.
     */
    private val eventMessageReceiver = EventMessageReceiver()

    companion object {
        // Requests pricing info for the given ongoing id on this ride and routes the result to
        // OngoingStatusObserver bound to the same activity. It needs ride to be loaded, because of
        // the !!.
        fun observeRideStatus(
            activity: OngoingRequestActivity,
            ongoingId: String,
            is_second_destination: Boolean
        ) {
            activity.run {
                viewModel.getPricingInfo(
                    ongoingId,
                    ride!!.rideId,
                    is_second_destination
                ).observe(activity, EventObserver(OngoingStatusObserver(activity)))
            }
        }

        // Shows a bottom sheet whose only way out is its button, which gets an
        // ExitConfirmClickListener holding the dialog.
        fun showRideCanceledSheet(activity: OngoingRequestActivity) {
            activity.run {
                val view = layoutInflater.inflate(R.layout.bottom_sheet_ride_canceled, null)
                val dialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
                // Non-cancelable, so back presses and outside taps do not dismiss the sheet; only
                // the button handler can act on it.
                dialog.setCancelable(false)

                val backToMainActivity = view.findViewById<MaterialButton>(R.id.backToMainActivityBtn)
                backToMainActivity.setOnClickListener(ExitConfirmClickListener(this, dialog))

                dialog.setContentView(view)
                dialog.show()
            }
        }

        // Hands out the live list rather than a copy, so callers see and can change the activity's
        // own round-trip state.
        fun getRoundTripDestinations(activity: OngoingRequestActivity) = activity.roundTripDestinations

        // Thin bridge so code holding only the activity reference can refresh the ride's final
        // price.
        fun showFinalPriceFromRide(activity: OngoingRequestActivity) {
            activity.run {
                showFinalPrice()
            }
        }

        // Thin bridge to finishToRating for code holding only the activity reference.
        fun navigateToRating(activity: OngoingRequestActivity) {
            activity.run {
                finishToRating()
            }
        }
    }

    /**
     * Stops both ride services if they report running, opens the rating screen, and then closes
     * every activity in this task below it with finishAffinity, so back does not return to the
     * ride.
     */
    fun finishToRating() {
        if (RideMatchingService.isServiceRunning)
            stopService(Intent(this, RideMatchingService::class.java))
        if (OngoingService.isServiceRunning())
            stopService(Intent(this, OngoingService::class.java))

        startActivity(Intent(this, RatingActivity::class.java))
        finishAffinity()
    }

    /**
     * Looks the button up by id on every call instead of caching it, so it works from any point
     * after setContentView.
     */
    fun disableRequestButton() {

        Timber.d("disableRequestBtn")

        findViewById<MaterialButton>(R.id.sendOngoingRequestLL).isEnabled = false

    }

    fun enableRequestButton() {

        Timber.d("enableRequestBtn")

        findViewById<MaterialButton>(R.id.sendOngoingRequestLL).isEnabled = true

    }

    /**
     * Shows the spinner and hides the price text with INVISIBLE, so the layout keeps its space
     * while loading.
     */
    fun showLoading() {

        Timber.d("enableLoading")

        findViewById<SpinKitView>(R.id.payableProgressBarOngoingRequest).visibility = View.VISIBLE
        findViewById<MaterialTextView>(R.id.finalPriceToShowTvOngoingRequest).visibility = View.INVISIBLE

    }

    /**
     * Shows the ride's own payablePrice through the thousands-separator format resource followed
     * by the currency suffix. If ride or pricingInfo is null, the null is passed to the formatter
     * as is.
     */
    fun showFinalPrice() {

        Timber.d("setUIElements")

        // The label string is padded with one space before the formatted number, so the text reads
        // label, space, number, currency.
        findViewById<MaterialTextView>(R.id.finalPriceToShowTvOngoingRequest)
            .text = "${getString(R.string.final_price_to_show).plus(" ")}${String.format(
            getString(
                R.string.thousands_separator
            ), ride?.pricingInfo?.payablePrice
        )} ریال"
    }

    /**
     * Replaces the price text with an error string in red. No method here sets the colour back, so
     * later price texts keep the red colour.
     */
    fun showQuotationError() {

        Timber.d("disableLoadingAndShowQuotationError")

        findViewById<SpinKitView>(R.id.payableProgressBarOngoingRequest).visibility = View.INVISIBLE
        findViewById<MaterialTextView>(R.id.finalPriceToShowTvOngoingRequest).visibility = View.VISIBLE
        findViewById<MaterialTextView>(R.id.finalPriceToShowTvOngoingRequest).text =
            getString(R.string.error_on_loading_price)
        findViewById<MaterialTextView>(R.id.finalPriceToShowTvOngoingRequest).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.red_700
            )
        )

    }

    /**
     * Writes two lines separated by a blank line: the pending price of the new options, then the
     * final price. Both are double values truncated by toInt, so 12500.9 is shown as 12500 before
     * separators are added.
     */
    fun showQuotationPrice(ongoingQuotationResponse: OngoingQuotationResponse) {

        Timber.d("disableLoadingAndShowPrice")

        findViewById<SpinKitView>(R.id.payableProgressBarOngoingRequest).visibility = View.INVISIBLE
        findViewById<MaterialTextView>(R.id.finalPriceToShowTvOngoingRequest).visibility = View.VISIBLE
        findViewById<MaterialTextView>(R.id.finalPriceToShowTvOngoingRequest).text =
            "${getString(R.string.pending_price_to_show).plus(" ")}${String.format(
                getString(R.string.thousands_separator),
                ongoingQuotationResponse.pendingPayablePrice.toInt()
            )} ریال\n\n${getString(R.string.final_price_to_show).plus(" ")}${String.format(
                getString(R.string.thousands_separator),
                ongoingQuotationResponse.finalPayablePrice.toInt()
            )} ریال"

    }
    
    /**
     * Both snackbars anchor to the send button, so they appear above it no matter which option
     * view was tapped.
     */
    fun showRoundTripNotAcceptableToast() {

        Timber.d("showRoundTripIsNotAcceptableToast")

        showErrorSnackbar(
            findViewById<MaterialButton>(R.id.sendOngoingRequestLL),
            getString(R.string.round_trip_error_on_second_destination)
        )

    }

    fun showSecondDestinationNotAcceptableToast() {

        Timber.d("showSecondDestinationsIsNotAcceptableToast")

        showErrorSnackbar(
            findViewById<MaterialButton>(R.id.sendOngoingRequestLL),
            getString(R.string.second_destination_error_on_round_trip)
        )

    }

    //region Observers

        fun subscribeToOngoingQuotation() {

            // Each call starts a new observation of a new view-model request, and the observer
            // drives the price area, the send button and isQuotationLoading from that request's
            // status.
            Timber.d("subscribeToOngoingQuotation")

            // Sends the current state of ongoingQuotationRequest, so callers must finish editing
            // the request before calling this.
            viewModel.getOngoingQuotation(ride?.rideId!!, ongoingQuotationRequest)
                .observe(this, EventObserver { it ->
                    when (it.status) {

                        Resource.Status.SUCCESS -> {

                            Timber.d("subscribeToOngoingQuotation => Success => result = > ${it.data as OngoingQuotationResponse?}")

                            // The id is kept before showing the price, so the send button can use
                            // it as soon as it is enabled.
                            isQuotationLoading = false
                            ongoingQuotationId = (it.data as OngoingQuotationResponse?)?.id
                            showQuotationPrice(it.data!! as OngoingQuotationResponse)
                            // Enabled first, then possibly disabled again by the two checks below
                            // when nothing new needs to be paid.
                            enableRequestButton()

                            //region check if show prepaid final price needed/needless

                                if (roundTripDestinations.isEmpty() && secondDestinations.isEmpty())
                                    // Applies only when no round trip and no second destinations
                                    // are selected. A zero waiting time in the response then means
                                    // no option is pending, so the ride's final price is shown
                                    // instead and sending is blocked.
                                    if ((it.data as OngoingQuotationResponse?)?.waitingTime == 0) {
                                        showFinalPrice()
                                        disableRequestButton()
                                    }

                                // A pending price of exactly 0.0 means the options cost nothing
                                // extra, so there is nothing to send and the ride's final price is
                                // shown instead.
                                if ((it.data!! as OngoingQuotationResponse).pendingPayablePrice == 0.0) {
                                    showFinalPrice()
                                    disableRequestButton()
                                }

                            //endregion check if show prepaid final price needed/needless

                        }
                        Resource.Status.LOADING -> {

                            Timber.d("subscribeToOngoingQuotation => Loading")

                            // Blocks every option click through isDisabledWhenPending until this
                            // request finishes.
                            isQuotationLoading = true
                            showLoading()
                            // The button is disabled here, and the error branch below does not
                            // enable it again, so after a failure it stays off until a later
                            // success.
                            disableRequestButton()

                        }
                        Resource.Status.ERROR -> {

                            Timber.e("subscribeToOngoingQuotation => Error")

                            // Clears the loading flag so the passenger can change options and
                            // trigger a new quotation.
                            isQuotationLoading = false
                            showQuotationError()

                        }
                    }
                })

        }

    //endregion Observers

    //region WaitingTime

        fun configureWaitingTimeView() {

            // Restyles the waiting-time button from ongoingQuotationRequest.waitingTime and then
            // always asks for a new quotation.
            Timber.d("waitingTimeViewConfig")

            // Zero means no waiting time is being added, so the button shows its neutral grey
            // label and icon.
            if (ongoingQuotationRequest.waitingTime == 0) {

                Timber.d("waitingTimeViewConfig => if ")

                findViewById<RelativeLayout>(R.id.waitingTimeRLOngoingRequest).background =
                    ContextCompat.getDrawable(this, R.drawable.text_button_gray_stroke)
                findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).text = getString(R.string.waitingTime)
                findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.grey_800
                    )
                )
                findViewById<AppCompatImageView>(R.id.waitingTimeIvOngoingRequest).setImageResource(R.drawable.stop_time)

            } else {

                Timber.d("waitingTimeViewConfig => else ")

                findViewById<RelativeLayout>(R.id.waitingTimeRLOngoingRequest).background =
                    ContextCompat.getDrawable(this, R.drawable.text_button_brand_stroke)
                // When the ride already has waiting time, the label shows the sum of both. For
                // example, 10 on the ride plus 50 requested gives 60, shown as 1 with the hours
                // label.
                if (ride!!.rideInfo!!.waitingTime > 0) {
                    findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).text =
                        (ongoingQuotationRequest.waitingTime.plus(ride!!.rideInfo!!.waitingTime)).run {
                            // Formats minutes: 0 gives the no-stop label, 45 gives 45 with the
                            // minutes label, 120 gives 2 with the hours label, 65 gives 1:05 and
                            // 75 gives 1:15.
                            when {
                                this == 0 -> "بدون توقف"
                                this < 60 -> "${this} دقیقه "
                                else -> {
                                    val hour = this / 60
                                    val minute = this % 60

                                    // The minute part is zero-padded by hand, so 1 hour 5 minutes
                                    // reads 1:05 rather than 1:5.
                                    if (minute == 0)
                                        "${hour} ساعت "
                                    else if (minute < 10)
                                        "$hour:0$minute"
                                    else
                                        "$hour:$minute"
                                }
                            }
                        }
                } else {
                    // Without earlier ride waiting time, only the requested minutes are formatted,
                    // with the same rules.
                    findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).text =
                        (ongoingQuotationRequest.waitingTime).run {
                            when {
                                this == 0 -> "بدون توقف"
                                this < 60 -> "${this} دقیقه "
                                else -> {
                                    val hour = this / 60
                                    val minute = this % 60

                                    if (minute == 0)
                                        "${hour} ساعت "
                                    else if (minute < 10)
                                        "$hour:0$minute"
                                    else
                                        "$hour:$minute"
                                }
                            }
                        }
                }
                findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.brandColor
                    )
                )
                findViewById<AppCompatImageView>(R.id.waitingTimeIvOngoingRequest).setImageResource(R.drawable.ic_check_circle_brand)
            }

            // Runs on both branches, so clearing the waiting time to zero also triggers a new
            // quotation.
            subscribeToOngoingQuotation()

        }

    //endregion WaitingTime

    //region Second Destinations

        fun createSecondDestinations() {

            // Turns the picked coordinates into a chain of legs. With accepted coordinates [D] and
            // picks [S1, S2], the legs are D to S1 and S1 to S2. It then stores them on the
            // request.
            Timber.d("createSecondDestinations")

            // Rebuilt from scratch so that removing a pick in the middle also relinks the leg
            // after it.
            secondDestinations.clear()

            for (i in 0 until secondDestinationCoordinates.size) {
                // The first leg starts at acceptedCoordinates.first(), the ride's main
                // destination, so onCreate must have filled that list before this runs.
                if (i == 0) {
                    Destinations(
                        Destination(
                            secondDestinationCoordinates[i].latitude,
                            secondDestinationCoordinates[i].longitude
                        ),
                        pickup = Pickup(
                            acceptedCoordinates.first().latitude,
                            acceptedCoordinates.first().longitude
                        )
                    ).let {
                        Timber.d("createSecondDestinations => if => $it")
                        secondDestinations.add(it)
                    }
                } else {
                    // Every later leg starts where the previous pick ended.
                    Destinations(
                        Destination(
                            secondDestinationCoordinates[i].latitude,
                            secondDestinationCoordinates[i].longitude
                        ),
                        pickup = Pickup(
                            secondDestinationCoordinates[i - 1].latitude,
                            secondDestinationCoordinates[i - 1].longitude
                        )
                    ).let {
                        Timber.d("createSecondDestinations => else => other Destination => $it")
                        secondDestinations.add(it)
                    }
                }
            }

            Timber.d("createSecondDestinations => Destinations to get price => $secondDestinations")

            // The request keeps this very list, not a copy, so a later clear() also empties the
            // request's destinations.
            ongoingQuotationRequest.destinationsList = secondDestinations
            ongoingQuotationRequest.type = RideType.SECOND_DESTINATION.toString()

            // With no picks left, the type is still set but no quotation is requested.
            if (secondDestinations.size >= 1)
                subscribeToOngoingQuotation()

        }

        /**
         * Collects pickup, main destination, accepted extras and then the new second destinations,
         * in that order, and serialises them with Gson as a JSON array of Coordinate for the map
         * screen.
         */
        private fun getLocationsToShowOnMap(): String {

            Timber.d("getLocationsToShowOnMap")

            val markersOnMap = arrayListOf<Coordinate>()
            // Pickup, destination and extraDestinations are all dereferenced with !!, so a ride
            // missing any of them throws here.
            markersOnMap.add(ride!!.rideInfo!!.pickup!!)
            markersOnMap.add(ride!!.rideInfo!!.destination!!)

            if (ride!!.rideInfo!!.extraDestinations!!.isNotEmpty()) {
                ride!!.rideInfo!!.extraDestinations?.forEach {
                    markersOnMap.add(it.destination!!)
                }
            }

            // Uses the legs, not the raw picks, so only points already built into
            // secondDestinations are shown on the map.
            if (secondDestinations.isNotEmpty()) {
                for (secondDestination in secondDestinations) {
                    markersOnMap.add(
                        Coordinate(
                            secondDestination.destination!!.lat,
                            secondDestination.destination!!.lon
                        )
                    )
                }
            }

            val gson = Gson()
            Timber.d("getGsonInstance: gsonObj = $gson")
            return gson.toJson(markersOnMap)

        }

    //endregion Second Destinations

    //region Pendings

        fun addPendingDestinations(pendingDestination: OngoingResponse) {
            // Appends one PENDING row per destination of the response after whatever the adapter
            // already holds. Each destinationAddress must be non-null.
            Timber.d("createPendingDestinationsForAdapter")

            for (destination in pendingDestination.destinations) {
                NextDestination(destination.destinationAddress!!).apply {
                    destinationType = DestinationType.PENDING
                    destinationsAdapter.addDestination(this)
                }
            }
        }

        /**
         * Despite the name, it returns true only while a quotation is loading.
         */
        fun isDisabledWhenPending(): Boolean {
            Timber.d("disableAllBtnWhenHasPendingRequest")

            return isQuotationLoading
        }

    //endregion Pendings

    //region EventBus

        override fun onStart() {

            // Registered on start and unregistered on stop, so event messages are received only
            // while the screen is visible.
            super.onStart()

            // Listens only for the action string given in this filter.
            LocalBroadcaster.registerReceiver(
                this@OngoingRequestActivity,
                IntentFilter("eventMessageIntent"),
                eventMessageReceiver
            )

        }

        override fun onStop() {

            super.onStop()

            // Must pair with the registration in onStart; registering twice without this would add
            // the receiver again.
            LocalBroadcaster.unregisterReceiver(this, eventMessageReceiver)

        }

    //endregion EventBus

    //region Overrides

        override fun onItemClicked(nextDestination: NextDestination, position: Int) {

            // Removes the tapped row and the matching picked coordinate, then either resets the
            // request or rebuilds the legs.
            Timber.d("onItemClickedListener")
            Timber.d("onItemClickedListener => position => $position")

            // The row goes first, by adapter position, and the whole list is redrawn because
            // notifyDataSetChanged is used instead of an item notification.
            destinationsAdapter.nextDestinationsList.removeAt(position)
            destinationsAdapter.notifyDataSetChanged()

            // When this is the last added destination, the request's destinations and type are
            // cleared and a plain quotation is requested; the legs are not rebuilt, which would
            // set the type back to a second destination.
            if (secondDestinationCoordinates.size == 1) {
                // With exactly one pick this empties the list, leaving no legs to rebuild.
                secondDestinationCoordinates.removeAt(secondDestinationCoordinates.size - 1)
                secondDestinations.clear()
                ongoingQuotationRequest.destinationsList = null
                ongoingQuotationRequest.type = null
                subscribeToOngoingQuotation()
            } else {
                // Maps the adapter position to an index in secondDestinationCoordinates by
                // subtracting the number of accepted rows ahead of it. With two accepted
                // coordinates, position 3 removes pick 1.
                if (acceptedCoordinates.size == 2) {
                    Timber.d("onItemClickedListener => if accepted size was 2 ")
                    // Any other accepted count is treated as one row ahead, so position 2 removes
                    // pick 1.
                    secondDestinationCoordinates.removeAt(position - 2)
                } else
                    secondDestinationCoordinates.removeAt(position - 1)

                // Rebuilds every leg from the remaining picks and requests a new quotation if any
                // leg is left.
                createSecondDestinations()
            }

            Timber.d("onItemClickedListener => from maps => ${secondDestinationCoordinates.size}")

        }

        override fun onClick(v: View?) {

            // Every option tap passes through the loading guard first, so no request state changes
            // while a quotation is in flight.
            Timber.d("onClick")

            if (isDisabledWhenPending())
                showErrorSnackbar(
                    findViewById<MaterialButton>(R.id.sendOngoingRequestLL),
                    getString(R.string.cant_request_while_ongoing_options)
                )
            else {

                val viewId = v?.id

                when (viewId) {
                    R.id.sendOngoingRequestLL -> {
                        // Sends the passenger's options using the last quotation id. The result
                        // goes to AcceptedRequestsObserver bound to this activity.
                        viewModel.getOngoingRequests(ride?.rideId!!, ongoingQuotationId!!)
                            .observe(this, EventObserver(AcceptedRequestsObserver(this)))
                    }
                    // The round trip is a toggle. It is allowed only when the ride has no accepted
                    // extra destinations and no second-destination legs are being built.
                    R.id.roundTripOngoingRequestRl -> {

                        Timber.d("checkIfUserDoesNotHaveSecondDestinations")

                        if (ride?.rideInfo?.extraDestinations.isNullOrEmpty()) {

                            Timber.d("checkIfUserHasPrePendingSecondDestinationsRequests")

                            if (secondDestinations.size < 1) {

                                Timber.d("roundTripViewConfigPreRequest")

                                // One leg present means the round trip is on, so this tap turns it
                                // off.
                                if (roundTripDestinations.size == 1) {

                                    roundTripDestinations.clear()
                                    // Only the type is cleared here. The request's
                                    // destinationsList still refers to the now empty round-trip
                                    // list unless the waiting-time branch below replaces it.
                                    ongoingQuotationRequest.type = null
                                    findViewById<RelativeLayout>(R.id.roundTripOngoingRequestRl).background =
                                        loadDrawable(R.drawable.text_button_gray_stroke)
                                    findViewById<MaterialTextView>(R.id.roundTipTvOngoingRequest).setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.grey_800
                                        )
                                    )
                                    findViewById<AppCompatImageView>(R.id.roundTipIvOngoingRequest).setImageResource(R.drawable.round_trip)
                                    // If waiting time is still requested, a new quotation without
                                    // destinations is needed; otherwise nothing new is priced, so
                                    // the ride's final price returns and sending is blocked.
                                    if (ongoingQuotationRequest.waitingTime > 0) {
                                        ongoingQuotationRequest.destinationsList = null
                                        subscribeToOngoingQuotation()
                                    } else {
                                        showFinalPrice()
                                        disableRequestButton()
                                    }

                                } else {
                                    
                                    // Turning the round trip on: the button is restyled as
                                    // selected before the leg is added and priced.
                                    findViewById<RelativeLayout>(R.id.roundTripOngoingRequestRl).background =
                                        loadDrawable(R.drawable.text_button_brand_stroke)
                                    findViewById<MaterialTextView>(R.id.roundTipTvOngoingRequest).setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.brandColor
                                        )
                                    )
                                    findViewById<AppCompatImageView>(R.id.roundTipIvOngoingRequest).setImageResource(R.drawable.ic_check_circle_brand)

                                    Timber.d("createRoundTripRequest ")

                                    // The return leg goes from the ride's destination back to its pickup
                                    roundTripDestinations.add(
                                        Destinations(
                                            destination = Destination(
                                                ride?.rideInfo?.pickup?.latitude!!,
                                                ride?.rideInfo?.pickup?.longitude!!
                                            ),
                                            pickup = Pickup(
                                                ride?.rideInfo?.destination?.latitude!!,
                                                ride?.rideInfo?.destination?.longitude!!
                                            )
                                        )
                                    )
                                    // The request now points at roundTripDestinations, so its one
                                    // leg is what gets quoted.
                                    ongoingQuotationRequest.destinationsList = roundTripDestinations
                                    ongoingQuotationRequest.type = RideType.ROUND_TRIP.toString()
                                    subscribeToOngoingQuotation()
                                }
                            } else
                                showRoundTripNotAcceptableToast()
                        } else
                            showRoundTripNotAcceptableToast()

                    }
                    // Adding a destination is refused for a ride that is already a round trip, or
                    // while a round-trip leg is selected.
                    R.id.newDestinationsRLOngoingRequest -> {

                        Timber.d("checkIfUserHasRoundTripRequest")

                        if (ride?.rideInfo?.rideType == RideType.ROUND_TRIP)
                            showSecondDestinationNotAcceptableToast()
                        else {

                            Timber.d("checkIfUserDoesNotHavePrePendingRoundTripDestinationsRequests")

                            if (roundTripDestinations.size < 1) {

                                Timber.d("checkIfUserHasThreeSecondDestinations")

                                // The adapter holds accepted, pending and pre-pending rows
                                // together, and four rows in total is the cap on adding more.
                                if (destinationsAdapter.itemCount == 4) {
                                    showErrorSnackbar(
                                        findViewById<RelativeLayout>(R.id.newDestinationsRLOngoingRequest),
                                        getString(R.string.extra_second_destinations_is_not_valid)
                                    )
                                } else {
                                    // The picked address comes back through onActivityResult, and
                                    // the map screen receives the current markers as a JSON
                                    // string.
                                    startActivityForResult(
                                        Intent(
                                            this,
                                            SelectNextDestinationOnMapActivity::class.java
                                        ).apply {
                                            putExtra(
                                                "locationsOnNextDestinationMap",
                                                getLocationsToShowOnMap()
                                            )
                                        },
                                        RideOptionsActivity.ADD_NEXT_DESTINATION_REQ_NUM
                                    )
                                }
                            } else
                                showSecondDestinationNotAcceptableToast()
                        }

                    }
                    R.id.waitingTimeRLOngoingRequest -> {
                        // Waiting time cannot be changed on a round-trip ride. The early return
                        // skips the rest of the handler.
                        if (ride!!.rideInfo!!.rideType == RideType.ROUND_TRIP) {
                            showErrorSnackbar(
                                findViewById<MaterialButton>(R.id.sendOngoingRequestLL),
                                getString(R.string.cant_request_waiting_time)
                            )
                            return
                        }

                        // Any requested waiting time means this tap clears it; otherwise a picker
                        // sheet opens to choose one.
                        if (ongoingQuotationRequest.waitingTime > 0) {

                            Timber.d("removeWaitingTimeFromUIAndSetUI")

                            // The request is reset to zero before the button is restyled grey.
                            ongoingQuotationRequest.waitingTime = 0
                            findViewById<RelativeLayout>(R.id.waitingTimeRLOngoingRequest).background =
                                ContextCompat.getDrawable(this, R.drawable.text_button_gray_stroke)
                            findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).text =
                                getString(R.string.waitingTime)
                            findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.grey_800
                                )
                            )
                            findViewById<AppCompatImageView>(R.id.waitingTimeIvOngoingRequest).setImageResource(R.drawable.stop_time)

                            // If the ride already had its own waiting time, the button stays
                            // selected and shows that time instead of the neutral label.
                            if (ride!!.rideInfo!!.waitingTime > 0) {
                                findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).text =
                                    (ride!!.rideInfo!!.waitingTime).run {
                                        when {
                                            this == 0 -> "بدون توقف"
                                            this < 60 -> "${this} دقیقه "
                                            else -> {
                                                val hour = this / 60
                                                val minute = this % 60

                                                if (minute == 0)
                                                    "${hour} ساعت "
                                                else if (minute < 10)
                                                    "$hour:0$minute"
                                                else
                                                    "$hour:$minute"
                                            }
                                        }
                                    }
                                findViewById<RelativeLayout>(R.id.waitingTimeRLOngoingRequest).background =
                                    ContextCompat.getDrawable(this, R.drawable.text_button_brand_stroke)
                                findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.brandColor
                                    )
                                )
                                findViewById<AppCompatImageView>(R.id.waitingTimeIvOngoingRequest).setImageResource(R.drawable.ic_check_circle_brand)
                            }

                            // Asks for a new quotation with waitingTime now zero.
                            subscribeToOngoingQuotation()

                        } else {
                            // The sheet is built on every tap, so each opening starts from the
                            // first picker entry.
                            val view =
                                layoutInflater.inflate(R.layout.bottom_sheet_waiting_time, null)
                            val dialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
                            // values holds the waiting times and waiting_time_fa their labels;
                            // picker index i stands for values[i] and shows label i.
                            val values: IntArray =
                                resources.getIntArray(R.array.waiting_time_value)
                            val waitingTimeLabels: Array<out String> =
                                resources.getStringArray(R.array.waiting_time_fa)

                            with(view) {
                                val waitingTimeNumberPicker =
                                    findViewById<CustomNumberPicker>(R.id.waitingTimeNpRideOptions)
                                waitingTimeNumberPicker.run {
                                    // The range 0 to values.size - 1 makes each picker step an
                                    // index into values, and wrapping is off so the wheel stops at
                                    // both ends.
                                    minValue = 0
                                    maxValue = values.size - 1
                                    value = 0
                                    displayedValues = waitingTimeLabels
                                    wrapSelectorWheel = false
                                }

                                // The confirm listener gets the values array and the picker, so it
                                // can read the chosen index and apply it to this activity.
                                findViewById<MaterialButton>(R.id.confirmToAddWaitingTimeBtn)
                                    .setOnClickListener(
                                        WaitingTimeConfirmListener(
                                            this@OngoingRequestActivity,
                                            values,
                                            waitingTimeNumberPicker,
                                            dialog
                                        )
                                    )
                                findViewById<MaterialTextView>(R.id.refuseToAddWaitingTimeRide)
                                    .setOnClickListener(DismissDialogClickListener(dialog))
                            }

                            dialog.setContentView(view)
                            dialog.show()
                        }
                    }
                    // A coupon is allowed only when no destinations and no waiting time are
                    // requested.
                    R.id.couponRLOngoingRequest -> {

                        Timber.d("showCouponBottomSheet")
                        Timber.d("showCouponBottomSheet => $ongoingQuotationRequest")

                        val destinationList = ongoingQuotationRequest.destinationsList
                        // A null list and an empty list are both treated as no destinations, so a
                        // round trip that was turned off leaves the coupon usable.
                        if ((destinationList.isNullOrEmpty()) && ongoingQuotationRequest.waitingTime == 0) {
                            val dialogView =
                                layoutInflater.inflate(R.layout.bottom_sheet_coupon, null)
                            val dialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
                            val coupon =
                                dialogView.findViewById<AppCompatEditText>(R.id.couponEt)

                            // With a coupon already on the ride, the field is prefilled with it
                            // and the cancel button is relabelled as remove.
                            if (ride!!.paymentInfo!!.couponToken.isNotEmpty()) {
                                coupon.setText(ride!!.paymentInfo!!.couponToken)
                                dialogView.findViewById<MaterialTextView>(R.id.cancelCouponBtn).text =
                                    getString(R.string.remove)
                            }

                            // The cancel and confirm buttons share one listener class and are told
                            // apart only by its first argument.
                            dialogView.findViewById<MaterialTextView>(R.id.cancelCouponBtn)
                                .setOnClickListener(
                                    CouponClickListener(
                                        0,
                                        this@OngoingRequestActivity,
                                        coupon,
                                        dialog
                                    )
                                )
                            dialogView.findViewById<MaterialButton>(R.id.confirmCouponBtn)
                                .setOnClickListener(
                                    CouponClickListener(
                                        1,
                                        this@OngoingRequestActivity,
                                        coupon,
                                        dialog
                                    )
                                )
                            // The show listener receives the coupon field, so focus handling can
                            // start once the sheet is visible.
                            dialog.setOnShowListener(FocusOnShowListener(this@OngoingRequestActivity, coupon))
                            dialog.setContentView(dialogView)
                            dialog.show()
                        } else {
                            Timber.d("showCouponBottomSheet => destinationList is Empty")
                            showErrorSnackbar(
                                findViewById<RelativeLayout>(R.id.couponRLOngoingRequest),
                                getString(R.string.cant_add_coupon_while_ongoing_options)
                            )
                        }
                    }
                }
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Only the result code checked below is handled. The request code is not checked, so
            // any launched activity returning that code ends up here.
            super.onActivityResult(requestCode, resultCode, data)

            Timber.d("onActivityResult => result Code => $resultCode")

            if (resultCode == 1300) {
                // The address extra is required: a missing extra or an Address without a
                // coordinate throws.
                data?.getParcelableExtra<Address>("addressObjectNextDestination")!!.let {
                    Timber.d("createPrePendingDestinationsForAdapter")

                    // The new row is marked PRE_PENDING and goes at the end of the adapter, after
                    // the accepted and pending rows.
                    destinationsAdapter.addDestination(NextDestination(it.address).apply {
                        destinationType = DestinationType.PRE_PENDING
                    })

                    // Appended in step with the adapter row, which keeps the position arithmetic
                    // in onItemClicked consistent.
                    secondDestinationCoordinates.add(it.coordinate!!)

                    // Rebuilds every leg including the new one and requests a new quotation.
                    createSecondDestinations()
                }
            }
        }

    //endregion Overrides

    //region LifeCycle

        override fun onCreate(savedInstanceState: Bundle?) {

            // Order matters: views, view model and ride must exist before the accepted rows,
            // coordinates and option buttons are built from the ride.
            super.onCreate(savedInstanceState)

            Timber.d("onCreate")

            // The layout must be set before the findViewById calls below, which would otherwise
            // return null.
            setContentView(R.layout.activity_ongoing_reqeust)

            //region Setup ViewModel

                viewModel = ViewModelProviders.of(this, viewModelFactory).get(OngoingRequestViewModel::class.java)

            //endregion Setup ViewModel

            //region View Listeners

                Timber.d("setupListeners")

                // One click listener for all five option views, which onClick tells apart by view
                // id.
                findViewById<MaterialButton>(R.id.sendOngoingRequestLL).setOnClickListener(this)
                findViewById<RelativeLayout>(R.id.newDestinationsRLOngoingRequest).setOnClickListener(this)
                findViewById<RelativeLayout>(R.id.roundTripOngoingRequestRl).setOnClickListener(this)
                findViewById<RelativeLayout>(R.id.waitingTimeRLOngoingRequest).setOnClickListener(this)
                findViewById<RelativeLayout>(R.id.couponRLOngoingRequest).setOnClickListener(this)

            //endregion View Listeners

            //region Setup Toolbar

                Timber.d("setupToolbar")

                findViewById<MaterialTextView>(R.id.toolbarTitle).text =
                    getString(R.string.ride_options_title)
                // The close icon acts as a back press through BackPressClickListener.
                findViewById<AppCompatImageView>(R.id.closeActivityIv).setOnClickListener(
                    BackPressClickListener(
                        this
                    )
                )

            //endregion Setup Toolbar

            //region Setup RecyclerView

                Timber.d("setupRecyclerView")

                // The RecyclerView is looked up twice, once for its layout manager and once for
                // the adapter defined as a field.
                findViewById<RecyclerView>(R.id.acceptedDestinationsRVOngoingRequest).layoutManager =
                    LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.acceptedDestinationsRVOngoingRequest).adapter =
                    destinationsAdapter

            //endregion Setup RecyclerView

            disableRequestButton()

            //region Subscribe To Ride

                Timber.d("subscribeToRideDao")

                // Read once here and not refreshed on this screen, so every later method works
                // with this snapshot.
                ride = viewModel.getRide()

            //endregion Subscribe To Ride

            //region Create Accepted Destinations For Adapter

                Timber.d("createAcceptedDestinationsForAdapter")

                // The inclusive range gives one more step than there are extras: i = 0 adds the
                // main destination and i = k adds extra k - 1. Two extras give three ACCEPTED
                // rows. extraDestinations must be non-null.
                for (i in 0..(ride!!.rideInfo?.extraDestinations?.size!!)) {
                    if (i == 0) {
                        NextDestination(ride!!.rideInfo?.destinationAddress!!).apply {
                            destinationType = DestinationType.ACCEPTED
                            destinationsAdapter.addDestination(this)
                        }
                    } else {
                        // extraDestinations is indexed by i - 1, so row i corresponds to extra i -
                        // 1.
                        ride!!.rideInfo?.extraDestinations?.let {
                            NextDestination(
                                it[i - 1].destinationAddress
                            ).apply {
                                destinationType = DestinationType.ACCEPTED
                                destinationsAdapter.addDestination(this)
                            }
                        }
                    }
                }

            //endregion Create Accepted Destinations For Adapter

            //region Create Accepted Destinations List

                Timber.d("createAcceptedDestinationsList")

                // The main destination goes first, which is what createSecondDestinations reads as
                // the start of the first leg.
                acceptedCoordinates.add(ride!!.rideInfo?.destination!!)
                // Adds one coordinate per accepted extra, in the same order as the adapter rows
                // built above.
                if (ride!!.rideInfo?.extraDestinations != null) {
                    for (i in 0 until ride!!.rideInfo?.extraDestinations!!.size) {
                        ride!!.rideInfo?.extraDestinations?.let {
                            acceptedCoordinates.add(
                                it[i].destination!!
                            )
                        }
                    }
                }

                Timber.d("createAcceptedDestinationsList => ${acceptedCoordinates.size}")

            //endregion Create Accepted Destinations List

            Timber.d("subscribeToPendingOngoingRequests")

            // Pending requests are fetched after the accepted rows exist, so any pending rows are
            // appended behind them.
            viewModel.getPendingRequests(ride?.rideId!!)
                .observe(this, EventObserver(PendingRequestsObserver(this)))

            // Starts by showing the ride's current final price, since no option has been quoted
            // yet.
            showFinalPrice()

            //region Round Trip View Config

                Timber.d("roundTripViewConfigIfHasRoundTripAlready")

                // A ride that is already a round trip shows the button as selected and disables
                // it, so its click never reaches onClick.
                if (ride?.rideInfo?.rideType == RideType.ROUND_TRIP) {
                    findViewById<RelativeLayout>(R.id.roundTripOngoingRequestRl).background =
                        loadDrawable(R.drawable.text_button_brand_stroke)
                    findViewById<MaterialTextView>(R.id.roundTipTvOngoingRequest).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.brandColor
                        )
                    )
                    findViewById<AppCompatImageView>(R.id.roundTipIvOngoingRequest).setImageResource(R.drawable.ic_check_circle_brand)
                    // Disabled here; the else branch turns it back on for other ride types.
                    findViewById<RelativeLayout>(R.id.roundTripOngoingRequestRl).isEnabled = false
                } else {
                    findViewById<RelativeLayout>(R.id.roundTripOngoingRequestRl).background =
                        loadDrawable(R.drawable.text_button_gray_stroke)
                    findViewById<MaterialTextView>(R.id.roundTipTvOngoingRequest).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grey_800
                        )
                    )
                    findViewById<AppCompatImageView>(R.id.roundTipIvOngoingRequest).setImageResource(R.drawable.round_trip)
                    findViewById<RelativeLayout>(R.id.roundTripOngoingRequestRl).isEnabled = true
                }

            //endregion Round Trip View Config

            //region Setup EventBus

                Timber.d("subscribeToEventMessages")

                // Observed with this activity as lifecycle owner, and fed only by broadcasts
                // arriving while the receiver is registered.
                eventMessageReceiver.liveData.observe(
                    this,
                    EventObserver(EventMessageObserver(this))
                )

            //endregion Setup EventBus

            //region WaitingTime View Config

                if (ride!!.rideInfo!!.waitingTime == 0) {

                    // The initial waiting-time look comes from the ride's own value, not from the
                    // request.
                    Timber.d("waitingTimeViewConfig => if ")

                    findViewById<RelativeLayout>(R.id.waitingTimeRLOngoingRequest).background =
                        ContextCompat.getDrawable(this, R.drawable.text_button_gray_stroke)
                    findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).text = getString(R.string.waitingTime)
                    findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grey_800
                        )
                    )
                    findViewById<AppCompatImageView>(R.id.waitingTimeIvOngoingRequest).setImageResource(R.drawable.stop_time)

                } else {

                    Timber.d("waitingTimeViewConfig => else ")

                    findViewById<RelativeLayout>(R.id.waitingTimeRLOngoingRequest).background =
                        ContextCompat.getDrawable(this, R.drawable.text_button_brand_stroke)
                    // If the request already carries waiting time, that is shown; otherwise the
                    // ride's own minutes, using the same minute and hour formatting as
                    // configureWaitingTimeView.
                    if (ongoingQuotationRequest.waitingTime > 0) {
                        findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).text =
                            (ongoingQuotationRequest.waitingTime).run {
                                when {
                                    this == 0 -> "بدون توقف"
                                    this < 60 -> "${this} دقیقه "
                                    else -> {
                                        val hour = this / 60
                                        val minute = this % 60

                                        if (minute == 0)
                                            "${hour} ساعت "
                                        else if (minute < 10)
                                            "$hour:0$minute"
                                        else
                                            "$hour:$minute"
                                    }
                                }
                            }
                    } else {
                        // Reached with the ride's waiting time above zero, so the no-stop case
                        // does not occur on this path.
                        findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).text =
                            (ride!!.rideInfo!!.waitingTime).run {
                                when {
                                    this == 0 -> "بدون توقف"
                                    this < 60 -> "${this} دقیقه "
                                    else -> {
                                        val hour = this / 60
                                        val minute = this % 60

                                        if (minute == 0)
                                            "${hour} ساعت "
                                        else if (minute < 10)
                                            "$hour:0$minute"
                                        else
                                            "$hour:$minute"
                                    }
                                }
                            }
                    }
                    findViewById<MaterialTextView>(R.id.waitingTimeTvOngoingRequest).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.brandColor
                        )
                    )
                    findViewById<AppCompatImageView>(R.id.waitingTimeIvOngoingRequest).setImageResource(R.drawable.ic_check_circle_brand)
                }

            //endregion WaitingTime View Config

            //region Coupon View Config

                if (ride!!.paymentInfo!!.couponToken.isEmpty()) {

                    // An empty coupon token shows the coupon button in grey; a non-empty one shows
                    // it selected with the check icon.
                    Timber.d("couponViewConfig => has couponToken ")

                    findViewById<RelativeLayout>(R.id.couponRLOngoingRequest).background =
                        ContextCompat.getDrawable(this, R.drawable.text_button_gray_stroke)
                    findViewById<MaterialTextView>(R.id.couponTvOngoingRequest).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grey_800
                        )
                    )
                    findViewById<AppCompatImageView>(R.id.couponIvOngoingRequest).setImageResource(R.drawable.discount_percent)

                } else {

                    Timber.d("waitingTimeViewConfig => has not couponToken ")

                    findViewById<RelativeLayout>(R.id.couponRLOngoingRequest).background =
                        ContextCompat.getDrawable(this, R.drawable.text_button_brand_stroke)
                    findViewById<MaterialTextView>(R.id.couponTvOngoingRequest).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.brandColor
                        )
                    )
                    findViewById<AppCompatImageView>(R.id.couponIvOngoingRequest).setImageResource(R.drawable.ic_check_circle_brand)

                }

            //endregion Coupon View Config

        }

    //endregion LifeCycle

}
