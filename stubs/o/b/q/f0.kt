// Stand-in for the shrunk appcompat LinearLayoutCompat (o.b.q.f0): h_3 = orientation, d/c = measure vertically/horizontally.
package o.b.q

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat

open class f0 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {

    val h_3: Int get() = orientation

    /** measureVertical: the real onMeasure measures by the orientation, which is vertical when this is called. */
    fun d(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    /** measureHorizontal, likewise. */
    fun c(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(widthMeasureSpec, heightMeasureSpec)
}
