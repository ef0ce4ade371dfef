// Stand-in for the kotlinx.android.synthetic view properties of layout pre_pending_items_ongoing (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.pre_pending_items_ongoing.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

/**
 * A missing id throws here; the plugin's property gives null.
 */
val View.destinationAddressOngoingPrePendingItems: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.destinationAddressOngoingPrePendingItems)!!

val View.destinationNumbersOngoingPrePendingItems: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.destinationNumbersOngoingPrePendingItems)!!

val View.removeDestination: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.removeDestination)!!
