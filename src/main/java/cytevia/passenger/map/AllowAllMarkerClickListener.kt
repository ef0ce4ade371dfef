package cytevia.passenger.map

import p.e.a.b.j.b
import p.e.a.b.j.i.d

object AllowAllMarkerClickListener : b.d {

    /**
     * Returning true consumes every marker tap, so the default behaviour of centring and showing
     * the info window never runs.
     */
    override fun a(marker: d?): Boolean {
        return true
    }
}
