/*
 * Turns each pricing Resource update into MainActivity UI changes. A loading state shows the price
 * loader. An error is handled by exception type and code: it may clear the coupon and ask for a
 * new quote, or show the price error and the retry dialog. On success, the coupon row outline is
 * chosen from couponDiscount, and either the full pricing details or only the payable amount is
 * shown. Failures inside the success branch fall back to the price error view.
 */
package app.factory.state

import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.resource.ids.ViewIds
import app.data.common.Resource
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.PricingResponse
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

/**
 * Implementing the function type lets an instance be passed wherever a
 * (Resource<PricingResponse?>) -> Unit callback is expected, with the activity captured once at
 * construction.
 */
class PricingResultHandler(private val activity: MainActivity) : (Resource<PricingResponse?>) -> Unit {
    override fun invoke(it: Resource<PricingResponse?>) {
        when (it.status) {
            Resource.Status.LOADING -> {
                Timber.d("Loading...")
                activity.showPriceLoading()
            }
            Resource.Status.ERROR -> {
                val error = it.error
                Timber.e("Error $error")
                if (error is CyteviaExceptions) {
                    Timber.d("error => cyteviaErrorCode => ${error.getLocalErrorCode()}")
                    // Local code 603 shows neither the price error nor the retry dialog. Instead
                    // the coupon token is emptied, a snackbar anchored to the drawer layout shows
                    // the mapped message, and a new quote is requested after the token has been
                    // cleared.
                    if (error.getLocalErrorCode() == 603) {
                        activity.rideRequest.couponToken = ""
                        activity.showErrorSnackbar(
                            activity.findViewById<DrawerLayout>(ViewIds.drawerLayout),
                            activity.getCyteviaErrorMessage(error)
                        )
                        activity.requestRideQuote()
                    } else {
                        // This branch uses getCode(), while the 603 check above uses
                        // getLocalErrorCode(); the two are separate values.
                        Timber.e("price is not successFul and exception => ${error.getCode()}")
                        MainActivity.showPriceLoadingError(activity)
                        // Code 1009 shows the price error but no retry dialog; every other
                        // CyteviaExceptions code also offers the retry dialog.
                        if (error.getCode() != 1009) {
                            activity.showTryQuotationDialog()
                        }
                    }
                } else {
                    // Errors that are not CyteviaExceptions always show both the price error and
                    // the retry dialog.
                    MainActivity.showPriceLoadingError(activity)
                    activity.showTryQuotationDialog()
                }
            }
            Resource.Status.SUCCESS -> {
                Timber.d("Success")
                try {
                    // A SUCCESS carrying null data throws here. Because that exception is not a
                    // CyteviaExceptions, the catch below shows only the price error, with no retry
                    // dialog.
                    val price = it.data!!
                    // The comparisons are exact. For example, couponDiscount 0.0 with
                    // promotionDiscount 5000.0 gives the gray outline plus full details. Both at
                    // 0.0 shows only payable. A nonzero coupon discount of either sign gives the
                    // brand outline.
                    if (price.couponDiscount != 0.0) {
                        activity.findViewById<LinearLayout>(ViewIds.couponLin).setBackgroundDrawable(
                            ContextCompat.getDrawable(
                                activity,
                                R.drawable.text_button_brand_stroke
                            )
                        )
                        MainActivity.showPricingDetails(activity, price)
                    } else {
                        activity.findViewById<LinearLayout>(ViewIds.couponLin).setBackgroundDrawable(
                            ContextCompat.getDrawable(
                                activity,
                                R.drawable.text_button_gray_stroke
                            )
                        )
                        if (price.promotionDiscount != 0.0) {
                            MainActivity.showPricingDetails(activity, price)
                        } else {
                            //Price Without Discount
                            MainActivity.showPriceWithoutDiscount(activity, price.payable)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    MainActivity.showPriceLoadingError(activity)
                    Timber.e("price is not successFul and exception => ${ex.message}")
                    Timber.e("price is not successFul and exception => $ex")
                    // The retry dialog appears only for CyteviaExceptions whose code is not 1009;
                    // other exceptions show only the price error.
                    if (ex is CyteviaExceptions) {
                        Timber.d("price info exception")
                        if (ex.getCode() != 1009) {
                            activity.showTryQuotationDialog()
                        }
                    }
                }
            }
            else -> {
                Timber.d("Non of these cases happened")
            }
        }
    }
}
