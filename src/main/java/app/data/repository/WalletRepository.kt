/*
 * Wraps three wallet web-service requests (top-up, remaining credit and paged transactions) as
 * LiveData streams of Event-wrapped Resource states. Each method builds a fresh MutableLiveData,
 * publishes LOADING at once, then runs its request on an IO coroutine using the base class's
 * sessionToken. A successful HTTP response is set on the main thread as SUCCESS. An unsuccessful
 * one becomes an HttpException and, like any other exception, is reported as ERROR. Callers must
 * invoke these methods on the main thread, because the first value is assigned directly.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.common.Resource
import app.data.common.Resource.Status.ERROR
import app.data.common.Resource.Status.LOADING
import app.data.common.Resource.Status.SUCCESS
import app.data.common.remote.WalletWebService
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.Remains
import com.tornevo.cytevia.passenger.data.model.TopUp
import com.tornevo.cytevia.passenger.data.model.TransactionsList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import timber.log.Timber

class WalletRepository(val walletWebService: WalletWebService) : BaseRepository() {
    /**
     * Runs during construction, so injectRepository has completed before any call method can be
     * invoked.
     */
    init {
        injectRepository()
    }

    fun callTopUpApi(amount: Long): LiveData<Event<Resource<TopUp>>> {
        Timber.d("topupApi")
        val resultLiveData = MutableLiveData<Event<Resource<TopUp>>>()
        // Assigning value calls setValue, which LiveData only allows on the main thread, so
        // observers see LOADING before the request is launched.
        resultLiveData.value = Event(Resource(LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The request suspends on the IO dispatcher, and sessionToken is read when the
                // coroutine runs, not when the method is called.
                val response = walletWebService.startTopUp(sessionToken, amount)
                withContext(Dispatchers.Main) {
                    if (!response.isSuccessful) {
                        Timber.e("topupApi => Not Successful")
                        // An exception thrown inside withContext propagates out to the surrounding
                        // catch, so a non-successful status ends as ERROR just like a network
                        // failure.
                        throw HttpException(response)
                    } else {
                        Timber.d("topupApi => Successful")
                        // body() is nullable, so a SUCCESS resource can carry null data if the
                        // response has no body.
                        resultLiveData.setValue(Event(Resource(SUCCESS, response.body())))
                    }
                }
            } catch (e: Exception) {
                Timber.d("topupApi => Failed")
                e.printStackTrace()
                // postValue is used because the catch block can run on the IO thread, where
                // setValue is not allowed.
                resultLiveData.postValue(Event(Resource(ERROR, error = toCyteviaException(e))))
            }
        }
        return resultLiveData
    }

    fun callCreditRemainsApi(): LiveData<Event<Resource<Remains>>> {
        Timber.d("creditRemainsApi")
        val resultLiveData = MutableLiveData<Event<Resource<Remains>>>()
        resultLiveData.value = Event(Resource(LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = walletWebService.getRemains(sessionToken)
                withContext(Dispatchers.Main) {
                    if (!response.isSuccessful) {
                        Timber.e("creditRemainsApi => Not Successful")
                        throw HttpException(response)
                    } else {
                        Timber.d("creditRemainsApi => Successful")
                        resultLiveData.setValue(Event(Resource(SUCCESS, response.body())))
                    }
                }
            } catch (e: Exception) {
                Timber.d("creditRemainsApi => Failed")
                e.printStackTrace()
                resultLiveData.postValue(Event(Resource(ERROR, error = toCyteviaException(e))))
            }
        }
        return resultLiveData
    }

    fun callTransactionsApi(pageNumber: Int): LiveData<Event<Resource<TransactionsList>>> {
        Timber.d("transactionsApi")
        val resultLiveData = MutableLiveData<Event<Resource<TransactionsList>>>()
        resultLiveData.value = Event(Resource(LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The page size is fixed at 10, and pageNumber is passed through unchanged.
                val response = walletWebService.getTransactions(sessionToken, pageNumber, 10)
                withContext(Dispatchers.Main) {
                    if (!response.isSuccessful) {
                        Timber.e("transactionsApi => Not Successful")
                        throw HttpException(response)
                    } else {
                        Timber.d("transactionsApi => Successful")
                        resultLiveData.setValue(Event(Resource(SUCCESS, response.body())))
                    }
                }
            } catch (e: Exception) {
                Timber.d("transactionsApi => Failed")
                e.printStackTrace()
                resultLiveData.postValue(Event(Resource(ERROR, error = toCyteviaException(e))))
            }
        }
        return resultLiveData
    }

}
