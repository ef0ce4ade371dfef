/*
 * Presenter for the profile screen: getProfile returns the repository's cached profile LiveData,
 * and updateProfile writes a typed name into a profile and sends it through updateProfileApi.
 */
package app.ride.sources

import androidx.lifecycle.LiveData
import app.data.common.Resource
import app.data.repository.PassengerRepository
import app.ui.base.BasePresenter
import app.util.Event2
import com.tornevo.cytevia.passenger.data.model.UserProfile

/**
 * The profile screen's view model: the stored profile, and its update on the server.
 */
class PassengerSource(private val passengerRepository: PassengerRepository) : BasePresenter() {

    fun getProfile(): LiveData<UserProfile> = passengerRepository.getCachedProfile()

    /**
     * The typed name is split at its first space into first and last name; the other fields of
     * the stored profile are sent back unchanged.
     */
    fun updateProfile(profile: UserProfile, name: String): LiveData<Event2<Resource<UserProfile>>> {
        // Example: "  x  y z " is trimmed, then split into "x" and "y z"; the limit of 2 keeps
        // every later word in the last name.
        val names = name.trim().split(Regex("\\s+"), 2)
        // The profile passed in is changed in place before it is sent.
        profile.firstName = names[0]
        // A single word leaves the last name empty.
        profile.lastName = names.getOrElse(1) { "" }
        profile.fullName = name.trim()
        return passengerRepository.updateProfileApi(profile, null)
    }
}
