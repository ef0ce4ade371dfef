// Stand-in for the kotlinx.android.synthetic view properties of layout bottom_sheet_increase_credit (Kotlin Android Extensions plugin, no artifact): the ones the program uses.
package kotlinx.android.synthetic.main.bottom_sheet_increase_credit

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.wang.avi.AVLoadingIndicatorView

/**
 * Each read needs the fragment's view and throws IllegalStateException without one, and throws
 * NullPointerException on a missing id; the plugin's property caches views and gives null in both
 * cases.
 */
val Fragment.increaseCreditAdd100000TomanTv: MaterialTextView
    get() = requireView().findViewById<MaterialTextView>(R.id.increaseCreditAdd100000TomanTv)!!

val Fragment.increaseCreditAdd20000TomanTv: MaterialTextView
    get() = requireView().findViewById<MaterialTextView>(R.id.increaseCreditAdd20000TomanTv)!!

val Fragment.increaseCreditAdd50000TomanTv: MaterialTextView
    get() = requireView().findViewById<MaterialTextView>(R.id.increaseCreditAdd50000TomanTv)!!

val Fragment.increaseCreditButtonLoading: AVLoadingIndicatorView
    get() = requireView().findViewById<AVLoadingIndicatorView>(R.id.increaseCreditButtonLoading)!!

val Fragment.increaseCreditButtonRl: RelativeLayout
    get() = requireView().findViewById<RelativeLayout>(R.id.increaseCreditButtonRl)!!

val Fragment.increaseCreditButtonTv: MaterialTextView
    get() = requireView().findViewById<MaterialTextView>(R.id.increaseCreditButtonTv)!!

val Fragment.increaseCreditCancelButtonTv: MaterialTextView
    get() = requireView().findViewById<MaterialTextView>(R.id.increaseCreditCancelButtonTv)!!

val Fragment.increaseCreditCurrentCredit: MaterialTextView
    get() = requireView().findViewById<MaterialTextView>(R.id.increaseCreditCurrentCredit)!!

val Fragment.increaseCreditMinusIv: AppCompatImageView
    get() = requireView().findViewById<AppCompatImageView>(R.id.increaseCreditMinusIv)!!

val Fragment.increaseCreditPlusIv: AppCompatImageView
    get() = requireView().findViewById<AppCompatImageView>(R.id.increaseCreditPlusIv)!!

val Fragment.increaseCreditValueTv: AppCompatEditText
    get() = requireView().findViewById<AppCompatEditText>(R.id.increaseCreditValueTv)!!
