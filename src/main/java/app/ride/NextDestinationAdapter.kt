/*
 * Shows the activity's next destinations in a `RecyclerView`, each with its address and 1-based
 * position. Each row's `destinationType` picks a view type in `getItemViewType`, and
 * `onCreateViewHolder` turns that type into a layout. ACCEPTED and PENDING rows share the default
 * layout. PRE_PENDING rows use the pre-add layout, which has a remove icon. A tap on that icon
 * goes through `RemoveDestinationClickListener` to `onItemClick`.
 */
package app.ride

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import app.ui.route.ItemClickListener
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.DestinationType
import com.tornevo.cytevia.passenger.data.model.NextDestination

class NextDestinationAdapter(context: Context, nextDestinationList: ArrayList<NextDestination>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows are read from this list by index. Replace it through `setDestinations` so that the view
     * is redrawn.
     */
    var nextDestinationList: ArrayList<NextDestination> = nextDestinationList

    open class DestinationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class PreAddDestinationViewHolder(itemView: View) : DestinationViewHolder(itemView)
    class DefaultDestinationViewHolder(itemView: View) : DestinationViewHolder(itemView)

    /**
     * Must be assigned before any remove icon is tapped. Otherwise reading it throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var onItemClick: ItemClickListener<NextDestination>

    fun setDestinations(nextDestinationList: ArrayList<NextDestination>) {
        this.nextDestinationList = nextDestinationList
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because `onCreateViewHolder` only creates `DestinationViewHolder`
        // subclasses.
        val viewHolder = holder as DestinationViewHolder

        when (holder.itemViewType) {
            0, 1 -> {
                viewHolder.itemView.findViewById<MaterialTextView>(ViewIds.defaultDestinationTv).text = nextDestinationList[position].address
                // Shown as 1-based, so position 0 displays "1".
                viewHolder.itemView.findViewById<MaterialTextView>(ViewIds.defaultDestinationPosTv).text = (position + 1).toString()
            }

            2 -> {
                viewHolder.itemView.findViewById<MaterialTextView>(ViewIds.preAddDestinationTv).text = nextDestinationList[position].address
                viewHolder.itemView.findViewById<MaterialTextView>(ViewIds.preAddDestinationPosTv).text = (position + 1).toString()

                // The listener captures the position at bind time. The item it reports is looked
                // up in `nextDestinationList` only when the icon is tapped.
                viewHolder.itemView.findViewById<AppCompatImageView>(ViewIds.removeDestinationIv).setOnClickListener(RemoveDestinationClickListener(this, position))

            }
        }

    }

    override fun getItemCount(): Int = nextDestinationList.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            0 ->   DefaultDestinationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_default_destination,parent,false))
            2 -> PreAddDestinationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pre_add_destination,parent,false))
            else -> DefaultDestinationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_default_destination,parent,false))

        }


    }

    // View types: 0 = accepted, 1 = pending, 2 = pre-pending
    override fun getItemViewType(position: Int): Int {

        // The `when` is used as an expression with no `else` branch, so each `DestinationType`
        // value must map to a view type here.
        return when (nextDestinationList[position].destinationType) {
            DestinationType.ACCEPTED -> {
                0
            }
            DestinationType.PENDING -> {
                1
            }
            DestinationType.PRE_PENDING -> {
                2
            }

        }
    }
}
