// Stand-in for the kotlinx.android.synthetic view properties of layout activity_launcher (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.activity_launcher

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

/**
 * Looks up on each read and throws on missing ids; the plugin caches, giving null.
 */
val Activity.appVersionTv: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.appVersionTv)!!

val Activity.loadingBar: SpinKitView
    get() = findViewById<SpinKitView>(R.id.loadingBar)!!

val Activity.noConnectionIv: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.noConnectionIv)!!

val Activity.retryBtnLauncher: MaterialButton
    get() = findViewById<MaterialButton>(R.id.retryBtnLauncher)!!
