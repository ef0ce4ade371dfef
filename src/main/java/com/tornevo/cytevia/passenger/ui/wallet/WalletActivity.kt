/*
 * Shows the wallet screen: a toolbar, a close icon and a RecyclerView of transactions fed by the
 * StatusHandler view model. onCreate builds the view model from the injected factory, attaches
 * observers for the remaining balance and for wallet errors, asks for the first transactions and
 * then wires up the adapter. Later pages arrive through onLoadMore, which bumps pageNumber and
 * hands it to loadMore. Clicking an item opens ride details for its id.
 */
package com.tornevo.cytevia.passenger.ui.wallet

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.util.EventObserver
import app.status.BackPressClickListener
import app.status.StatusHandler
import app.status.TransactionAdapter
import app.status.WalletErrorObserver
import app.status.WalletRemainsObserver
import app.ui.base.BaseActivity
import app.ui.route.ActivityResultListener
import app.ui.route.ItemClickListener
import app.util.Logger
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Transaction
import com.tornevo.cytevia.passenger.ui.ride_details.RideDetailsActivity
import com.tornevo.cytevia.passenger.util.WrapContentLinearLayoutManager
import javax.inject.Inject

class WalletActivity : BaseActivity(), ActivityResultListener, ItemClickListener<String> {
    /**
     * Current page index; it starts at 0 and is only increased, by onLoadMore.
     */
    var pageNumber = 0
    lateinit var walletAdapter: TransactionAdapter
    private var transactions: ArrayList<Transaction> = ArrayList()
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: StatusHandler

    /**
     * A page of 0 or below empties the adapter first so the list restarts. The view model is then
     * asked for 10 times the page, e.g. page 3 requests 30.
     */
    fun loadMore(page: Int) {
        Logger.debug("loadMore")
        if (page <= 0) {
            walletAdapter.clearAll()
        }
        Logger.debug("loadMore => ${10 * page}")
        viewModel.loadTransactions(10*page)
    }

    override fun onLoadMore() {
        Logger.debug("onLoadMoreListener")

        // The increment and load are posted to the RecyclerView, so they run later on the UI
        // thread instead of inside the call that triggered onLoadMore.
        findViewById<RecyclerView>(R.id.WalletHistoryRV).post {
            pageNumber += 1
            loadMore(pageNumber)
        }
    }

    override fun onBackPressed() {
        // Hands result code 1001 back to the starting activity and closes the screen without going
        // through super.
        setResult(1001)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_wallet)
        // viewModelFactory must already be set by injection before this line, or reading the
        // lateinit throws.
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(
                StatusHandler::class.java
            )
        (findViewById<MaterialTextView>(R.id.toolbarTitle)).text = getString(R.string.menu_credit_wallet)
        findViewById<AppCompatImageView>(R.id.closeActivityIv).setOnClickListener(
            BackPressClickListener(
                this
            )
        )
        // The adapter must exist before any loadMore call, because loadMore may clear it.
        walletAdapter = TransactionAdapter(this, this)
        viewModel.walletRemains().observe(this, WalletRemainsObserver(this))
        // The first request passes pageNumber, which is 0 here, directly instead of going through
        // loadMore, so nothing is cleared.
        viewModel.loadTransactions(pageNumber)
        viewModel.walletError().observe(this, EventObserver(WalletErrorObserver(this)))
        findViewById<RecyclerView>(R.id.WalletHistoryRV).layoutManager = WrapContentLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.WalletHistoryRV).adapter = walletAdapter
    }


    override fun onItemClicked(item: String, position: Int) {
        openRideDetails(item)
    }

    fun openRideDetails(rideId:String){
        Logger.debug("onItemClickedListener")
        val intent = Intent(this, RideDetailsActivity::class.java)
        // The id travels under the "rideID" extra key, which RideDetailsActivity must read with
        // the same key.
        intent.putExtra("rideID", rideId)
        startActivity(intent)
    }
}
