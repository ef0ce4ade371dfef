/*
 * Sets OngoingService's ongoingRequestStatus to true on the main thread every ten seconds, bounded
 * by the service's pollCount.
 */
package app.passenger.ongoing

import com.tornevo.cytevia.passenger.data.service.OngoingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

// OngoingService launches the polling as OngoingStatusPollingCoroutine(service).
fun OngoingStatusPollingCoroutine(service: OngoingService): suspend CoroutineScope.() -> Unit = { service.pollOngoingStatus() }

suspend fun OngoingService.pollOngoingStatus() {
    // pollCount belongs to the service and is not reset here, so a second run resumes the count
    // and returns at once once it passes 60.
    if (this.pollCount > 60) {
        return
    }
    delay(10000)
    withContext(Dispatchers.Main) {
        this@pollOngoingStatus.ongoingRequestStatus.value = true
        Timber.d(
            "startPollingForOngoingStatus => ${this@pollOngoingStatus.ongoingRequestStatus.value}"
        )
    }
    while (true) {
        // pollCount is incremented before the test. Starting from 0, the first trigger comes after
        // 10 s, then one for each count from 1 through 60. That makes 61 triggers, about ten
        // minutes in all.
        Timber.d("startPollingForOngoingStatus => Timer => ${++pollCount}")
        if (pollCount > 60) {
            break
        } else {
            delay(10000)
            withContext(Dispatchers.Main) {
                this@pollOngoingStatus.ongoingRequestStatus.value = true
                Timber.d(
                    "startPollingForOngoingStatus => ${this@pollOngoingStatus.ongoingRequestStatus.value}"
                )
            }
        }
    }
}
