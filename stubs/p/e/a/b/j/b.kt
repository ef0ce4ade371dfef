// Stand-in for the shrunk Google Maps GoogleMap (p.e.a.b.j.b) and its listener interfaces b_2 (camera idle), c (camera move started), d (marker click).
package p.e.a.b.j

import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class b internal constructor(view: View) : GoogleMap(view) {

    interface b_2 {
        fun g()
    }

    interface c {
        fun b(reason: Int)
    }

    interface d {
        fun a(marker: Marker?): Boolean
    }
}
