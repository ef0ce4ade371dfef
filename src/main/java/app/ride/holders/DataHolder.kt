/*
 * Presenter for the rating screen. It reads the current ride from RideRepository once and exposes
 * the driver name, the car title and the picture address from it. rateRide sends two ratings for
 * that ride and returns the repository's LiveData, and deleteRideAndRideRequest clears the stored
 * ride and request in the repository.
 */
package app.ride.holders

import androidx.lifecycle.LiveData
import app.data.common.Resource
import app.data.repository.RideRepository
import app.ui.base.BasePresenter
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.RateInfo
import com.tornevo.cytevia.passenger.data.model.Rates
import com.tornevo.cytevia.passenger.util.PictureSize

/**
 * The rating screen's data: the finished ride saved by the ride flow, and its survey.
 */
class DataHolder(private val rideRepository: RideRepository) : BasePresenter() {

    /**
     * Read on first use and then cached, so after deleteRideAndRideRequest this holder keeps
     * returning the ride it already read.
     */
    private val ride by lazy { rideRepository.getRide() }

    /**
     * Null when the ride carries no driverInfo.
     */
    fun getDriverName(): String? = ride.driverInfo?.getDriverFullName()

    fun getCarName(): String? = ride.driverInfo?.carInfo?.carTitle

    // Same picture address the ongoing screen loads the driver photo from.
    fun getDriverImage(): String =
        "http://api.ridehail.example/v1/utilities/pictures/${ride.driverInfo?.profilePictureId}?size=${PictureSize.BIG.size}"

    /**
     * Sends the driver rate with the comment and the car rate, tagged "#DRIVER" and "#CAR".
     */
    fun rateRide(driverRate: Int, carRate: Int, comment: String): LiveData<Event<Resource<Unit?>>> =
        rideRepository.rateApi(
            ride.rideId,
            Rates(arrayListOf(RateInfo(driverRate, comment, "#DRIVER"), RateInfo(carRate, "", "#CAR")))
        )

    fun deleteRideAndRideRequest() {
        rideRepository.clearRideAndRideRequest()
    }
}
