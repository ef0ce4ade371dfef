package com.tornevo.cytevia.passenger.ui.main

import android.graphics.Point
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.client.rider.core.ViewIds.*
import app.client.rider.core.common.display.DimensionUtils.dpToPx
import app.client.rider.core.common.display.DimensionUtils.dpToPxInt
import app.ui.route.ItemClickListener
import app.ui.base.BaseActivity
import app.factory.state.DrawLine2PointsCoroutine
import app.factory.state.DrawLine3PointsCoroutine
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.CarCategory
import com.tornevo.cytevia.passenger.data.model.PricingResponse
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.UserInputState
import java.util.Stack
import m.a.b1
import m.a.l0

class MainActivity : BaseActivity(),
    View.OnClickListener,
    p.e.a.b.j.b.b_2,
    p.e.a.b.j.b.c,
    p.e.a.b.d.p.c.b,
    p.e.a.b.d.p.c.c_2,
    ItemClickListener {

    enum class BottomSheetType {
        NoBottomSheet,
        ExtraService,
        Favorites,
        FavoriteLocation,
        RideOption,
    }

    lateinit var favoriteRouteBehavior: BottomSheetBehavior<RelativeLayout>

    lateinit var extraServiceBehavior: BottomSheetBehavior<RelativeLayout>

    var mapItem: p.e.a.b.j.i.d? = null

/**
 * Shows at most one sheet among extra services and favorite routes. It keeps bottom-navigation
 * items 0 and 1 checkable and checked only while their sheet is open, and sets the map's
 * current-location offset to suit the open sheet.
 */
fun manageBottomSheetsState(type: BottomSheetType) {
        a0.a.a.c.c("TRACE -> manageBottomSheetsState: type = $type")
        when (type) {
            // With no sheet open, neither navigation item can stay highlighted, and the location
            // offset goes back to zero.
            BottomSheetType.NoBottomSheet -> {
                a0.a.a.c.c("TRACE -> manageBottomSheetsState: NoBottomSheet actions")
                findViewById<View>(extraServiceBottomSheet).visibility = View.GONE
                findViewById<View>(favoriteRouteBottomSheet).visibility = View.GONE
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isChecked =
                    false
                // With an offset of 0, the current-location control sits as if no sheet covered
                // the map.
                setCurrentLocationOffset(0)
            }
            BottomSheetType.ExtraService -> {
                a0.a.a.c.c("TRACE -> manageBottomSheetsState: ExtraService actions")
                // bottomSheetHeight starts at 0. If it is still 0 here, the sheet gets a zero
                // height and the offset below works out to minus 50 dp.
                findViewById<View>(extraServiceBottomSheet).visibility = View.VISIBLE
                findViewById<View>(favoriteRouteBottomSheet).visibility = View.GONE
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isChecked =
                    false
                extraServiceBehavior.state =
                    BottomSheetBehavior.STATE_EXPANDED
                findViewById<RelativeLayout>(
                    extraServiceBottomSheet
                ).layoutParams.height = bottomSheetHeight
                // The map offset is the sheet height in px, converted to dp, less 50 dp, then back
                // to px. With bottomSheetHeight 600 at density 2.0, that is 300 dp minus 50 dp,
                // giving an offset of 500 px.
                setCurrentLocationOffset(
                    dpToPx(
                        this,
                        bottomSheetHeight / resources.displayMetrics.density - 50
                    ).toInt()
                )
                // Item 0 is checkable and checked a second time here, after the height and offset
                // steps.
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    true
            }
            // Favorites and FavoriteLocation differ only in the loading row, the separator and the
            // sizes. That is 225 dp with a 180 dp offset here, and 165 dp with a 120 dp offset
            // there.
            BottomSheetType.Favorites -> {
                a0.a.a.c.c("TRACE -> manageBottomSheetsState: Favorite actions")
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isCheckable =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isChecked =
                    true
                favoriteRouteBehavior.state =
                    BottomSheetBehavior.STATE_EXPANDED
                findViewById<View>(favoriteRouteBottomSheet).visibility = View.VISIBLE
                findViewById<View>(extraServiceBottomSheet).visibility = View.GONE
                findViewById<View>(loadingAndRetryIxraRiaRl).visibility = View.VISIBLE
                findViewById<View>(favoritesSeparatorView).visibility = View.VISIBLE
                findViewById<RelativeLayout>(
                    favoriteRouteBottomSheet
                ).layoutParams.height = dpToPx(this, 225f).toInt()
                // Setting layoutParams.height alone is not laid out again until requestLayout is
                // called.
                findViewById<RelativeLayout>(favoriteRouteBottomSheet).requestLayout()
                setCurrentLocationOffset(dpToPxInt(this, 180f))
            }
            // The loading/retry row and the separator are hidden, so the sheet is 60 dp shorter
            // than in Favorites.
            BottomSheetType.FavoriteLocation -> {
                a0.a.a.c.c("TRACE -> manageBottomSheetsState: FavoriteLocation actions")
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isCheckable =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isChecked =
                    true
                favoriteRouteBehavior.state =
                    BottomSheetBehavior.STATE_EXPANDED
                findViewById<View>(favoriteRouteBottomSheet).visibility = View.VISIBLE
                findViewById<View>(extraServiceBottomSheet).visibility = View.GONE
                findViewById<View>(loadingAndRetryIxraRiaRl).visibility = View.GONE
                findViewById<View>(favoritesSeparatorView).visibility = View.GONE
                findViewById<RelativeLayout>(
                    favoriteRouteBottomSheet
                ).layoutParams.height = dpToPx(this, 165f).toInt()
                findViewById<RelativeLayout>(favoriteRouteBottomSheet).requestLayout()
                setCurrentLocationOffset(dpToPx(this, 120f).toInt())
            }
            else -> {
            }
        }
    }

    lateinit var rideRequest: RideRequest

var drawJob: b1? = null

    /**
     * Two points draw a direct line and three points draw a line through an intermediate point.
     * Fewer than two points, or more than three, draw nothing and keep the earlier drawJob.
     */
    fun drawLineBetweenPoints(points: Array<Point>) {
        if (points.size < 2) return
        when (points.size) {
            2 -> {
                val sourcePoint = points[0]
                val destPoint = points[1]
                // Launches the drawing coroutine on a new scope with the default context and start mode
                drawJob = p.e.a.c.e0.d.a(p.e.a.c.e0.d.a(l0.b), null, null, DrawLine2PointsCoroutine(this, sourcePoint, destPoint, null), 3, null)
            }
            3 -> {
                val sourcePoint = points[0]
                val destPoint = points[1]
                // The third array element is the intermediate point, not the destination.
                val intermediatePoint = points[2]
                a0.a.a.c.c("drawLineBetween3Points")
                drawJob = p.e.a.c.e0.d.a(p.e.a.c.e0.d.a(l0.b), null, null, DrawLine3PointsCoroutine(this, sourcePoint, destPoint, intermediatePoint, null), 3, null)
            }
            else -> {}
        }
    }

companion object {
        @JvmStatic
        fun showPricingDetails(activity: MainActivity, pricingResponse: PricingResponse) = with(activity) {
            findViewById<View>(ridePriceWithDiscountLin).visibility = View.VISIBLE
            findViewById<View>(loadingPriceRel).visibility = View.GONE
            findViewById<View>(ridePriceWithoutDiscountLin).visibility = View.GONE
            findViewById<View>(errorOnLoadingPriceRel).visibility = View.GONE
            findViewById<Button>(requestLookingForDriverBtn).isEnabled = true
            if (isReadyForGettingRide()) {
                findViewById<View>(discountLayoutRel).visibility = View.VISIBLE
            }
            when {
                // A coupon discount takes priority. The promotion text is used only when the
                // coupon discount is exactly 0.0.
                pricingResponse.couponDiscount != 0.0 ->
                    findViewById<TextView>(discountDescriptionTv).text =
                        pricingResponse.couponDescription
                pricingResponse.promotionDiscount != 0.0 ->
                    findViewById<TextView>(discountDescriptionTv).text =
                        pricingResponse.promotionDescription
                else ->
                    findViewById<View>(discountLayoutRel).visibility = View.GONE
            }
            findViewById<TextView>(totalPriceWithoutDiscountTv).text = getString(
                R.string.thousands_separator,
                pricingResponse.totalPrice.toLong()
            )
            findViewById<TextView>(ridePayablePriceTv).text = getString(
                R.string.thousands_separator,
                pricingResponse.payable.toLong()
            )
        }

        @JvmStatic
        fun showPriceWithoutDiscount(activity: MainActivity, totalPrice: Double) = with(activity) {
            findViewById<View>(ridePriceWithoutDiscountLin).visibility = View.VISIBLE
            findViewById<View>(loadingPriceRel).visibility = View.GONE
            findViewById<View>(ridePriceWithDiscountLin).visibility = View.GONE
            findViewById<View>(errorOnLoadingPriceRel).visibility = View.GONE
            findViewById<Button>(requestLookingForDriverBtn).isEnabled = true
            findViewById<TextView>(ridePriceWithoutDiscountTv).text = getString(
                R.string.thousands_separator,
                totalPrice.toLong()
            )
        }

        @JvmStatic
        fun disableRequestButton(activity: MainActivity) = with(activity) {
            findViewById<Button>(requestLookingForDriverBtn).isEnabled = false
        }
    }

/**
 * Holds the user's input states in last-in, first-out order.
 */
val inputStateStack = Stack<UserInputState>()

var statusText: String? = null

/**
 * Height in pixels given to the extra-service sheet. The offset of that sheet depends on it.
 */
var bottomSheetHeight = 0

/**
 * The quote is requested before the icons change, using the category just stored in rideRequest.
 * rideRequest must be initialized first, or this throws.
 */
fun selectCarCategory(category: CarCategory) {
        rideRequest.carCategory = category
        requestRideQuote()
        // Only NORMAL and VIP change the icons. Any other category keeps the current images.
        when (category) {
            CarCategory.NORMAL -> {
                findViewById<AppCompatImageView>(publicCarIv).setImageResource(R.drawable.public_on)
                findViewById<AppCompatImageView>(vipCarIv).setImageResource(R.drawable.vip_off)
            }
            CarCategory.VIP -> {
                findViewById<AppCompatImageView>(publicCarIv).setImageResource(R.drawable.public_off)
                findViewById<AppCompatImageView>(vipCarIv).setImageResource(R.drawable.vip_on)
            }
            else -> {
            }
        }
    }
}
