// Stand-in for the kotlinx.android.synthetic view properties of layout pending_items_ongoing (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.pending_items_ongoing.view

import android.view.View
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

/**
 * A missing id throws here; the plugin's property gives null.
 */
val View.destinationAddressOngoingPendingItems: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.destinationAddressOngoingPendingItems)!!

val View.destinationNumbersOngoingPendingItems: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.destinationNumbersOngoingPendingItems)!!
