/*
 * Holds a ride row's view; the adapter looks up child views on each bind.
 */
package app.payment

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RideHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
