/*
 * Presenter for the wallet screen. The balance comes straight from callCreditRemainsApi.
 * Transaction pages go through a switchMap: loadTransactions sets a start offset, and each new
 * offset makes transactionsResult follow the LiveData of a new callTransactionsApi call.
 */
package app.status

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.WalletRepository
import app.ui.base.BasePresenter
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.Remains
import com.tornevo.cytevia.passenger.data.model.TransactionsList

/**
 * Wallet screen state: the balance, and the transactions page asked for by loadTransactions, whose
 * results (success or failure) arrive through walletError.
 */
class StatusHandler(private val walletRepository: WalletRepository) : BasePresenter() {

    // Each value is the start offset of the next page.
    private val transactionsStart = MutableLiveData<Int>()

    /**
     * switchMap drops the previous page's source when a new start arrives, so observers get
     * results only from the latest request.
     */
    private val transactionsResult: LiveData<Event<Resource<TransactionsList>>> =
        Transformations.switchMap(transactionsStart) { walletRepository.callTransactionsApi(it) }

    fun walletRemains(): LiveData<Event<Resource<Remains>>> = walletRepository.callCreditRemainsApi()

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun loadTransactions(start: Int) {
        transactionsStart.value = start
    }

    fun walletError(): LiveData<Event<Resource<TransactionsList>>> = transactionsResult
}
