// Stand-in for the shrunk Google Maps MapsInitializer (p.e.a.b.j.c).
package p.e.a.b.j

import android.content.Context
import com.google.android.gms.common.ConnectionResult

object c {
    /** initialize: there is no maps module to load here, so it always succeeds. */
    @JvmStatic
    fun a(context: Context?): Int = ConnectionResult.SUCCESS
}
