/*
 * Shows the rider's past rides as a list that loads page by page. onCreate builds the view model,
 * observes the ride summary and the ride-list results, asks for the first page at offset 0, and
 * attaches the adapter with this activity as its load-more listener. Each onLoadMore raises
 * pageNumber, and loadMore turns that page into an item offset for the view model. Tapping a ride
 * opens its details screen.
 */
package com.tornevo.cytevia.passenger.ui.ride_history

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.EventObserver
import app.ui.route.ActivityResultListener
import app.ui.route.ItemClickListener
import app.ui.base.BaseActivity
import app.payment.BackClickListener
import app.payment.RideHistoryAdapter
import app.payment.RideHistoryViewModel
import app.payment.RideSummaryObserver
import app.payment.RidesListResultHandler
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.ui.ride_details.RideDetailsActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_ride_history.*
import timber.log.Timber

class RideHistoryActivity :
    BaseActivity(),
    ActivityResultListener,
    ItemClickListener<Ride> {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: RideHistoryViewModel
    /**
     * The adapter is built on this same list object, so rides added here are what the adapter
     * shows.
     */
    var rides = arrayListOf<Ride>()
    /**
     * Rides per page, used to turn a page number into an offset.
     */
    private var pageSize = 10
    /**
     * Zero-based page index, raised by one on each onLoadMore.
     */
    private var pageNumber = 0
    override fun onItemClicked(item: Ride, position: Int) {
        onRideClicked(item)
    }

    /**
     * Assigned in onCreate, so loadMore cannot run before onCreate has finished.
     */
    lateinit var rideHistoryAdapter: RideHistoryAdapter

    fun fetchRides(offset: Int) {
        Timber.d("getRidesList")
        viewModel.loadPage(offset)
    }

    fun loadMore(page: Int) {
        Timber.d("loadMore")
        // Later pages keep the rows already shown, while page 0 starts again from an empty
        // adapter.
        if (page > 0) {
            Timber.d("loadMore => if skip bigger than 0 ")
            rideHistoryAdapter.notifyDataSetChanged()
            Timber.d("loadMore => if skip bigger than 0 => get item count => ${rideHistoryAdapter.itemCount}")
        } else {
            rideHistoryAdapter.clearAll()
        }
        // The offset skips all earlier pages, so page 2 with pageSize 10 asks for offset 20.
        fetchRides(page * pageSize)
    }

    fun setPageNumber(value: Int) {
        pageNumber = value
    }

    override fun onBackPressed() {
        setResult(1001)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_history)
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(RideHistoryViewModel::class.java)
        toolbarTitle.text = getString(R.string.menu_ride_history)
        closeActivityIv.setOnClickListener(BackClickListener(this))
        viewModel.getSummaryApi().observe(this, RideSummaryObserver(this))
        fetchRides(0)
        Timber.d("subscribeToRidesListApi")
        viewModel.ridesListResult
            .observe(this, EventObserver(RidesListResultHandler(this)))

        rideHistoryAdapter = RideHistoryAdapter(rides, this, this)
        // The adapter calls back into onLoadMore when it needs the next page.
        rideHistoryAdapter.setOnLoadMoreListener(this)
        rideHistoryRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rideHistoryRv.adapter = rideHistoryAdapter
    }

    fun getPageNumber(): Int {
        return pageNumber
    }

    fun onRideClicked(item: Ride) {
        Timber.d("onItemClickedListener")
        startActivity(
            Intent(this, RideDetailsActivity::class.java).putExtra("rideID", item.rideId)
        )
    }

    override fun onLoadMore() {
        Timber.d("onLoadMoreListener")
        // Posting to the view's queue moves the adapter change out of any layout or scroll pass
        // the RecyclerView is running, where notifying the adapter is not allowed.
        rideHistoryRv.post {
            setPageNumber(getPageNumber() + 1) // Increment page number to load the next one
            loadMore(getPageNumber())
            Timber.d("onLoadMoreListener => page number => ${getPageNumber()}")
        }
    }
}
