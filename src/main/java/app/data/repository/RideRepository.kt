/*
 * Wraps the ride web service for the passenger side and keeps the current ride and ride request as
 * strings in shared preferences under the keys "ride" and "ride_request". Each network method
 * creates its own MutableLiveData and, except getDriverLastLocation, sets a loading value on the
 * calling thread. It then starts a coroutine, on Dispatchers.IO in every method but
 * ongoingRequests, and publishes success on the main thread. Most methods turn a non-successful
 * HTTP response into an HttpException, so one catch block posts the error. getFullPassenger and
 * activeRideApi pass server rides through updateRideStatus before saving them, and getRide and
 * getRideLiveData later parse that saved ride with Gson.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.common.Resource
import app.data.common.remote.RideWebService
import app.util.Event2
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.CancellationReason
import com.tornevo.cytevia.passenger.data.model.CarCategory
import com.tornevo.cytevia.passenger.data.model.DriverLastLocation
import com.tornevo.cytevia.passenger.data.model.ExtraDestination
import com.tornevo.cytevia.passenger.data.model.OngoingQuotationRequest
import com.tornevo.cytevia.passenger.data.model.OngoingQuotationResponse
import com.tornevo.cytevia.passenger.data.model.OngoingRequests
import com.tornevo.cytevia.passenger.data.model.OngoingResponse
import com.tornevo.cytevia.passenger.data.model.PaymentInfo
import com.tornevo.cytevia.passenger.data.model.PaymentStatus
import com.tornevo.cytevia.passenger.data.model.PaymentType
import com.tornevo.cytevia.passenger.data.model.PricingInfo
import com.tornevo.cytevia.passenger.data.model.PricingResponse
import com.tornevo.cytevia.passenger.data.model.Rates
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.RideInfo
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.RideStatus
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.data.model.RideWithPassengerId
import com.tornevo.cytevia.passenger.data.model.Summary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import timber.log.Timber

/**
 * Every method builds a new CoroutineScope for its call, so the launched work is tied to no
 * lifecycle and keeps running after observers go away; the returned LiveData is the only way
 * results reach the caller.
 */
class RideRepository
constructor(
    private val rideWebService: RideWebService
) : BaseRepository() {

    init {
        injectRepository()
    }

    // Holds only the coroutine of the latest callQuotationApi call; each call overwrites it, so
    // cancelQuotationJob reaches only the most recent request.
    var quotationJob : Job? = null

    // Calls the same endpoint as getFullPassenger but publishes the server body unchanged: it
    // neither derives the local status nor saves the ride.
    fun getFullRideFromApi(rideId : String): LiveData<Event2<Resource<Ride?>>>{
        Timber.d("getFullRideFromApi")
        val data = MutableLiveData<Event2<Resource<Ride?>>>()
        // Setting value directly requires the main thread, so this and the matching line in every
        // other network method mean these methods must be called from the main thread.
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.getRide(rideId, getSessionToken(), PASSENGER_FLAVOR)
                // Success is published with value on the main thread. An HttpException thrown
                // inside this block leaves withContext and lands in the outer catch.
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("getFullRideFromApi => Successful")
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("getFullRideFromApi => Not Successful")
                        }
                }
            }
            catch (t : Exception){
                // The catch runs back in the IO coroutine, so it uses postValue. A
                // NullPointerException from a !! on a missing body or field also ends up here and
                // is reported as an error.
                Timber.e("getFullRideFromApi => Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Unlike getFullRideFromApi, this saves the ride and publishes only the derived local status.
    // For example, a server status of ONGOING with pickupTime 0, autoPickup false and
    // driverArrivalTime 1200 publishes DRIVER_ARRIVED.
    fun getFullPassenger(rideId : String): LiveData<Event2<Resource<RideStatus?>>>{
        Timber.d("getFullPassenger")
        val data = MutableLiveData<Event2<Resource<RideStatus?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.getRide(rideId, getSessionToken(), PASSENGER_FLAVOR)
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("getFullPassenger => Successful")
                        Timber.d("getFullPassenger STATUS => ${apiResponse.body()!!.rideStatus!!.name}")
                        // updateRideStatus sets rideInfo.rideInfoStatus on the body in place, so
                        // the ride saved on the next line already carries the derived status.
                        val updatedApiRide = updateRideStatus(apiResponse.body()!!)
                        Timber.d("getFullPassenger LOCAL STATUS => ${updatedApiRide.rideInfo!!.rideInfoStatus!!.name}")
                        saveRide(updatedApiRide)
                        data.value = Event2(Resource.success(updatedApiRide.rideInfo!!.rideInfoStatus))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("getFullPassenger => Not Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("getFullPassenger => Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Returns a one-time snapshot. Later saveRide calls do not update this LiveData, and the value
    // is set synchronously, so the call must come from the main thread.
    fun getRideLiveData() : LiveData<Ride>{
        val ride = MutableLiveData<Ride>()
        val rideJson = sharedPrefManager.getString("ride")
        val gsonObj = getGsonInstance()
        ride.value = gsonObj.fromJson(rideJson, Ride::class.java)
        return ride
    }

    // Parses whatever string saveRide or saveRideFromRideMatching last stored under "ride". This
    // works only when Ride.toString yields JSON that Gson can read back into Ride.
    fun getRide() : Ride{
        val rideJson = sharedPrefManager.getString("ride")
        val gsonObj = getGsonInstance()
        return gsonObj.fromJson(rideJson, Ride::class.java)
    }

    // Reads the string written by saveRideRequest. The nullable return type leaves room for a
    // missing stored request.
    fun getRideRequest() : RideRequest?{
        Timber.d("getRideRequest")
        val rideRequestJsonString = sharedPrefManager.getString("ride_request")
        Timber.d("getRideRequest => stored ride request = $rideRequestJsonString")
        val gsonObj = getGsonInstance()
        return gsonObj.fromJson(rideRequestJsonString, RideRequest::class.java)
    }

    // Writes to the same "ride" key as saveRide, so whichever of the two runs last wins.
    fun saveRideFromRideMatching(ride: Ride){
        Timber.d("saveRideFromRideMatching => ${ride.toString()}")
        sharedPrefManager.saveString("ride", ride.toString())
    }

    // Does nothing when no quotation has been started; otherwise it cancels only the job stored in
    // quotationJob.
    fun cancelQuotationJob(){
        Timber.d("cancelQuotationJob")
        quotationJob?.cancel()
    }

    // Requires non-null pickup and dropOff with coordinates. These are read before the coroutine
    // starts, so a null there throws straight to the caller. A null carCategory or rideType is
    // only hit inside the try and comes back as an error value instead.
    fun callQuotationApi(rideRequest: RideRequest): LiveData<Event2<Resource<PricingResponse?>>>{
        Timber.d("callQuotationApi")

        // Formats the coordinates as "latitude,longitude", e.g. a pickup at 35.17, 33.36 becomes
        // "35.17,33.36".
        val rideSource =
            "${rideRequest.pickup!!.coordinate!!.latitude},${rideRequest.pickup!!.coordinate!!.longitude}"

        val rideDestination =
            "${rideRequest.dropOff!!.coordinate!!.latitude},${rideRequest.dropOff!!.coordinate!!.longitude}"

        // "0,0" is sent when there is no second destination
        var secondDestination = "0,0"

        // Only these two ride types send a second point, and only when the list exists. If the
        // list is non-null, it must hold at least one element whose destination is non-null.
        if ((rideRequest.rideType == RideType.ROUND_TRIP || rideRequest.rideType == RideType.SECOND_DESTINATION)
            && rideRequest.extraDestinations != null){
            rideRequest.extraDestinations?.let {
                // Only the first extra destination is used; any further entries are ignored for
                // pricing.
                secondDestination = "${it[0].destination!!.latitude},${it[0].destination!!.longitude}"
            }
        }

        val data = MutableLiveData<Event2<Resource<PricingResponse?>>>()
        data.value = Event2(Resource.loading(null))

        // The new job replaces the reference without cancelling the previous one, so an earlier
        // quotation can still finish and publish to its own LiveData.
        quotationJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.getPricingQuotation(rideRequest.couponToken, rideSource, rideDestination, secondDestination, rideRequest.carCategory!!.name, rideRequest.rideType!!.name, rideRequest.waitingTime, getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("callQuotationApi => Successful")
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("callQuotationApi => Not Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("callQuotationApi => Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Mutates the passed request and returns the same instance, so callers holding the original
    // reference see the new id as well.
    fun addRideIdToRideRequest(rideId: String, rideRequest: RideRequest): RideRequest{
        Timber.d("addRideIdToRideRequest")
        rideRequest.id = rideId
        return rideRequest
    }

    // Sends the request in its server form and, on success, writes the returned id back into the
    // caller's RideRequest, stores it, and publishes that same object.
    fun createRideRequestApi(rideRequest: RideRequest): LiveData<Event2<Resource<RideRequest?>>>{
        Timber.d("createRideRequestApi")
        val data = MutableLiveData<Event2<Resource<RideRequest?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The conversion runs inside the try, so a missing pickup, dropOff or carCategory
                // in the request becomes an error value rather than a crash.
                val rqWithPassengerId = rideRequest.toRideWithPassengerId()
                val apiResponse = rideWebService.createRide(getSessionToken(), rqWithPassengerId)
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("createRideRequestApi => Successful  => old => ${(apiResponse.body()!!).toString()}")
                        addRideIdToRideRequest(apiResponse.body()!!.id!!, rideRequest)
                        addRideIdToRideRequest(apiResponse.body()!!.id!!, rideRequest)
                        // Saving happens after the id is set, so the stored request carries the
                        // server id that later calls use.
                        saveRideRequest(rideRequest)
                        Timber.d(" createRideRequestApi => Successful => new => ${(rideRequest).toString()}")
                        data.value = Event2(Resource.success(rideRequest))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.d("createRideRequestApi => Not Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Stores rideRequest.toString(), which getRideRequest parses with Gson; the two stay
    // compatible only while that string is JSON Gson can read.
    fun saveRideRequest(rideRequest: RideRequest){
        Timber.d("saveRideRequest => Current Thread => ${Thread.currentThread().name}")
        Timber.d("saveRideRequest => rideRequest => ${rideRequest.toString()}")
        sharedPrefManager.saveString("ride_request", rideRequest.toString())
    }

    // Publishes true when the call returns without throwing.
    fun validateRideRequestApi(): LiveData<Event2<Resource<Boolean?>>>{
        Timber.d("validateRideRequestApi")
        val data = MutableLiveData<Event2<Resource<Boolean?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // the response itself is not inspected, only a thrown error counts as failure
                rideWebService.validateRide("passengers", getUserId(), getSessionToken())
                withContext(Dispatchers.Main){
                    Timber.d("Success")
                    data.value = Event2(Resource.success(true))
                }
            }
            catch (t : Exception){
                Timber.e("Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Like getFullPassenger, this derives the local status and saves the ride, but it publishes
    // the whole ride body rather than just its status.
    fun activeRideApi(): LiveData<Event2<Resource<Ride?>>>{
        Timber.d("activeRideApi")
        val data = MutableLiveData<Event2<Resource<Ride?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.getActiveRide("passengers", getUserId(), getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("activeRideApi => Successful")
                        Timber.d("activeRideApi STATUS => ${apiResponse.body()!!.rideStatus!!.name}")
                        val updatedApiRide = updateRideStatus(apiResponse.body()!!)
                        Timber.d("activeRideApi LOCAL STATUS => ${updatedApiRide.rideInfo!!.rideInfoStatus!!.name}")
                        saveRide(updatedApiRide)
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("activeRideApi => Not Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("activeRideApi => Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Fetches one page of the user's rides, filtered to COMPLETED. The page number is passed
    // through as given.
    fun callRidesListApi(page: Int): LiveData<Event2<Resource<List<Ride>?>>>{
        Timber.d("callRidesListApi")
        val data = MutableLiveData<Event2<Resource<List<Ride>?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.getUserRides("passengers", getUserId(), getSessionToken(), 0, 10, page, appType, RideStatus.COMPLETED.name)
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("callRidesListApi => Successful")
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.d("callRidesListApi => Not Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("callRidesListApi => Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Publishes the body as-is; a successful response with an empty body yields a success value
    // holding null.
    fun getSummaryApi(): LiveData<Event2<Resource<Summary?>>>{
        Timber.d("getSummaryApi")
        val data = MutableLiveData<Event2<Resource<Summary?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.getUserRideSummary("passengers", getUserId(), getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("getSummaryApi => Successful")
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("getSummaryApi => Not Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("getSummaryApi => Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Overwrites any ride stored under "ride", including one written by saveRideFromRideMatching.
    fun saveRide(ride: Ride){
        Timber.d("saveRide")
        sharedPrefManager.saveString("ride", ride.toString())
    }

    // Uses the closeRide endpoint, while cancelRideApi uses cancelRide; both publish true on
    // success and carry no response body.
    fun cancelRideRequestApi(rideId: String): LiveData<Event2<Resource<Boolean?>>>{
        Timber.d("cancelRideRequestApi")
        val data = MutableLiveData<Event2<Resource<Boolean?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.closeRide(rideId, getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("cancelRideRequestApi => Successful")
                        data.value = Event2(Resource.success(true))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("cancelRideRequestApi => Not Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    fun cancelRideApi(rideId: String): LiveData<Event2<Resource<Boolean?>>>{
        Timber.d("cancelRideApi")
        val data = MutableLiveData<Event2<Resource<Boolean?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The cancellation reason is always sent as CancellationReason.NONE.
                val apiResponse = rideWebService.cancelRide(rideId, getSessionToken(),
                    CancellationReason.NONE.name)
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("cancelRideApi => Successful")
                        data.value = Event2(Resource.success(true))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("cancelRideApi => Not Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // On failure this publishes an error with a null payload instead of the converted exception,
    // so observers cannot tell the failure cause apart.
    fun getOngoingQuotation(rideId: String, ongoingQuotationRequest: OngoingQuotationRequest): MutableLiveData<Event2<Resource<OngoingQuotationResponse?>>>? {
        Timber.d("getOngoingQuotation")
        val data = MutableLiveData<Event2<Resource<OngoingQuotationResponse?>>>()
        data.value = Event2(Resource.loading(null))
        Timber.d("getOngoingQuotation => Loading")
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.requestOngoingQuotation(rideId, getSessionToken(), ongoingQuotationRequest)
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("getOngoingQuotation => Successful")
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse)
                }
            }
            catch (t : Exception){
                Timber.e("getOngoingQuotation => Error")
                t.printStackTrace()
                // Any failure (network, HTTP status or a null field) posts the same null-payload
                // error.
                data.postValue(Event2(Resource.error(null)))
            }
        }
        return data
    }

    // Launched on Dispatchers.Main, so both the web call and the result handling run on the main
    // dispatcher. Failures post a null-payload error, just as getOngoingQuotation does.
    fun ongoingRequests(rideId: String, quotationId: String): MutableLiveData<Event2<Resource<OngoingRequests?>>>?{
        Timber.d("ongoingRequests")
        val data = MutableLiveData<Event2<Resource<OngoingRequests?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiResponse = rideWebService.getOngoingRequest(rideId, quotationId, getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse)
                }
            }
            catch (t : Exception){
                data.postValue(Event2(Resource.error(null)))
                t.printStackTrace()
            }
        }
        return data
    }

    // Sends paymentType as its toString() value together with the corporation id. On success it
    // publishes true and reports nothing from the body.
    fun changePaymentMethod(rideId: String, paymentType: PaymentType, corporationId: String): LiveData<Event2<Resource<Boolean?>>>{
        Timber.d("changePaymentMethod")
        val data = MutableLiveData<Event2<Resource<Boolean?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.updatePaymentInfo(rideId, paymentType.toString(), corporationId, getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("changePaymentMethod => Successful")
                        data.value = Event2(Resource.success(true))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("changePaymentMethod => NOT Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("changePaymentMethod => Failed")
                t.printStackTrace()
                // This is the only method here that passes a second argument, false, to
                // Resource.error.
                data.postValue(Event2(Resource.error(t.toCyteviaException(), false)))
            }
        }
        return data
    }

    // The isRide flag is passed to redeemCoupon unchanged. The updated pricing info from the
    // response is published on success.
    fun setRideCoupon(couponToken: String, rideId: String, isRide: Boolean): LiveData<Event2<Resource<PricingInfo?>>>{
        Timber.d("setRideCoupon")
        val data = MutableLiveData<Event2<Resource<PricingInfo?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.redeemCoupon(couponToken, rideId, isRide, getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("setRideCoupon => Successful")
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("setRideCoupon => NOT Successful")
                        }
                }
            }
            catch (t : Exception){
                Timber.e("setRideCoupon => Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Removes both stored keys. After this, getRide and getRideRequest parse whatever
    // sharedPrefManager returns for a missing key.
    fun clearRideAndRideRequest(){
        Timber.d("clearRideAndRideRequest")
        sharedPrefManager.remove("ride")
        sharedPrefManager.remove("ride_request")
    }

    // Uses Unit as the payload type, so success is published with a null value and observers only
    // learn that the survey was accepted.
    fun rateApi(rideId: String, rates: Rates): LiveData<Event2<Resource<Unit?>>>{
        Timber.d("rateApi")
        val data = MutableLiveData<Event2<Resource<Unit?>>>()
        data.value = Event2(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.submitSurvey(rideId, getSessionToken(), rates)
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("rateApi => Successful")
                        data.value = Event2(Resource.success(null))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("rateApi => NOT Successful")
                        }
                }
            }
            catch (t : Exception) {
                Timber.e("rateApi => Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // The only network method that does not set a loading value first, so the LiveData holds no
    // value until the call finishes.
    fun getDriverLastLocation(driverId: String): LiveData<Event2<Resource<DriverLastLocation?>>>{
        Timber.d("getDriverLastLocation")
        val data = MutableLiveData<Event2<Resource<DriverLastLocation?>>>()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.getDriverLastLocation(driverId, getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("getDriverLastLocation => Successful")
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse).also {
                            Timber.e("getDriverLastLocation => NOT Successful")
                        }
                }
            }
            catch (t : Exception) {
                Timber.e("getDriverLastLocation => Failed")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Like ongoingRequestStatus, this logs nothing on a non-successful response before throwing;
    // the catch log covers both cases.
    fun checkOngoingRequest(rideId: String): MutableLiveData<Event2<Resource<OngoingResponse?>>>? {
        Timber.d("checkOngoingRequest")
        val data = MutableLiveData<Event2<Resource<OngoingResponse?>>>()
        data.value = Event2(Resource.loading(null))
        Timber.d("checkOngoingRequest => Loading")
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.checkOngoingRide(rideId, getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("checkOngoingRequest => Successful")
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse)
                }
            }
            catch (t : Exception) {
                Timber.e("checkOngoingRequest => Error")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Looks up by request id rather than ride id. Otherwise it follows the same flow as
    // checkOngoingRequest and returns the same response type.
    fun ongoingRequestStatus(requestId: String): MutableLiveData<Event2<Resource<OngoingResponse?>>>? {
        Timber.d("ongoingRequestStatus")
        val data = MutableLiveData<Event2<Resource<OngoingResponse?>>>()
        data.value = Event2(Resource.loading(null))
        Timber.d("ongoingRequestStatus => Loading")
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = rideWebService.getOngoingStatus(requestId, getSessionToken())
                withContext(Dispatchers.Main){
                    if (apiResponse.isSuccessful){
                        Timber.d("ongoingRequestStatus => Successful")
                        data.value = Event2(Resource.success(apiResponse.body()))
                    }
                    else
                        throw HttpException(apiResponse)
                }
            }
            catch (t : Exception) {
                Timber.e("ongoingRequestStatus => Error")
                t.printStackTrace()
                data.postValue(Event2(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    // Derives the local ride info status from the server ride status, payment and timestamps
    fun updateRideStatus(ride: Ride): Ride {
        // The order sets precedence: REQUESTED and COMPLETED win outright, and a completed payment
        // gives PAYED before any ONGOING checks. So an ONGOING ride whose payment is COMPLETED
        // becomes PAYED, not PICKUP_CONFIRMED.
        when{
            ride.rideStatus == RideStatus.REQUESTED -> {
                ride.rideInfo!!.rideInfoStatus = RideStatus.REQUESTED
                return ride
            }
            ride.rideStatus == RideStatus.COMPLETED -> {
                ride.rideInfo!!.rideInfoStatus = RideStatus.COMPLETED
                return ride
            }
            // When paymentInfo exists but its status is not COMPLETED, nothing returns here and
            // control continues past the when to the ONGOING checks.
            ride.paymentInfo != null -> {
                if (ride.paymentInfo!!.paymentStatus == PaymentStatus.COMPLETED){
                    ride.rideInfo!!.rideInfoStatus = RideStatus.PAYED
                    return ride
                }
            }
        }

        // Either a positive pickupTime or the autoPickup flag confirms pickup. This check comes
        // before the driver-arrival one, so a ride with both times set becomes PICKUP_CONFIRMED.
        if (RideStatus.ONGOING == ride.rideStatus)
            if (ride.rideInfo!!.pickupTime > 0 || ride.rideInfo!!.autoPickup){
                ride.rideInfo!!.rideInfoStatus = RideStatus.PICKUP_CONFIRMED
                return ride
            }

        if (ride.rideStatus == RideStatus.ONGOING)
            // Reached only for ONGOING rides with no pickup yet; for example pickupTime 0,
            // autoPickup false and driverArrivalTime 1200 gives DRIVER_ARRIVED.
            if (ride.rideInfo!!.driverArrivalTime > 0){
                ride.rideInfo!!.rideInfoStatus = RideStatus.DRIVER_ARRIVED
                return ride
            }

        // Cancelled rides are checked last. They still get CANCELLED, because none of the earlier
        // branches match a CANCELLED status unless paymentInfo is COMPLETED.
        if (ride.rideStatus == RideStatus.CANCELLED){
            ride.rideInfo!!.rideInfoStatus = RideStatus.CANCELLED
            return ride
        }

        // Any other combination (for example ONGOING with both times at 0) leaves rideInfoStatus
        // at whatever value the server body already had.
        return ride
    }

    // Declared as a member extension, so it can only be called where this repository is in scope;
    // it also reads the user id through the repository. It requires non-null pickup, dropOff and
    // carCategory.
    fun RideRequest.toRideWithPassengerId(): RideWithPassengerId{
        val rideWithPassengerId = RideWithPassengerId()
        rideWithPassengerId.passengerId = getUserId()

        val rideInfo = RideInfo()
        rideInfo.pickup = pickup!!.coordinate
        rideInfo.pickupAddress = pickup!!.address
        rideInfo.destination = dropOff!!.coordinate
        rideInfo.destinationAddress = dropOff!!.address
        rideInfo.rideType = rideType
        // At most one extra destination is sent. It is built with the main drop-off coordinate as
        // its first argument, followed by the first extra entry's destination and address.
        rideInfo.extraDestinations = if (extraDestinations.isNullOrEmpty()) mutableListOf()
        else mutableListOf(ExtraDestination(dropOff!!.coordinate!!,extraDestinations!![0].destination, extraDestinations!![0].destinationAddress))
        rideInfo.waitingTime = waitingTime
        rideWithPassengerId.rideInfo = rideInfo

        val paymentInfo = PaymentInfo()
        paymentInfo.carCategory = carCategory!!.name
        // A missing coupon token is sent as an empty string rather than null.
        paymentInfo.couponToken = couponToken ?: ""
        rideWithPassengerId.paymentInfo = paymentInfo

        return rideWithPassengerId
    }

    // Accepts a null receiver. A null ride gives a request with empty addresses, null coordinates,
    // waitingTime 0, no id and no car category.
    fun Ride?.toRideRequest() : RideRequest{
        Timber.d("toRideRequest => ride = $this")
        val to = this
        val rideRequest =  RideRequest()
        to?.rideId?.let { rideRequest.id = it }
        // A missing address becomes "", while a missing coordinate stays null inside the Address.
        rideRequest.pickup = Address(to?.rideInfo?.pickupAddress ?: "", to?.rideInfo?.pickup)
        rideRequest.dropOff = Address(to?.rideInfo?.destinationAddress ?: "",to?.rideInfo?.destination)
        // Copies the extra destinations into a new ArrayList, so later edits to the request's list
        // do not change the ride's list.
        to?.rideInfo?.extraDestinations?.let { rideRequest.extraDestinations = ArrayList(it) }
        to?.rideInfo?.rideType?.let { rideRequest.rideType = it }

        to?.driverInfo?.carInfo?.carCategory?.let {
            Timber.e("toRideRequest => ride?.driverInfo?.carInfo?.carCategory = $it")
            // CarCategory.valueOf throws IllegalArgumentException when the stored category name
            // matches no enum constant. Nothing here catches that.
            rideRequest.carCategory = CarCategory.valueOf(it)
        }

        // A missing waiting time defaults to 0, while a missing coupon token stays null.
        rideRequest.waitingTime = to?.rideInfo?.waitingTime ?: 0
        rideRequest.couponToken =  to?.paymentInfo?.couponToken
        Timber.d("toRideRequest => rideRequest = $rideRequest")
        return rideRequest
    }

}
