// Stand-in for the kotlinx.android.synthetic view properties of layout activity_ride_options (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.activity_ride_options

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

/**
 * Each property calls findViewById again on every read and throws NullPointerException when the id
 * is absent, while the plugin's property reads a per-activity view cache and gives null instead.
 */
val Activity.addNextDestinationRel: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.addNextDestinationRel)!!

val Activity.closeActivityIv: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.closeActivityIv)!!

val Activity.confirmRideOptionsBtn: MaterialButton
    get() = findViewById<MaterialButton>(R.id.confirmRideOptionsBtn)!!

val Activity.destinationsRv: RecyclerView
    get() = findViewById<RecyclerView>(R.id.destinationsRv)!!

val Activity.roundTipIvRideOptions: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.roundTipIvRideOptions)!!

val Activity.roundTipTvRideOptions: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.roundTipTvRideOptions)!!

val Activity.roundTripRelRideOptions: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.roundTripRelRideOptions)!!

val Activity.toolbarTitle: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.toolbarTitle)!!

val Activity.waitingTimeIvRideOptions: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.waitingTimeIvRideOptions)!!

val Activity.waitingTimeRelRideOptions: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.waitingTimeRelRideOptions)!!

val Activity.waitingTimeTvRideOptions: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.waitingTimeTvRideOptions)!!

val Activity.loadingPriceRelRideOptions: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.loadingPriceRelRideOptions)!!

val Activity.errorOnLoadingPriceRelRideOptions: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.errorOnLoadingPriceRelRideOptions)!!

val Activity.priceLayoutRideOptions: LinearLayout
    get() = findViewById<LinearLayout>(R.id.priceLayoutRideOptions)!!

val Activity.ridePriceTvRideOptionActivity: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.ridePriceTvRideOptionActivity)!!
