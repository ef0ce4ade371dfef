/*
 * Shows a ride's next destinations in a RecyclerView and picks one of three row layouts from each
 * destination's type. getItemViewType maps ACCEPTED, PENDING and PRE_PENDING to view types 0, 1
 * and 2. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills that layout's
 * address and stop-number views. Only pre-pending rows get a remove button, and its click is
 * passed, with the destination and its position, to the ItemClickListener given at construction.
 * Items are appended through addDestination, which redraws the whole list.
 */
package app.ride.events

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.route.ItemClickListener
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.DestinationType
import com.tornevo.cytevia.passenger.data.model.NextDestination
import kotlinx.android.synthetic.main.accepted_items_ongoing_reqeust.view.*
import kotlinx.android.synthetic.main.pending_items_ongoing.view.*
import kotlinx.android.synthetic.main.pre_pending_items_ongoing.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import timber.log.Timber

class AcceptedRequestsAdapter(
    private val onItemClickedInAdapter: ItemClickListener<NextDestination>
): RecyclerView.Adapter<DestinationViewHolder>() {

    /**
     * Backing list read by every adapter method. It is a public mutable var, so a caller that
     * edits or replaces it directly must call notifyDataSetChanged itself.
     */
    var nextDestinationsList = ArrayList<NextDestination>()

    override fun getItemCount(): Int {
        Timber.d("getItemCount")
        Timber.d("getItemCount")
        return nextDestinationsList.count()
    }

    override fun onBindViewHolder(
        holder: DestinationViewHolder,
        position: Int
    ){
        // The stop number shown counts from 1, so position 0 is labelled 1 and position 2 is
        // labelled 3.
        val pos = position + 1

        holder.itemView.run {
            // Each branch must match the layout inflated for the same view type in
            // onCreateViewHolder, because each branch reaches views that exist only in that
            // layout's synthetic accessors.
            when(holder.itemViewType){
                0 -> {
                    destinationAddressOngoingAcceptedItems.text =
                        nextDestinationsList[position].address
                    destinationNumbersOngoingAcceptedItems.text =
                        pos.toString()
                }
                1 -> {
                    destinationAddressOngoingPendingItems.text =
                        nextDestinationsList[position].address
                    destinationNumbersOngoingPendingItems.text =
                        pos.toString()
                }
                2 -> {
                    // Raises the remove button above its sibling views in the row's layout.
                    removeDestination.bringToFront()
                    // Hands the destination and its position to the listener; the adapter itself
                    // removes nothing from the list.
                    removeDestination.onClick {
                        onItemClickedInAdapter.onItemClicked(nextDestinationsList[position], position)
                    }
                    destinationAddressOngoingPrePendingItems.text =
                        nextDestinationsList[position].address
                    destinationNumbersOngoingPrePendingItems.text =
                        pos.toString()
                }
            }
        }
    }

    fun addDestination(nextDestination: NextDestination){
        nextDestinationsList.add(nextDestination)
        // Notifies a full data change rather than a single insertion, so every visible row is
        // rebound after each add.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DestinationViewHolder {
        Timber.d("onCreateViewHolder")
        // View types outside 0 to 2 fall back to the accepted layout, which agrees with
        // getItemViewType's fallback of 0.
        return when (viewType){
            0 -> DestinationViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.accepted_items_ongoing_reqeust,
                        parent,
                        false
                    )
            )
            1 -> PendingViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.pending_items_ongoing,
                        parent,
                        false
                    )
            )
            2 -> PrePendingViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.pre_pending_items_ongoing,
                        parent,
                        false
                    )
            )
            else -> DestinationViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.accepted_items_ongoing_reqeust,
                        parent,
                        false
                    )
            )
        }
    }


    override fun getItemViewType(
        position: Int
    ): Int {
        // Any destination type other than the three listed is shown with the accepted layout (view
        // type 0).
        return when(nextDestinationsList[position].destinationType){
            DestinationType.ACCEPTED -> 0
            DestinationType.PENDING -> 1
            DestinationType.PRE_PENDING -> 2
            else -> 0
        }
    }
}
