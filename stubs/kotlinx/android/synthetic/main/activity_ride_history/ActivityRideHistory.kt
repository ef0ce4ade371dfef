// Stand-in for the kotlinx.android.synthetic view properties of layout activity_ride_history (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.activity_ride_history

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

/**
 * Uncached lookup that throws on missing ids; the plugin caches, giving null.
 */
val Activity.closeActivityIv: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.closeActivityIv)!!

val Activity.rideHistoryRv: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rideHistoryRv)!!

val Activity.toolbarTitle: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.toolbarTitle)!!
