/*
 * Handles a resource holding the driver's last known location. On success it formats the
 * coordinate as "latitude,longitude" and passes it to the service as a DriverLocation to
 * broadcast. On error it only logs, and other statuses are ignored.
 */
package app.passenger.ongoing

import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.DriverLastLocation
import com.tornevo.cytevia.passenger.data.model.DriverLocation
import com.tornevo.cytevia.passenger.data.service.OngoingService
import timber.log.Timber

class DriverLastLocationObserver(private val service: OngoingService): Function1<Resource<*>, Unit> {

    override fun invoke(resource: Resource<*>) {
        if (resource.status == Resource.Status.SUCCESS) {
            Timber.d("driverLastLocationObserver => Success")
            val driverLastLocationData = resource.data as DriverLastLocation?
            driverLastLocationData?.let {
                // Example: latitude 41.0 and longitude 29.0 become "41.0,29.0". A null coordinate
                // throws here because of the !! operators.
                val driverLocationData = DriverLocation("${it.driverLastLocationData.lastLoc.coordinate!!.latitude},${it.driverLastLocationData.lastLoc.coordinate!!.longitude}")
                service.broadcastDriverLocation(driverLocationData)
            }
        } else if (resource.status == Resource.Status.ERROR) {
            Timber.e("driverLastLocationObserver => Error")
        }
    }
}
