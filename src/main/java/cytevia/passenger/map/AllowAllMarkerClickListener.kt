/*
 * Marker click listener that returns true, marking every click as handled so the map skips its
 * default marker behaviour.
 */
package cytevia.passenger.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

object AllowAllMarkerClickListener : GoogleMap.OnMarkerClickListener {

    override fun onMarkerClick(marker: Marker): Boolean {
        return true
    }
}
