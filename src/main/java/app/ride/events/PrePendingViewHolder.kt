/*
 * Row holder returned for view type 2, whose rows carry the remove button.
 */
package app.ride.events

import android.view.View

class PrePendingViewHolder(itemView: View): DestinationViewHolder(itemView)
