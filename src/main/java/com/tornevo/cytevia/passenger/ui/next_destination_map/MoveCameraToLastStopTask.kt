/*
 * Runnable that moves the selection map's camera to a list's final stop.
 */
package com.tornevo.cytevia.passenger.ui.next_destination_map

import com.google.android.gms.maps.model.LatLng
import com.tornevo.cytevia.passenger.data.model.Coordinate

class MoveCameraToLastStopTask(private val list: ArrayList<Coordinate>,
    private val activity: SelectNextDestinationOnMapActivity
) : Runnable {

  override fun run() {
    // An empty list throws IndexOutOfBoundsException; the target is the last entry plus 0.001 in
    // latitude and longitude.
    activity.nextDestinationMapFragment.moveToSelectedLocation(LatLng(
        list[list.size - 1].latitude + 0.001,
        list[list.size - 1].longitude + 0.001
    ))
  }
}
