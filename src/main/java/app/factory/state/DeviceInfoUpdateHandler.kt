package app.factory.state

import app.data.common.Resource
import app.data.common.Resource.Status

import a0.a.a.c

/**
 * Only logs the outcome of a device info update; no state is changed.
 */
object DeviceInfoUpdateHandler : (Resource<*>) -> Unit {
    override fun invoke(result: Resource<*>) {

        when (result.status) {
            Status.LOADING -> c.c("updateDeviceInfo Loading...")
            Status.SUCCESS -> c.c("updateDeviceInfo Success")
            Status.ERROR -> c.c("updateDeviceInfo Error")
        }
    }
}
