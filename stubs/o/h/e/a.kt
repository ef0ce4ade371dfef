// Stand-in for the shrunk ContextCompat (o.h.e.a): a(context, id) = getColor.
package o.h.e

import android.content.Context
import androidx.core.content.ContextCompat

object a {
    @JvmStatic
    fun a(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
