// Stand-in for the kotlinx.android.synthetic view properties of layout accepted_items_ongoing_reqeust (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.accepted_items_ongoing_reqeust.view

import android.view.View
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

/**
 * A missing id throws here; the plugin's property gives null.
 */
val View.destinationAddressOngoingAcceptedItems: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.destinationAddressOngoingAcceptedItems)!!

val View.destinationNumbersOngoingAcceptedItems: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.destinationNumbersOngoingAcceptedItems)!!
