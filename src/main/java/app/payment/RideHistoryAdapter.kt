/*
 * Binds each Ride to a ride_history_item row and drives paging. When the last row is bound, the
 * adapter calls onLoadMore once and sets isLoadingMore. It makes no further request until a result
 * handler clears that flag. Paging stops for good once isMoreDataAvailable goes false. The adapter
 * never fills ridesList itself. Callers append to the public list and then call
 * notifyDataSetChanged. Each bind sets every text and visibility on the row, because RecyclerView
 * reuses row views.
 */
package app.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.PaymentType
import com.tornevo.cytevia.passenger.data.model.Ride
import app.ui.date.format.DateFormatter
import app.ui.route.ActivityResultListener
import app.ui.route.ItemClickListener
import org.jetbrains.anko.sdk27.coroutines.onClick
import timber.log.Timber

class RideHistoryAdapter(
    var ridesList: ArrayList<Ride>,//@Is it ok to make this list public ??
    var onLoadMoreItemInAdapter: ActivityResultListener,
    val onItemClicked: ItemClickListener<Ride>
) : RecyclerView.Adapter<RideHistoryViewHolder>() {

    /**
     * This flag is true from the moment a next-page request fires until a result handler resets
     * it. While it is true, binding the last row does not request again.
     */
    var isLoadingMore: Boolean = false
    /**
     * Once this is false, the last-row trigger never fires again. Nothing in this adapter sets it
     * back to true; clearAll resets only isLoadingMore.
     */
    @JvmField
    var isMoreDataAvailable: Boolean = true

    override fun getItemCount(): Int {
        Timber.d("getItemCount")
        Timber.d("getItemCount => ridesList => ${ridesList.size} ")
        return ridesList.size
    }

    override fun onBindViewHolder(holder: RideHistoryViewHolder, position: Int) {
        Timber.d("onBindViewHolder")
        val origin = holder.itemView.findViewById<TextView>(R.id.rideHistoryOrigin)
        origin.text = ridesList[position].rideInfo?.pickupAddress


        val destination = holder.itemView.findViewById<TextView>(R.id.rideHistoryDestination)
        destination.text = ridesList[position].rideInfo?.destinationAddress

        val payablePrice = holder.itemView.findViewById<MaterialTextView>(R.id.rideHistoryPayablePrice)
        // The thousands_separator string is used as a format pattern for payablePrice, and a fixed
        // suffix is appended to the result.
        payablePrice.text = holder.itemView.context.getString(R.string.thousands_separator).format(ridesList[position].pricingInfo?.payablePrice) + "  ریال "

        val dateAndTime = holder.itemView.findViewById<TextView>(R.id.rideHistoryDateAndTime)
        dateAndTime.text = DateFormatter.formatDate(ridesList[position].rideCreatedDate)

        val shortTime = holder.itemView.findViewById<MaterialTextView>(R.id.shortTimeRideHistory)
        shortTime.text = "ساعت : " + DateFormatter.formatTime(ridesList[position].rideCreatedDate)

        //****************** call load more data listener
        if (position >= itemCount - 1) {
            // With 10 rides, binding position 9 calls onLoadMore. Binding it again afterwards does
            // nothing, because isLoadingMore is now true.
            if (isMoreDataAvailable && !isLoadingMore) {
                Timber.d("onBindViewHolder => call onLoadMoreListener")
                onLoadMoreItemInAdapter.onLoadMore()
                isLoadingMore = true
            }
        }



        // If paymentInfo or its type is null, or the type is any other value, the payment label is
        // left unchanged.
        when (ridesList[position].paymentInfo?.paymentType) {
            PaymentType.CASH -> {
                Timber.d("onBindViewHolder => payment type => CASH =>")
                val paymentType = holder.itemView.findViewById<MaterialTextView>(R.id.rideHistoryPaymentType)
                paymentType.text = "پرداخت نقدی "
            }
            PaymentType.CORPORATE -> {
                Timber.d("onBindViewHolder => payment type => CORPORATE =>")
                val paymentType = holder.itemView.findViewById<MaterialTextView>(R.id.rideHistoryPaymentType)
                paymentType.text = "پرداخت سازمانی"
            }
            PaymentType.CREDIT -> {
                Timber.d("onBindViewHolder => payment type => CREDIT =>")
                val paymentType = holder.itemView.findViewById<MaterialTextView>(R.id.rideHistoryPaymentType)
                paymentType.text = "پرداخت اعتباری "
            }
            else -> Unit
        }

        //******** check second destination and waiting time

        checkSecondDestinationsAndWaitingTime(ridesList[position], holder)


        Timber.d("onBindViewHolder => pick up time => ${ridesList[position].rideInfo?.realStartRideDate}")

        // The listener is set again on every bind. It captures the position bound here and reads
        // ridesList at that index when the row is clicked.
        holder.itemView.onClick {
            Timber.d("onBindViewHolder => onClick on itemView")
            onItemClicked.onItemClicked(ridesList[position], position)

        }
    }

    //******** check second destination and waiting time
    private fun checkSecondDestinationsAndWaitingTime(ride: Ride, holder: RideHistoryViewHolder) {
        Timber.d("checkSecondDestinationsAndWaitingTime")

        // Only the first extra destination is shown. An empty or null list hides the row, and the
        // hide is explicit because a reused view may still be visible.
        if (ride.rideInfo?.extraDestinations?.isEmpty() == false && ride.rideInfo?.extraDestinations != null) {

            val layout = holder.itemView.findViewById<LinearLayout>(R.id.rideHistorySecondDestinationLayout)
            layout.visibility = View.VISIBLE
            val destination = holder.itemView.findViewById<TextView>(R.id.rideHistorySecondDestination)
            destination.text = ride.rideInfo?.extraDestinations?.get(0)?.destinationAddress
        } else {
            Timber.d("checkSecondDestinationsAndWaitingTime => does not has extra destination")
            val layout = holder.itemView.findViewById<LinearLayout>(R.id.rideHistorySecondDestinationLayout)
            layout.visibility = View.GONE
        }

        // The row shows whenever rideInfo exists and waitingTime is anything but 0. The value is
        // followed by a fixed suffix.
        if (ride.rideInfo != null && ride.rideInfo?.waitingTime != 0) {
            val layout = holder.itemView.findViewById<LinearLayout>(R.id.rideHistoryWaitingTimeLayout)
            layout.visibility = View.VISIBLE
            val destination = holder.itemView.findViewById<TextView>(R.id.rideHistoryWaitingTime)
            destination.text = ride.rideInfo?.waitingTime.toString() + " دقیقه "
        } else {
            Timber.d("checkSecondDestinationsAndWaitingTime => ")
            val layout = holder.itemView.findViewById<LinearLayout>(R.id.rideHistoryWaitingTimeLayout)
            layout.visibility = View.GONE
        }
    }


    /**
     * This empties the shared list and refreshes the view. It also clears isLoadingMore so the
     * next last-row bind can request a page. isMoreDataAvailable keeps its value.
     */
    fun clearAll() {
        Timber.d("clearAll")
        ridesList.clear() //clear list
        Timber.d("notifyDataChanged")
        notifyDataSetChanged() //let the adapter know
        isLoadingMore = false
    }

    /**
     * Result handlers call this with false when a page is empty or holds fewer than 10 rides.
     */
    fun setMoreDataAvailable(isMoreDataAvailable: Boolean) {
        Timber.d("setMoreDataAvailable")
        this.isMoreDataAvailable = isMoreDataAvailable
        Timber.d("setMoreDataAvailable => isMoreDataAvailable => ${this.isMoreDataAvailable}")
    }

    /**
     * Set listener to call when more data should be loaded
     */
    fun setOnLoadMoreListener(onLoadMoreListener: ActivityResultListener) {
        Timber.d("setOnLoadMoreListener")
        this.onLoadMoreItemInAdapter = onLoadMoreListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideHistoryViewHolder {
        Timber.d("onCreateViewHolder")
        // The row is inflated with attachToRoot false, because RecyclerView attaches row views
        // itself.
        return RideHistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ride_history_item, parent, false))
    }

}
