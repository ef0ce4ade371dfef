/*
 * Open base row holder that the pending and pre-pending holders extend.
 */
package app.ride.events

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class DestinationViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
