package com.tornevo.cytevia.passenger.ui.main

import android.os.Handler
import android.util.DisplayMetrics
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Driver
import com.tornevo.cytevia.passenger.data.model.ExtraService
import com.tornevo.cytevia.passenger.data.model.RowCategory
import com.tornevo.cytevia.passenger.data.model.UserInputState
import com.tornevo.cytevia.passenger.ui.map_fragment.MainMapFragment
import app.factory.state.RideViewModel
import app.ui.base.BaseActivity
import app.ui.main.favorite.ExtraServiceAdapter
import app.ui.route.ItemClickListener
import o.n.y_2
import timber.log.Timber
import java.util.ArrayList
import java.util.Stack
import java.util.concurrent.atomic.AtomicReference

class MainActivity : BaseActivity(), View.OnClickListener,
    GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    ItemClickListener {

    private lateinit var viewModel: RideViewModel

    private lateinit var mainMapFragment: MainMapFragment

    private var cameraIdle = false

    private var bottomSheetHeight: Int = 0

    private enum class BottomSheetType {
        NoBottomSheet, ExtraService, Favorites, FavoriteLocation, RideOption
    }

    companion object {

        fun showPriceLoadingError(activity: MainActivity) {
            val errorOnLoadingPriceRel = activity.findViewById<RelativeLayout>(R.id.errorOnLoadingPriceRel)
            errorOnLoadingPriceRel.visibility = View.VISIBLE

            val loadingPriceRel = activity.findViewById<RelativeLayout>(R.id.loadingPriceRel)
            loadingPriceRel.visibility = View.GONE

            val ridePriceWithDiscountLin = activity.findViewById<LinearLayout>(R.id.ridePriceWithDiscountLin)
            ridePriceWithDiscountLin.visibility = View.GONE

            val ridePriceWithoutDiscountLin = activity.findViewById<ConstraintLayout>(R.id.ridePriceWithoutDiscountLin)
            ridePriceWithoutDiscountLin.visibility = View.GONE

            val requestLookingForDriverBtn = activity.findViewById<MaterialButton>(R.id.requestLookingForDriverBtn)
            requestLookingForDriverBtn.isEnabled = false
        }

        fun enableRequestButton(activity: MainActivity) {
            val requestLookingForDriverBtn = activity.findViewById<MaterialButton>(R.id.requestLookingForDriverBtn)
            requestLookingForDriverBtn.isEnabled = true
        }
    }

    override fun onCameraMoveStarted(reason: Int) {
        Timber.d("onCameraMoveStarted => Reason : $reason")
        cameraIdle = false
        // While the user is still choosing points, a camera move makes the pending address lookup
        // stale. It is cancelled and the "getting address" placeholder is shown until the camera
        // settles.
        if (!isReadyForGettingRide()) {
            viewModel.cancelGeoRequests()
            val pinLoadingPb = findViewById<ProgressBar>(R.id.pinLoadingPb)
            pinLoadingPb.visibility = View.VISIBLE

            val searchResultTv = findViewById<MaterialTextView>(R.id.searchResultTv)
            searchResultTv.text = getString(R.string.getting_address)

            val searchResultTv2 = findViewById<MaterialTextView>(R.id.searchResultTv)
            searchResultTv2.setTextColor(ContextCompat.getColor(this, R.color.text_color))
        }


        // Pin dimming and closing the sheet only apply while the user is picking a point or is
        // ready to ride. peek() throws EmptyStackException if the stack is empty, so a state must
        // be pushed before the map can report camera moves.
        if (isPickUpState() || (inputStateStack.peek() == UserInputState.DROP_OFF_ONE || inputStateStack.peek() == UserInputState.DROP_OFF_TWO) || isReadyForGettingRide()) {
            if (isPickUpState()) {
                val pickupPinIv = findViewById<AppCompatImageView>(R.id.pickupPinIv)
                // The pin is made translucent while the camera is moving. Only DROP_OFF_ONE dims
                // the drop-off pin here, not DROP_OFF_TWO.
                pickupPinIv.alpha = 0.6f
            }
            if (inputStateStack.peek() == UserInputState.DROP_OFF_ONE) {
                val dropoffPinIv = findViewById<AppCompatImageView>(R.id.dropoffPinIv)
                dropoffPinIv.alpha = 0.6f
            }
            // Only a user drag closes the bottom sheets. Moves made by the app itself, such as
            // centring on a chosen favourite, leave them open.
            if (reason == 1 /*camera moved by a user gesture*/) {
                closeBottomSheets()
            }
        }

    }


    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Timber.d("GoogleApiClient => onConnectionFailed")
        // Without location services, the camera falls back to the last known location so the map
        // still has a starting position. Suspension is handled the same way.
        mainMapFragment.moveCameraToSelectedLocationForFirstTime(viewModel.getLastLocation())
    }

    override fun onConnectionSuspended(cause: Int) {
        Timber.d("GoogleApiClient => onConnectionSuspended")
        mainMapFragment.moveCameraToSelectedLocationForFirstTime(viewModel.getLastLocation())
    }


    private var pickupMarker: p.e.a.b.j.i.d? = null
    private var dropOffMarker: p.e.a.b.j.i.d? = null
    private var dropOff2Marker: p.e.a.b.j.i.d? = null


    private val inputStateStack: Stack<UserInputState> = Stack()

    private fun isReadyForGettingRide() = (inputStateStack.peek() == UserInputState.READY_FOR_RIDE)

    private fun isPickUpState() = inputStateStack.peek() == UserInputState.PICK_UP

    private val lastAddress = AtomicReference<Address>()


    fun onFavoriteLocationItemClick(address: Address?) {
        Timber.d("onFavoriteLocationItemClick")
        if (address != null) {
            // Kept in an AtomicReference so the delayed callback and other callers read the latest
            // selection.
            lastAddress.set(address)
            // Both coordinate fields are force-unwrapped, so an address without a full coordinate
            // throws here. This happens after lastAddress has already been updated.
            mainMapFragment.moveToSelectedLocation(LatLng(address.coordinate!!.latitude!!, address.coordinate!!.longitude!!))

            // The marker is placed after a 700 ms delay, giving the camera move time to run. The
            // state is read when the delay ends, not at the click, so a state change in between
            // changes the action.
            Handler().postDelayed({
                when (inputStateStack.peek()) {
                    UserInputState.PICK_UP -> placePickupMarker()

                    UserInputState.DROP_OFF_ONE -> onDropOffClick()

                    else -> {
                    }
                }
                mainMapFragment.restoreMarkersForKey()
            }, 700)
        }

    }

    fun onExtraItemClicked(item: ExtraService.Row.ExtraItem) {
        Timber.d("onItemClickedListener")

        // Comparing with false lets a null `enable` through as enabled. Only an explicit false
        // blocks the item.
        if (item.enable == false) {
            Timber.d("onItemClickedListener => item click is not enable")
            showTopSnackbar(findViewById<DrawerLayout>(R.id.drawerLayout), getString(R.string.service_is_disable))
            return
        }
        // If there is a EULA, it is always shown first. The action only starts from the snackbar's
        // OK button, never directly.
        if (item.eula != null && item.eula.isNotEmpty()) {
            Timber.d("onItemClickedListener => eula exists")
            if (item.actionUrl != null && item.actionUrl.isNotEmpty()) {
                val intent = createExtraServiceIntent(item.actionUrl)
                showSnackbarWithIntent(findViewById<DrawerLayout>(R.id.drawerLayout), item.eula, getString(R.string.ok), intent)
            } else
                showTopSnackbar(findViewById<DrawerLayout>(R.id.drawerLayout), item.eula)
        } else {
            Timber.d("onItemClickedListener => eula does NOT exist")
            if (item.actionUrl != null && item.actionUrl.isNotEmpty()) {
                val intent = createExtraServiceIntent(item.actionUrl)
                startActivity(intent)
            }
        }
    }

    override fun onItemClicked(item: Any, position: Int) {
            // The unchecked cast throws ClassCastException for any item that isn't an ExtraItem.
            // This listener is only meant for the extra-service list.
            onExtraItemClicked(item as ExtraService.Row.ExtraItem)
    }

    private var lastRequestTime : Long = 0
    private var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout> = BottomSheetBehavior()
    private lateinit var drawerListener : y_2.b



    fun showDriversOnMap(drivers: ArrayList<Driver>) {
        Timber.d("showAndClearDriversInMapInMainMapActivity")
        Timber.d("showAndClearDriversInMapInMainMapActivity => size => ${drivers.size}")
        mainMapFragment.showDriversOnMap(drivers)
    }

    private fun initializeExtraServiceBottomSheet(extraService: ExtraService) {
        Timber.d("TRACE -> initializeExtraServiceBottomSheet")
        Timber.d("TRACE -> initializeExtraServiceBottomSheet => extraService.linescount = ${extraService.linesCount}")
        val rows = extraService.rows
        // If rows is null, nothing is set up and the sheet state is left unchanged.
        if (rows != null) {
            val display = windowManager.defaultDisplay
            val extraServiceRv = findViewById<RecyclerView>(R.id.extraServiceRv)
            extraServiceRv.adapter = ExtraServiceAdapter(rows, display, this)
            extraServiceRv.setHasFixedSize(false)
            extraServiceRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)


            val itemSizeCalculator = ExtraServiceAdapter.ItemSizeCalculator(windowManager.defaultDisplay)
            Timber.d("TRACE -> initializeExtraServiceBottomSheet => getGeneratedImageViewWidth = ${itemSizeCalculator.getGeneratedImageViewWidthTwoItemsHalfHalf()}")
            Timber.d("TRACE -> initializeExtraServiceBottomSheet => getGeneratedImageViewHeight = ${itemSizeCalculator.getGeneratedImageViewHeight(0.42105263f, itemSizeCalculator.getGeneratedImageViewWidthTwoItemsHalfHalf())}")

            var height = calculateExtraServiceBottomSheetHeight(rows)

            Timber.d("calculateExtraServiceBottomSheetHeight => height = $height")

            // Must be stored before manageBottomSheetsState, which is given only the sheet type
            // and not the height.
            bottomSheetHeight = height
            manageBottomSheetsState(BottomSheetType.ExtraService)
        }
    }

    private fun getDisplayHeight(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        Timber.d("getDisplayHeight => height = $height")
        return height
    }

    // Sum of row heights plus handle and padding, capped at half the display height.
    private fun calculateExtraServiceBottomSheetHeight(rows: List<ExtraService.Row?>): Int {
        val displayHeight = getDisplayHeight()
        Timber.d("calculateExtraServiceBottomSheetHeight => displayHeight = $displayHeight")
        val bottomSheetHandleHeight = 25
        Timber.d("calculateExtraServiceBottomSheetHeight => bottomSheetHandleHeight = $bottomSheetHandleHeight")

        var calculatedHeight = 0
        for (row in rows) {
            if (row != null) {
                val rowHeight = calculateHeightOfRow(row)
                // Each non-null row adds a fixed 10 dp gap on top of its own height, so N rows add
                // N gaps. Null rows add neither.
                calculatedHeight += p.e.a.c.e0.d.a(this, 10) + rowHeight
            }
        }
        Timber.d("calculateExtraServiceBottomSheetHeight => calculatedHeight = $calculatedHeight")

        // The handle (25 dp) and a further 50 dp are added once, whatever the number of rows. With
        // no non-null rows the sheet is just these 75 dp, converted by the same helper as the
        // rows.
        var height = p.e.a.c.e0.d.a(this, bottomSheetHandleHeight) + calculatedHeight
        height += p.e.a.c.e0.d.a(this, 50)
        // Cap at half the screen in pixels. For example, a 1920 px tall display gives a limit of
        // 960.0, and any larger sum is truncated to 960.
        val maxHeight = displayHeight * 0.5
        if (height > maxHeight) {
            Timber.d("calculateExtraServiceBottomSheetHeight => 0.5 of displayHeight")
            height = maxHeight.toInt()
        }
        return height
    }

    private fun calculateHeightOfRow(row: ExtraService.Row): Int {
        val itemSizeCalculator = ExtraServiceAdapter.ItemSizeCalculator(windowManager.defaultDisplay)
        val itemWidth: Int
        val itemHeight: Int
        // Throws if the category is null or doesn't match a RowCategory name exactly. A single bad
        // row aborts the whole height calculation.
        when (RowCategory.valueOf(row.category!!)) {
            RowCategory.DOUBLE_ROW, RowCategory.FULL_ROW -> {
                Timber.d("calculateHeightOfRow =>DOUBLE_ROW - FULL\u200cROW")
                itemWidth = itemSizeCalculator.getGeneratedImageViewWidthFullRow()
                // The second argument is the height-to-width ratio of the item image. Full-width
                // items are one fifth as tall as they are wide.
                itemHeight = itemSizeCalculator.getGeneratedImageViewHeight(0.2f, itemWidth)
            }
            RowCategory.HALF_HALF -> {
                Timber.d("calculateHeightOfRow =>HALF HALF\u200c\u200c")
                itemWidth = itemSizeCalculator.getGeneratedImageViewWidthTwoItemsHalfHalf()
                // This ratio must stay equal to the one used in the debug log in
                // initializeExtraServiceBottomSheet, or the log will report a height the sheet
                // doesn't use.
                itemHeight = itemSizeCalculator.getGeneratedImageViewHeight(0.42105263f, itemWidth)
            }
            RowCategory.BIG_SMALL, RowCategory.SMALL_BIG -> {
                Timber.d("calculateHeightOfRow =>BIG_SMALL or SMALL_BIG")
                itemWidth = itemSizeCalculator.getGeneratedImageViewWidthBigSmall()
                itemHeight = itemSizeCalculator.getGeneratedImageViewHeight(0.6666667f, itemWidth)
            }
            RowCategory.THREE_SMALL -> {
                Timber.d("calculateHeightOfRow =>THREE_SMALL")
                itemWidth = itemSizeCalculator.getGeneratedImageViewWidthThreeSmall()
                itemHeight = itemSizeCalculator.getGeneratedImageViewHeight(0.6666667f, itemWidth)
            }
        }
        Timber.d("calculateHeightOfRow => itemWidth = $itemWidth, itemHeight = $itemHeight")
        return itemHeight
    }

    fun setSelectedAddress(address: Address?) {
        lastAddress.set(address)
    }


}
