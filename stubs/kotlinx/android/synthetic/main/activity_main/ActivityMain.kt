// Stand-in for the kotlinx.android.synthetic view properties of layout activity_main (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

/**
 * Each property calls findViewById again on every read and throws NullPointerException when the id
 * is absent, while the plugin's property reads a per-activity view cache and gives null for an
 * absent id.
 */
val Activity.backPressBtn: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.backPressBtn)!!

val Activity.currentLocationIv: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.currentLocationIv)!!

val Activity.drawLineRel: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.drawLineRel)!!

val Activity.dropOff2AddressNameTv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.dropOff2AddressNameTv)!!

val Activity.dropOff2MarkerLabelRel: MaterialCardView
    get() = findViewById<MaterialCardView>(R.id.dropOff2MarkerLabelRel)!!

val Activity.dropOffAddressNameTv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.dropOffAddressNameTv)!!

val Activity.dropOffMarkerLabelRel: MaterialCardView
    get() = findViewById<MaterialCardView>(R.id.dropOffMarkerLabelRel)!!

val Activity.dropoff2PinIv: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.dropoff2PinIv)!!

val Activity.dropoffPinIv: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.dropoffPinIv)!!

val Activity.dropoff_marker_iv: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.dropoff_marker_iv)!!

val Activity.dropoff_marker_tv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.dropoff_marker_tv)!!

val Activity.mainRideOptionsBottomSheet: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.mainRideOptionsBottomSheet)!!

val Activity.pickupAddressNameTv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.pickupAddressNameTv)!!

val Activity.pickupMarkerLabelRel: MaterialCardView
    get() = findViewById<MaterialCardView>(R.id.pickupMarkerLabelRel)!!

val Activity.pickupPinIv: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.pickupPinIv)!!

val Activity.rideOptionsBadgeTv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.rideOptionsBadgeTv)!!

val Activity.rideRequestLin: LinearLayout
    get() = findViewById<LinearLayout>(R.id.rideRequestLin)!!

val Activity.searchPlaceIv: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.searchPlaceIv)!!

val Activity.searchResultTv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.searchResultTv)!!

val Activity.userNameTv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.userNameTv)!!
