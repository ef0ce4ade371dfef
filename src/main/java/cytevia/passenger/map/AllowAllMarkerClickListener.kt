package cytevia.passenger.map

import com.google.android.gms.maps.model.Marker
import p.e.a.b.j.b

object AllowAllMarkerClickListener : b.d {

    /**
     * Returning true consumes every marker tap, so the default behaviour of centring and showing
     * the info window never runs.
     */
    override fun a(marker: Marker?): Boolean {
        return true
    }
}
