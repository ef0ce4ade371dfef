// Stand-in for the kotlinx.android.synthetic view properties of layout activity_login (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.tornevo.cytevia.passenger.R

/**
 * Throws on missing ids; the plugin's gives null.
 */
val Activity.loginBtn: MaterialButton
    get() = findViewById<MaterialButton>(R.id.loginBtn)!!

val Activity.phoneNumberEt: TextInputEditText
    get() = findViewById<TextInputEditText>(R.id.phoneNumberEt)!!
