/*
 * A singleton function object that logs whether a device-info update result is LOADING, SUCCESS or
 * ERROR, and does nothing else.
 */
package app.factory.state

import app.data.common.Resource
import app.data.common.Resource.Status
import timber.log.Timber


object DeviceInfoUpdateHandler : (Resource<*>) -> Unit {
    override fun invoke(result: Resource<*>) {

        when (result.status) {
            Status.LOADING -> Timber.d("updateDeviceInfo Loading...")
            Status.SUCCESS -> Timber.d("updateDeviceInfo Success")
            Status.ERROR -> Timber.d("updateDeviceInfo Error")
        }
    }
}
