/*
 * Holds one inflated transaction row; binding happens in the adapter.
 */
package app.status

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class WalletItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
