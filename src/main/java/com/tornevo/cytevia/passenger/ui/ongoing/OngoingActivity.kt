/*
 * Shows a passenger's ride in progress: the driver card, the price and payment type, map markers
 * and route, and UI that follows the ride status, while working with OngoingService for
 * notifications, events to the driver and polling. onCreate builds the layout, binds the service,
 * connects a Google API client for location and attaches LiveData observers. Ride data comes from
 * OngoingViewModel and is refreshed on each onResume through fetchRideStatus and setDriverId.
 * Driver positions and event messages arrive through two local broadcast receivers that are
 * registered only between onStart and onStop. Location permission and settings results come back
 * under request code 10000, and the ride options screen reports back with result code 2100.
 */
package com.tornevo.cytevia.passenger.ui.ongoing

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.Corporation
import com.tornevo.cytevia.passenger.data.model.DriverInfo
import com.tornevo.cytevia.passenger.data.model.DriverLastLocation
import com.tornevo.cytevia.passenger.data.model.EventMessage
import com.tornevo.cytevia.passenger.data.model.ONGOING_REQUEST_STATUS
import com.tornevo.cytevia.passenger.data.model.OngoingResponse
import com.tornevo.cytevia.passenger.data.model.PaymentInfo
import com.tornevo.cytevia.passenger.data.model.PaymentType
import com.tornevo.cytevia.passenger.data.model.PricingInfo
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.RideStatus
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.data.model.TalkMessage
import app.data.common.Resource
import app.location.DriverLocationReceiver
import app.location.EventMessageReceiver
import app.location.LocalBroadcaster
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.data.service.RideMatchingService
import app.ui.base.BaseActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.ui.map_fragment.OngoingMapFragment
import app.ride.factories.PaymentTypeBottomSheet
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity
import com.tornevo.cytevia.passenger.ui.rating.RatingActivity
import app.util.EventObserver
import app.ongoing.ui.CorporationsListObserver
import app.ongoing.ui.DismissDialogAndUpdateListener
import app.ongoing.ui.DismissDialogClickListener
import app.ongoing.ui.EventMessageObserver
import app.ongoing.ui.OngoingMapCallback
import app.ongoing.ui.OngoingViewModel
import app.ongoing.ui.RideIdFetchAction
import app.ongoing.ui.RideInfoObserver
import app.ongoing.ui.ServiceBoundCallback
import com.tornevo.cytevia.passenger.util.PictureSize
import app.util.DimensionUtils
import com.tornevo.cytevia.passenger.util.widget.PlateView

import javax.inject.Inject

import p.e.a.c.e0.d
import timber.log.Timber

/**
 * The activity is its own camera, click and Google API client listener, so every registration
 * below passes this.
 */
class OngoingActivity: BaseActivity(),
    GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, View.OnClickListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    /**
     * Assigned in onCreate from mainMapFragmentLayout; any method that touches the map before that
     * assignment throws on the lateinit read.
     */
    lateinit var ongoingMapFragment: OngoingMapFragment

    /**
     * Every use goes through ?., so notifications, polling and events to the driver are skipped
     * without error while this is null.
     */
    var ongoingService: OngoingService? = null
    /**
     * Read once from the view model in onCreate. Most methods dereference it and its rideInfo with
     * !!, so they assume a ride was stored before this screen opened.
     */
    var ride: Ride? = null
    /**
     * State of the current-location button: true means the next tap centres on the user, false
     * means the next tap fits the whole route. A user camera gesture sets it back to true.
     */
    private var followCurrentLocation = true
    /**
     * Set to true when the driver accepts in subscribeToOngoingRequestActivity, and also on every
     * onActivityResult whatever its codes.
     */
    var ongoingRequestAccepted = false
    private lateinit var mGoogleApiClient: GoogleApiClient
    /**
     * Read through getCorporations, which returns an empty list while this is null.
     */
    internal var corporations: List<Corporation>? = null
    /**
     * Holds one sheet at a time. Each builder first dismisses a showing sheet before overwriting
     * this reference, so an older sheet is not left on screen with nothing pointing at it.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * A new instance is created on each tap of the payment row. It is kept so that ride completion
     * and finishRideAndGoToMain can dismiss it.
     */
    private var paymentTypeBottomSheet: PaymentTypeBottomSheet? = null
    /**
     * Indexed by messageType in showMessageToDriverDialog, so this order must match the radio
     * indices 0 to 3: okRb, comingRb, inLocationRb, customRb.
     */
    private var messageTypes = arrayListOf(
        TalkMessage.OngoingTalkMessageType.OK_WAIT,
        TalkMessage.OngoingTalkMessageType.ONGOING,
        TalkMessage.OngoingTalkMessageType.IN_LOCATION,
        TalkMessage.OngoingTalkMessageType.CUSTOM_MESSAGE
    )

    /**
     * Must be injected before onCreate reaches the ViewModelProviders call; otherwise the lateinit
     * read throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var viewModel: OngoingViewModel

    /**
     * Order matters: setContentView comes before every findViewById, and the view model exists
     * before getRide. ongoingMapFragment is assigned before the client connects, so the connection
     * callbacks, which all touch the map, find it set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        setContentView(R.layout.activity_ongoing)

        bindToOngoingService()

        // Needs the inflated layout, because it replaces driverInfoCv's layout params.
        positionDriverInfoCardView()

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(OngoingViewModel::class.java)

        ongoingMapFragment = supportFragmentManager.findFragmentById(R.id.mainMapFragmentLayout)
                as OngoingMapFragment

        mGoogleApiClient =
            GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()

        mGoogleApiClient.connect()

        // If no ride is stored, ride stays null; the ?.let blocks then skip, but paths that use
        // ride!! would throw.
        ride = viewModel.getRide()

        ongoingMapFragment.setMapListener(OngoingMapCallback(this))

        setOnClickListeners()

        // Two observers on the view model's LiveData, owned by this activity, so they stop with
        // its lifecycle.
        bindRideInfo()

        // eventMessageReceiver is declared at the end of the class but is initialised during
        // construction, so it is ready here.
        subscribeToEventMessages()
    }

    /**
     * Unbinds through the connection held in OngoingService's companion field and clears it, so a
     * later bind starts from null. Disconnecting releases the client connected in onCreate.
     */
    override fun onDestroy() {
        OngoingService.serviceConnection?.let { unbindService(it) }
        OngoingService.serviceConnection = null
        mGoogleApiClient.disconnect()
        super.onDestroy()
    }

    /**
     * All seven views report to onClick, which tells them apart by id.
     */
    private fun setOnClickListeners() {
        findViewById<RelativeLayout>(R.id.ongoingPaymentCl).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ongoingCurrentLocationIv).setOnClickListener(this)
        findViewById<MaterialTextView>(R.id.cancelRideTv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.callDriverChip).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.messageDriverChip).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ongoingRideOptionsLin).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.callSupportIv).setOnClickListener(this)
    }

    private fun bindRideInfo() {
        viewModel.rideStatus.observe(this, EventObserver(RideInfoObserver(this)))
        viewModel.corporationsInfo.observe(this, EventObserver(CorporationsListObserver(this)))
    }

    /**
     * The returned LiveData is observed with this activity as owner, so ServiceBoundCallback gets
     * updates only while the activity is started, and the observer is removed on destroy.
     */
    private fun bindToOngoingService() {
        Timber.d("bindToOngoingService")

        OngoingService.bindOngoingService(this)
            .observe(this, ServiceBoundCallback(this))
    }

    /**
     * Builds new params rather than editing the existing ones. The top margin comes from d.b when
     * d.d passes, otherwise it uses the same 8dp value as the sides, and the bottom margin is 0.
     * Any margins set in XML are replaced.
     */
    private fun positionDriverInfoCardView() {

        val statusBarHeight: Int = if (d.d(this)) {
            d.b(this)
        } else DimensionUtils.dpToPxInt(this, 8F)

        val appBarHeight = DimensionUtils.dpToPxInt(this, 8F)
        Timber.d("positionDriverInfoCardView => $statusBarHeight")

        val driverInfoCardViewParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        driverInfoCardViewParams.setMargins(
            appBarHeight,
            statusBarHeight,
            appBarHeight,
            0
        )

        findViewById<MaterialCardView>(R.id.driverInfoCv).layoutParams = driverInfoCardViewParams
    }

    /**
     * Fills the driver card, places markers for the ride type, then draws the route and refreshes
     * status and payment. driverInfo!! and rideInfo!! throw if the ride lacks them.
     */
    fun showRideInfo() {
        ride?.let { currentRide ->
            val driverInfo: DriverInfo = currentRide.driverInfo!!
            val fullName = driverInfo.firstName + " " + driverInfo.lastName

            findViewById<MaterialTextView>(R.id.driverFullNameTv).text = fullName

            // A null car title leaves whatever text carInfoTv already had.
            driverInfo.carInfo.carTitle?.let { title ->
                findViewById<MaterialTextView>(R.id.carInfoTv).text = title
            }

            // The picture is addressed by the driver's profilePictureId, with the BIG size value
            // as the size query parameter.
            val profilePhotoUrl =
                StringBuilder("http://api.ridehail.example/v1/")
                    .append("utilities/pictures/")
                    .append(driverInfo.profilePictureId)
                    .append("?size=")
                    .append(PictureSize.BIG.size)
                    .toString()

            // The placeholder shows while the picture loads. DiskCacheStrategy.ALL caches both the
            // fetched data and the transformed result, so reopening the screen can skip the
            // network.
            val driverPhotoRequestOptions =
                RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.driver_thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)

            // applyDefaultRequestOptions sets defaults on the RequestManager tied to this
            // activity, so later Glide loads started with this activity use these options as well.
            Glide.with(this)
                .applyDefaultRequestOptions(driverPhotoRequestOptions)
                .asDrawable()
                .load(profilePhotoUrl)
                .centerCrop()
                .into(findViewById<RoundedImageView>(R.id.driverPhotoIv))

            Timber.d("subscribeToRideInfoChanges => Car Plate "
                    + driverInfo.carInfo.carPlate)

            Timber.d("subscribeToRideInfoChanges => Char Plate "
                    + driverInfo.carInfo.plateChar)

            // Car plate and plate character are passed separately, and PlateView lays them out.
            findViewById<PlateView>(R.id.plateViewWidget)
                .setPlate(driverInfo.carInfo.carPlate, driverInfo.carInfo.plateChar)
        }

        ride?.let { currentRide ->
            val rideInfo = currentRide.rideInfo!!
            // Only SECOND_DESTINATION needs extra markers; every other type shares the trailing
            // calls below.
            when (rideInfo.rideType) {
                RideType.SINGLE,
                RideType.ROUND_TRIP -> {
                    ongoingMapFragment.showPickUpAndDropOffMarkers(arrayListOf(
                        rideInfo.pickup!!, rideInfo.destination!!
                    ))
                }
                // Adds the extra destination markers, then runs the same three calls as the end of
                // the method and returns, so they do not run twice.
                RideType.SECOND_DESTINATION -> {
                    ongoingMapFragment.showPickUpAndDropOffMarkers(arrayListOf(
                        rideInfo.pickup!!, rideInfo.destination!!
                    ))

                    ongoingMapFragment.addDestinationMarkers(rideInfo.extraDestinations!!.toMutableList())

                    showRouteOnMap(false)

                    updateRideStatus()

                    updatePaymentInfo()

                    return
                }
                else -> {}
            }
        }

        // Reached for SINGLE, ROUND_TRIP and any other type. false is passed here, while the
        // location button passes true when it fits the route.
        showRouteOnMap(false)

        updateRideStatus()

        updatePaymentInfo()
    }

    /**
     * Sets the payment label from the ride's payment type; a null paymentInfo, a null type or any
     * other type leaves the label unchanged.
     */
    fun updatePaymentInfo() {
        ride?.paymentInfo?.let {
            val paymentInfo: PaymentInfo = it
            paymentInfo.paymentType?.let {
                when (it) {
                    PaymentType.CASH -> {
                        findViewById<MaterialTextView>(R.id.paymentTypeTv).text =
                            getString(R.string.payment_cash_hint)
                    }
                    PaymentType.CREDIT -> {
                        findViewById<MaterialTextView>(R.id.paymentTypeTv).text =
                            getString(R.string.payment_credit_hint)
                    }
                    PaymentType.CORPORATE -> {
                        findViewById<MaterialTextView>(R.id.paymentTypeTv).text =
                            getString(R.string.payment_corporate_hint)
                    }
                    else -> {
                    }
                }
            }
        }

        // Chooses the price view: a non-zero coupon or promotion discount shows both prices,
        // otherwise only the payable one. Example: couponDiscount 0 and promotionDiscount 5000
        // show payablePrice next to totalPrice.
        ride?.let {
            // rideInfo!! sits outside the try, so a missing rideInfo throws out of this method
            // instead of using the fallback.
            Timber.d("RideStatus => ${it.rideInfo!!.rideInfoStatus}")
            try {
                it.pricingInfo!!.let {
                    if (it.couponDiscount != 0L) {
                        showDiscountedPrice(it)
                    } else if (it.promotionDiscount != 0L) {
                        showDiscountedPrice(it)
                    } else {
                        showPayablePrice(it.payablePrice)
                    }
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                // Any exception in the try ends up here, including the one from a null
                // pricingInfo. The fallback runs only when pricing exists, so null pricing leaves
                // the price views as they were.
                it.pricingInfo?.let { pricing -> showPayablePrice(pricing.payablePrice) }
            }
        }
    }

    /**
     * Maps the ride's current status to UI changes and notifications. Unknown statuses are only
     * logged.
     */
    fun updateRideStatus() {
        ride?.let {
            when (it.rideInfo!!.rideInfoStatus) {
                // Once pickup is confirmed, cancelling and contacting the driver are hidden, and
                // any open sheet is dismissed.
                RideStatus.PICKUP_CONFIRMED -> {
                    ongoingService?.startForegroundNotification(EventMessage.EventType.PICKUP)

                    findViewById<MaterialTextView>(R.id.driverStateTv).text =
                        getString(R.string.ongoing)

                    findViewById<MaterialTextView>(R.id.cancelRideTv).visibility = View.INVISIBLE

                    findViewById<LinearLayout>(R.id.contactLin).visibility = View.GONE

                    findViewById<View>(R.id.contact_divider).visibility = View.GONE

                    // Slides the location button down by 60dp over 100ms; the ViewPropertyAnimator
                    // starts without an explicit start call.
                    findViewById<AppCompatImageView>(R.id.ongoingCurrentLocationIv)
                        .animate()
                        .translationY(DimensionUtils.dpToPxInt(this, 60F).toFloat())
                        .setDuration(100)

                    bottomSheetDialog?.let { if (it.isShowing) it.dismiss() }
                }
                // Changes only the notification and the label; the cancel and contact controls
                // keep their current state.
                RideStatus.DRIVER_ARRIVED -> {
                    ongoingService?.startForegroundNotification(EventMessage.EventType.TAXI_ARRIVED)

                    findViewById<MaterialTextView>(R.id.driverStateTv).text =
                        getString(R.string.driver_arrived)

                }
                // No UI change for this status.
                RideStatus.ONGOING -> {
                }
                // All three statuses end the ride screen: they stop services, close sheets and
                // open RatingActivity.
                RideStatus.COMPLETED,
                RideStatus.AUTO_COMPLETED,
                RideStatus.PAYED -> {
                    // Each service is stopped only when it reports itself as running.
                    if (RideMatchingService.isServiceRunning)
                        stopService(Intent(this, RideMatchingService::class.java))

                    if (OngoingService.isServiceRunning())
                        stopService(Intent(this, OngoingService::class.java))

                    paymentTypeBottomSheet?.dismiss()
                    bottomSheetDialog?.dismiss()
                    val intent = Intent(this,
                        RatingActivity::class.java)
                    startActivity(intent)
                    // finish removes this screen, so pressing back from the rating screen does not
                    // return to a finished ride.
                    finish()
                }
                // Replaces any open sheet with a cancellation sheet. Because it is not cancelable,
                // the only way out is the button handled by DismissDialogAndUpdateListener.
                RideStatus.CANCELLED -> {
                    bottomSheetDialog?.let { if (it.isShowing) it.dismiss() }
                    val rideCanceledLayout = layoutInflater
                        .inflate(R.layout.bottom_sheet_ride_canceled, null)

                    bottomSheetDialog = BottomSheetDialog(
                        this,
                        R.style.AppBottomSheetDialogTheme
                    )

                    bottomSheetDialog?.setCancelable(false)

                    rideCanceledLayout.findViewById<MaterialButton>(R.id.backToMainActivityBtn)
                        .setOnClickListener(DismissDialogAndUpdateListener(this))

                    bottomSheetDialog?.setContentView(rideCanceledLayout)

                    bottomSheetDialog?.show()
                }
                else -> {
                    Timber.e("Undefined State => ${it.rideInfo!!.rideInfoStatus}")
                }
            }
        }
    }

    /**
     * Builds a new cancelable sheet each time. A radio choice selects the message type, and
     * sending publishes a TalkMessage to the driver.
     */
    fun showMessageToDriverDialog() {
        bottomSheetDialog?.let { if (it.isShowing) it.dismiss() }

        val dialogView =
            layoutInflater.inflate(R.layout.message_to_driver_layout, null)

        bottomSheetDialog = BottomSheetDialog(
            this,
            R.style.AppBottomSheetDialogTheme
        )

        bottomSheetDialog?.setCancelable(true)

        val customMessageEt =
            dialogView.findViewById<AppCompatEditText>(R.id.customMessageEt)

        // Captured by both listeners below. It starts at 0 to match the okRb that is checked next.
        var messageType = 0
        // Checked before the change listener is attached, so this call does not run the listener.
        dialogView.findViewById<RadioGroup>(R.id.messageRg).check(R.id.okRb)

        dialogView.findViewById<RadioGroup>(R.id.messageRg)
            .setOnCheckedChangeListener { _, selectedRadioId ->
                when (selectedRadioId) {
                    R.id.okRb -> {
                        customMessageEt.visibility = View.GONE
                        messageType = 0
                    }
                    R.id.comingRb -> {
                        customMessageEt.visibility = View.GONE
                        messageType = 1
                    }
                    R.id.inLocationRb -> {
                        customMessageEt.visibility = View.GONE
                        messageType = 2
                    }
                    R.id.customRb -> {
                        customMessageEt.visibility = View.VISIBLE
                        messageType = 3
                        customMessageEt.requestFocus()
                        // Expand the sheet so the message field stays above the keyboard
                        bottomSheetDialog?.let { dialog ->
                            val behavior = BottomSheetBehavior.from(
                                dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                            )
                            behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                }
                Timber.d("showMessageBottomSheetDialog => $selectedRadioId")
            }

        dialogView.findViewById<MaterialTextView>(R.id.cancelMessageTv)
            .setOnClickListener { bottomSheetDialog?.dismiss() }


        // The IME send action clicks the send button, so keyboard sends go through the same
        // empty-text check.
        customMessageEt.setOnEditorActionListener(MessageEditorActionListener(dialogView))

        dialogView.findViewById<MaterialButton>(R.id.sendMessageBtn)
            .setOnClickListener {
                // Only the custom type requires text; the three preset types send even when the
                // field is empty.
                if (messageType == 3) {
                    if (customMessageEt.text.toString().isEmpty()) {
                        showTopSnackbar(
                            dialogView.rootView,
                            getString(R.string.message_cant_be_empty)
                        )
                        return@setOnClickListener
                    }
                }
                // The index picks the type. Example: inLocationRb sets messageType to 2, which
                // maps to IN_LOCATION. The message carries the edit text's current contents.
                sendTalkMessage(
                    TalkMessage(
                        ongoingMessageType = messageTypes[messageType],
                        message = customMessageEt.text.toString()
                    )
                )
                bottomSheetDialog?.dismiss()
            }

        bottomSheetDialog?.setContentView(dialogView)

        bottomSheetDialog?.show()
    }

    /**
     * Shows the two-price row and hides the single-price view. Both amounts are formatted with the
     * thousands_separator format string.
     */
    fun showDiscountedPrice(pricingInfo: PricingInfo) {
        findViewById<LinearLayout>(R.id.ongoingRidePriceWithDiscountLin).visibility =
            View.VISIBLE

        findViewById<MaterialTextView>(R.id.ongoingPayablePriceTv).visibility = View.GONE

        findViewById<MaterialTextView>(R.id.ongoingRidePayablePriceTv).text =
            String.format(getString(R.string.thousands_separator), pricingInfo.payablePrice)

        findViewById<MaterialTextView>(R.id.ongoingTotalPriceWithoutDiscountTv).text =
            String.format(getString(R.string.thousands_separator), pricingInfo.totalPrice)
    }

    /**
     * The reverse of showDiscountedPrice: hides the two-price row and shows only the payable
     * amount.
     */
    fun showPayablePrice(payablePrice: Long) {
        findViewById<LinearLayout>(R.id.ongoingRidePriceWithDiscountLin).visibility =
            View.GONE

        findViewById<MaterialTextView>(R.id.ongoingPayablePriceTv).visibility =
            View.VISIBLE

        findViewById<MaterialTextView>(R.id.ongoingPayablePriceTv).text =
            String.format(
                getString(R.string.thousands_separator),
                payablePrice
            )
    }


    /**
     * Moves the driver marker for each location delivered through driverLocationReceiver's
     * LiveData. Updates stop between onStop and onStart, because the receiver is unregistered
     * then.
     */
    fun subscribeToDriverLocationFromOngoingService() {
        Timber.d("subscribeToDriverLocationFromOngoingService")

        driverLocationReceiver
            .liveData
            .observe(this, EventObserver { driverLocation ->
                Timber.d("subscribeToDriverLocationFromOngoingService => driver location received : ${driverLocation.location}")
                ongoingMapFragment.updateDriverMarker(
                    Coordinate(driverLocation.getDriverLocation().latitude, driverLocation.getDriverLocation().longitude))
            })
    }

    /**
     * Loading and error only log; a SUCCESS with data moves the driver marker to the last known
     * position.
     */
    fun subscribeToDriverLocationFromApi() {
        Timber.d("subscribeToDriverLocationFromApi")

        viewModel.driverLastLocation.observe(this, EventObserver { result ->
            when(result.status)  {
                Resource.Status.LOADING -> Timber.d("subscribeToDriverLocationFromApi => Loading")
                Resource.Status.SUCCESS -> {
                    Timber.d("subscribeToDriverLocationFromApi => Success")
                    (result.data as DriverLastLocation?)?.let {
                        // coordinate!! throws if a success response has no coordinate.
                        ongoingMapFragment.updateDriverMarker(it.driverLastLocationData.lastLoc.coordinate!!)
                    }
                }
                Resource.Status.ERROR -> Timber.e("subscribeToDriverLocationFromApi => Error")
                else -> {}
            }
        })
    }

    /**
     * Each message is handled by EventMessageObserver. Delivery depends on the receiver registered
     * in onStart.
     */
    private fun subscribeToEventMessages() {
        Timber.d("subscribeToEventMessages")

        eventMessageReceiver
            .liveData
            .observe(this, EventObserver(EventMessageObserver(this)))
    }

    /**
     * Called from the confirm button of the cancel sheet. It needs a non-null ride, and each call
     * observes a new LiveData from observeCancellable.
     */
    private fun subscribeToCancelRide() {
        Timber.d("subscribeToCancelRide")

        viewModel.observeCancellable(ride!!.rideId)
            .observe(this, EventObserver { result ->
                when (result.status) {
                    Resource.Status.LOADING -> {
                        Timber.d("subscribeToCancelRide => API CALL => Loading")
                    }
                    Resource.Status.SUCCESS -> {
                        Timber.d("subscribeToCancelRide => API CALL => Success")
                        // A successful cancel leaves for MainActivity and closes this screen.
                        finishRideAndGoToMain()
                    }
                    Resource.Status.ERROR -> {
                        Timber.e(result.error.toString())
                        // On failure, the snackbar offers a retry through RideIdFetchAction,
                        // anchored to the driver name view.
                        showSnackbarWithAction(
                            findViewById<MaterialTextView>(R.id.driverFullNameTv),
                            "خطا در دریافت اطلاعات",
                            "تلاش مجدد",
                            RideIdFetchAction(this)
                        )
                        Timber.e("subscribeToCancelRide => API CALL => Error")
                    }
                }
            })
    }

    /**
     * Nothing is observed while ongoingService is null.
     */
    fun subscribeToOngoingRequestActivity() {
        Timber.d("subscribeToOngoingRequestActivity")

        ongoingService?.getOngoingResponse()
            ?.observe(this, EventObserver { result ->
                when(result.status) {
                    Resource.Status.ERROR ->
                        Timber.e("subscribeToOngoingRequestActivity => Error")
                    Resource.Status.LOADING ->
                        Timber.d("subscribeToOngoingRequestActivity => Loading")
                    Resource.Status.SUCCESS -> {
                        Timber.d("subscribeToOngoingRequestActivity => Successful")

                        (result.data as OngoingResponse?)?.let {
                            // Status arrives as a String, so it is compared with the enum
                            // constants' names. Any other value shows nothing.
                            when (it.status) {
                                ONGOING_REQUEST_STATUS.ACCEPTED.name -> {
                                    showDriverResponseDialog(
                                        getString(R.string.ongoing_request_accepted)
                                    )

                                    // After an accepted request the ride status is refreshed, so
                                    // the change the driver accepted can be shown.
                                    fetchRideStatus()

                                    ongoingRequestAccepted =  true
                                }
                                ONGOING_REQUEST_STATUS.REJECTED.name -> {
                                    showDriverResponseDialog(
                                        getString(R.string.ongoing_request_rejected)
                                    )
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Hands the ride's id to the view model. It is called from onResume and after an accepted
     * request, and it needs a non-null ride.
     */
    fun fetchRideStatus() {
        viewModel.setRideId(ride!!.rideId)
    }

    /**
     * With moveCamera true, a location-button tap that passes d.c and d.f centres on the user and
     * flips the button to its zoom-out icon. With moveCamera false, the failing branches fall back
     * to the pickup point.
     */
    fun moveCameraToCurrentLocation(moveCamera: Boolean) {
        Timber.d("getCurrentLocationOrLastLocationThenMoveCamera")
        if (d.c(this)) {
            Timber.d("getCurrentLocationOrLastLocationThenMoveCamera => has location permission")
            if (d.f(this)) {
                Timber.d("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Enable")
                if (moveCamera) {
                    followCurrentLocation = false
                    findViewById<AppCompatImageView>(R.id.ongoingCurrentLocationIv)
                        .setImageResource(R.drawable.ic_zoom_out)
                    ongoingMapFragment.moveToCurrentLocation()
                }
            }
            else {
                Timber.e("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Disable")
                // When d.f fails, requestEnableLocation runs, and the camera still needs a
                // starting point, so the next line uses pickup.
                this.requestEnableLocation()
                if(!moveCamera) ride!!.rideInfo!!.pickup!!
                    .run { ongoingMapFragment.moveCameraToSelectedLocationForFirstTime(LatLng(latitude, longitude)) }
            }
        } else {
            Timber.e("getCurrentLocationOrLastLocationThenMoveCamera => location permission has not granted")
            if(!moveCamera) ride!!.rideInfo!!.pickup!!
                .run { ongoingMapFragment.moveCameraToSelectedLocationForFirstTime(LatLng(latitude, longitude)) }
            // Request code 10000 is shared with onRequestPermissionsResult and the settings
            // snackbar, which both lead to the same map setup.
            d.a(this, this,
                10000)
        }
    }

    /**
     * Runs after mGoogleApiClient connects. When d.c passes, the camera starts at the fused
     * provider's last location, or receives null when none exists.
     */
    override fun onConnected(bundle: Bundle?) {
        Timber.d("GoogleApiClient => onConnected")

        if (d.c(this)) {
            Timber.d("GoogleApiClient => onConnected => location permission granted")
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        Timber.d("GoogleApiClient => onConnected => has last location")
                        ongoingMapFragment.moveCameraToSelectedLocationForFirstTime(LatLng(location.latitude, location.longitude))
                    } else {
                        Timber.d("GoogleApiClient => onConnected => doesn't have last location")
                        ongoingMapFragment.moveCameraToSelectedLocationForFirstTime(null)
                    }
                }
        } else {
            Timber.e("GoogleApiClient => onConnected => location permission not granted")
        }
    }

    /**
     * Suspension and failure both pass null, the same value onConnected uses when no last location
     * exists.
     */
    override fun onConnectionSuspended(p0: Int) {
        Timber.d("GoogleApiClient => onConnectionSuspended")
        ongoingMapFragment.moveCameraToSelectedLocationForFirstTime(null)
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        Timber.d("GoogleApiClient => onConnectionFailed")
        ongoingMapFragment.moveCameraToSelectedLocationForFirstTime(null)
    }

    /**
     * Only code 10000 is handled. Other request codes fall through silently.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {

        Timber.d("onRequestPermissionsResult")

        when (requestCode) {
            10000 -> when {
                // Only the first result is checked, because code 10000 is requested with a single
                // permission entry.
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                    Timber.d("onRequestPermissionsResult => Location permission is granted")
                    ongoingMapFragment.disableMapControlsOnPhone()
                    ongoingMapFragment.initLocationUpdates()
                }
                else -> {
                    // When d.d passes and Android will not show a rationale again, the snackbar
                    // opens this app's details settings. Returning from there reaches
                    // onActivityResult with code 10000.
                    if (d.d(this)
                        && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                        val settingIntent = Intent()
                            settingIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            settingIntent.data = Uri.fromParts("package", packageName, null)

                        showSnackbarForResult(
                            findViewById<MaterialCardView>(R.id.driverInfoCv),
                            getString(R.string.enable_location_permission_setting),
                            getString(R.string.setting),
                            settingIntent, 10000
                        )
                    }
                    Timber.e("onRequestPermissionsResult => Location permission is not granted")
                }
            }
        }
    }

    /**
     * Only reason code 1 resets follow mode; other reasons leave the state and icon as they are.
     */
    override fun onCameraMoveStarted(reason: Int) {
        if(reason == 1) {
            followCurrentLocation = true
            findViewById<AppCompatImageView>(R.id.ongoingCurrentLocationIv)
                .setImageResource(R.drawable.ic_current_location)
        }
    }

    override fun onCameraIdle() {}

    /**
     * Branches compare against findViewById(...).id, which is just the resource id, so each branch
     * matches one of the views registered in setOnClickListeners.
     */
    override fun onClick(view: View?) {
        Timber.d("onClick")

        when (view?.id) {
            findViewById<RelativeLayout>(R.id.ongoingPaymentCl).id -> {
                Timber.d("showPaymentTypeBottomSheet")
                paymentTypeBottomSheet = PaymentTypeBottomSheet()
                paymentTypeBottomSheet
                    ?.show(supportFragmentManager, "payment_type_bottom_sheet")
                Timber.d("showPaymentTypeBottomSheet + tag = payment_type_bottom_sheet")
            }
            findViewById<AppCompatImageView>(R.id.ongoingCurrentLocationIv).id -> {
                // Toggles between centring on the user and fitting the route, depending on
                // followCurrentLocation.
                if (followCurrentLocation) {
                    onClickZoomOutAndFetch()
                } else onClickCurrentLocationAndFetch()
            }
            findViewById<MaterialTextView>(R.id.cancelRideTv).id -> {
                // Replaces any open sheet with a cancelable confirmation. Confirming starts
                // subscribeToCancelRide; refusing only dismisses the sheet.
                bottomSheetDialog?.let{if(it.isShowing) it.dismiss()}
                val cancelRideLayout = layoutInflater
                    .inflate(R.layout.bottom_sheet_cancel_ride, null)

                bottomSheetDialog = BottomSheetDialog(
                    this,
                    R.style.AppBottomSheetDialogTheme
                )

                bottomSheetDialog?.setCancelable(true)

                cancelRideLayout.findViewById<MaterialButton>(R.id.confirmToCancelRideBtn)
                    .setOnClickListener {
                        subscribeToCancelRide()
                    }

                 cancelRideLayout.findViewById<MaterialTextView>(R.id.refuseToCancelRide)
                    .setOnClickListener {
                        bottomSheetDialog?.dismiss()
                    }

                bottomSheetDialog?.setContentView(cancelRideLayout)
                bottomSheetDialog?.show()
            }
            findViewById<RelativeLayout>(R.id.callDriverChip).id -> {
                // Uses the driver's phone number; ride and driverInfo must be present.
                d.a(this, ride!!.driverInfo!!.phoneNumber)
            }
            findViewById<RelativeLayout>(R.id.messageDriverChip).id -> {
                showMessageToDriverDialog()
            }
            findViewById<LinearLayout>(R.id.ongoingRideOptionsLin).id -> {
                // Request code 2000 is not checked on return. onActivityResult acts on result code
                // 2100 instead.
                startActivityForResult(
                    Intent(this, OngoingRequestActivity::class.java),
                    2000
                )
            }
            findViewById<AppCompatImageView>(R.id.callSupportIv).id -> {
                d.a(this, "02100000000")
            }
        }
    }

    /**
     * Runs on every return to the foreground, so status, remaining data and corporations are
     * re-requested each time.
     */
    override fun onResume() {
        super.onResume()

        viewModel.refreshRemains()
        viewModel.refreshCorporations()

        ride?.let {
            fetchRideStatus()
            // The driver id is set only when driverInfo exists, and it feeds the view model's
            // driver location lookup.
            it.driverInfo?.let { driverInfo -> viewModel.setDriverId(driverInfo.driverId) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Intentionally does not call super.
    }


    /**
     * Handles permission settings returns by request code and the ride options screen by result
     * code; both checks run for every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Set before any code is inspected, so even a cancelled result marks the request as
        // accepted.
        ongoingRequestAccepted = true
        Timber.d("onActivityResult => $resultCode")
        Timber.d("onActivityResult =>  data => ${data?.extras}")

        when(requestCode) {
            // The same setup as a granted permission in onRequestPermissionsResult.
            10000 -> {
                ongoingMapFragment.disableMapControlsOnPhone()
                ongoingMapFragment.initLocationUpdates()
            }
        }

        when(resultCode) {
            // The ride options screen returned a requestId to poll, and the driver is told a
            // second destination was added.
            2100 -> {
                Timber.d("onActivityResult => if must poll status")

                data?.getStringExtra("requestId").apply {
                    Timber.d("onActivityResult => if must poll status => $this")
                    // Inside apply, this is the requestId extra, and this!! throws if the extra is
                    // missing.
                    ongoingService?.startPollingOngoingStatus(this!!)
                }

                val eventType = EventMessage.EventType.SECOND_DESTINATION

                Timber.d("sendEventToDriver => $eventType")

                val eventMessage = EventMessage(
                    EventMessage.MessageCategory.EVENT)

                    eventMessage.eventType = eventType

                // Sent only while the service is bound; otherwise the event is dropped.
                ongoingService?.publishEventMessageToDriver(eventMessage)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Never returns null; callers get an empty list before corporations arrive.
     */
    fun getCorporations(): List<Corporation> {
        return corporations ?: ArrayList()
    }

    /**
     * Null when there is no ride, no selected corporate, or no reference.
     */
    fun getCorporateId(): String? {
        return ride?.selectedCorporate?.corpRef?.id
    }

    /**
     * Paired with onStop. Broadcasts reach this screen only while it is started, which keeps the
     * receivers' LiveData quiet in the background.
     */
    override fun onStart() {
        super.onStart()
        LocalBroadcaster.registerReceiver(
            this,
            IntentFilter("driverLocationIntent"),
            driverLocationReceiver)

        LocalBroadcaster.registerReceiver(
            this,
            IntentFilter("eventMessageIntent"),
            eventMessageReceiver
        )
    }

    /**
     * Collects pickup, destination, then each extra destination in order, and fits the camera to
     * them. Example: two extras give four points. Both branches below make the same call.
     */
    private fun showRouteOnMap(isMoveCameraToBound: Boolean) {
        val locations = ArrayList<LatLng>()

        locations.add(ride!!.rideInfo!!.pickup!!
            .run { LatLng(this.latitude, this.longitude) })

        locations.add(ride!!.rideInfo!!.destination!!
            .run { LatLng(this.latitude, this.longitude) })

        // extraDestinations!! throws for a ride without the list, even an empty one.
        ride!!.rideInfo!!.extraDestinations!!.let {
            if(it.isNotEmpty()) {
                it.forEach { extraDestination ->
                    extraDestination.destination!!
                        .run {
                            locations
                                .add(
                                    LatLng(
                                        this.latitude,
                                        this.longitude
                                    )
                                )
                        }
                }
                ongoingMapFragment.zoomToBounds(locations, isMoveCameraToBound)
            } else {
                ongoingMapFragment.zoomToBounds(locations, isMoveCameraToBound)
            }
        }
    }

    /**
     * Wraps the talk message in a MESSAGE category event. It is dropped when the service is not
     * bound.
     */
    private fun sendTalkMessage(talkMessage: TalkMessage) {
        val eventMessage = EventMessage(
            EventMessage.MessageCategory.MESSAGE)

                eventMessage.talkMessage = talkMessage

        Timber.d("sendMessageToDriver => $eventMessage")

        Timber.d("sendMessageToDriver => TalkMessage => $talkMessage")
        ongoingService?.publishEventMessageToDriver(eventMessage)
    }

    /**
     * Keeps only the dialog view, so it can find and click that dialog's send button.
     */
    private class MessageEditorActionListener(
        private val dialogView:  View
    ): TextView.OnEditorActionListener {
        override fun onEditorAction(
            view: TextView?,
            id: Int,
            event: KeyEvent?
        ): Boolean {
            if (id == EditorInfo.IME_ACTION_SEND) {
                dialogView.findViewById<MaterialButton>(
                    R.id.sendMessageBtn
                ).performClick()
            }
            // Returning false leaves the key event unconsumed, so the default IME handling still
            // runs after the click.
            return false
        }
    }

    /**
     * Stops the ongoing service, passes the ride to submitRideRequest, clears the stored ride and
     * opens MainActivity with the getRideRequestInMainActivity flag.
     */
    fun finishRideAndGoToMain() {
        paymentTypeBottomSheet?.dismiss()

        if (OngoingService.isServiceRunning())
            stopService(Intent(this, OngoingService::class.java))

        // Submitting comes before clearRide, while the field still holds the ride.
        ride?.let { viewModel.submitRideRequest(it) }
        viewModel.clearRide()

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra(
            "getRideRequestInMainActivity",
            true
        )
        startActivity(intent)
        finish()
    }

    /**
     * Non-cancelable sheet showing the driver's answer; only the OK button, through
     * DismissDialogClickListener, can close it.
     */
    fun showDriverResponseDialog(messageText: String) {
        bottomSheetDialog?.let { if(it.isShowing) it.dismiss() }

        val dialogView =
            layoutInflater.inflate(R.layout.ongoing_driver_response, null)

        bottomSheetDialog = BottomSheetDialog(
            this,
            R.style.AppBottomSheetDialogTheme
        )

        bottomSheetDialog?.setCancelable(false)

        dialogView.findViewById<MaterialTextView>(R.id.driverResponseTv)
            .text = messageText

        dialogView.findViewById<MaterialButton>(R.id.okBtn)
            .setOnClickListener(DismissDialogClickListener(this))

        bottomSheetDialog?.setContentView(dialogView)
        bottomSheetDialog?.show()
    }

    /**
     * Returns to fitting the route with camera movement enabled, and restores the current-location
     * icon.
     */
    private fun onClickCurrentLocationAndFetch() {
        followCurrentLocation = true
        findViewById<AppCompatImageView>(R.id.ongoingCurrentLocationIv)
            .setImageResource(R.drawable.ic_current_location)
        showRouteOnMap(true)
    }

    /**
     * Passes true, so the camera centres on the user when d.c and d.f both pass.
     */
    private fun onClickZoomOutAndFetch() {
        moveCameraToCurrentLocation(true)
    }

    /**
     * Unregisters both receivers that onStart registered, so no broadcast reaches them while
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcaster.unregisterReceiver(this, driverLocationReceiver)
        LocalBroadcaster.unregisterReceiver(this, eventMessageReceiver)
    }

    /**
     * Initialised during construction, before onCreate, so subscription and registration can use
     * it at any lifecycle point.
     */
    private val driverLocationReceiver: DriverLocationReceiver = DriverLocationReceiver()

    private val eventMessageReceiver: EventMessageReceiver = EventMessageReceiver()
}
