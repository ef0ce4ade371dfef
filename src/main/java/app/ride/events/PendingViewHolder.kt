/*
 * Row holder returned for view type 1, used for pending destinations.
 */
package app.ride.events

import android.view.View

class PendingViewHolder(itemView: View): DestinationViewHolder(itemView)
