// Stand-in for the kotlinx.android.synthetic view properties of layout activity_verification (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.activity_verification

import android.app.Activity
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

/**
 * Looks up on each read and throws on missing ids; the plugin caches, giving null.
 */
val Activity.retryBtnLauncher: MaterialButton
    get() = findViewById<MaterialButton>(R.id.retryBtnLauncher)!!

val Activity.verificationChangePhoneTv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.verificationChangePhoneTv)!!

val Activity.verificationCounterTv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.verificationCounterTv)!!

val Activity.verifyCodeEt: PinEntryEditText
    get() = findViewById<PinEntryEditText>(R.id.verifyCodeEt)!!
