// Stand-in for the kotlinx.android.synthetic view properties of layout activity_search_place (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.activity_search_place

import android.app.Activity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

/**
 * Each read calls findViewById anew and throws on a missing id; the plugin caches views and gives
 * null.
 */
val Activity.closeSearchPlacesIV: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.closeSearchPlacesIV)!!

val Activity.loadingSearchPlace: SpinKitView
    get() = findViewById<SpinKitView>(R.id.loadingSearchPlace)!!

val Activity.searchInputEt: AppCompatEditText
    get() = findViewById<AppCompatEditText>(R.id.searchInputEt)!!

val Activity.searchNotSuccessfulTV: MaterialTextView
    get() = findViewById<MaterialTextView>(R.id.searchNotSuccessfulTV)!!

val Activity.searchRVSearchActivity: RecyclerView
    get() = findViewById<RecyclerView>(R.id.searchRVSearchActivity)!!

val Activity.speechSearchPlaces: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.speechSearchPlaces)!!
