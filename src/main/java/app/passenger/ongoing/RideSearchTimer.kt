package app.passenger.ongoing

import android.os.CountDownTimer
import app.data.common.Resource
import app.util.Event
import com.tornevo.cytevia.passenger.data.service.RideMatchingService
import timber.log.Timber

/**
 * Each tick triggers another active-ride request; if the service has not stopped by the end, the
 * search finishes as noDriverFound.
 */
class RideSearchTimer(
    private val service: RideMatchingService,
    millisInFuture: kotlin.Long,
    countDownInterval: kotlin.Long
): CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Callback fired when the time is up.
     */
    override fun onFinish() {
        Timber.d("startPollingForActiveRide => Polling Finished")
        service.broadcastStatus("noDriverFound")
        service.stopSelf()
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    override fun onTick(millisUntilFinished: kotlin.Long) {
        // Integer division gives whole seconds left, e.g. 29999 ms prints 29.
        Timber.d("startPollingForActiveRide => Polling => ${millisUntilFinished / 1000}")
        service.switchTrigger.value = Event(Resource.success(true))
    }
}
