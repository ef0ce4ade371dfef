/*
 * Binds favorite routes to RecyclerView rows, splitting each route name into pickup and drop-off
 * labels, and asks for confirmation in a bottom sheet before a delete. Row taps and confirmed
 * deletes both go through the one ItemClickListener: a real position marks a delete request, while
 * -1 marks a plain selection. The adapter only reads the list it is given and never removes
 * entries from it, so the owner of that list must shrink it and notify again.
 */
package app.favoriteroute

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import app.ui.route.ItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import org.jetbrains.anko.sdk27.coroutines.onClick
import timber.log.Timber

class FavoriteRouteAdapter(
    private val context: Context,
    private val favoriteRouteList: ArrayList<FavoriteRoute>,
    private val onItemClickedInAdapter: ItemClickListener<FavoriteRoute>
) : RecyclerView.Adapter<FavoriteRouteAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        Timber.d("onCreateViewHolder")
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.favorite_route_recylerlist_items, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Timber.d("onBindViewHolder")

        // Each bind attaches a new listener that captures this bind's position, so the delete acts
        // on the index the row had when it was last bound.
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.deletFavoriteRoute).onClick {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView: View =
                inflater.inflate(R.layout.bottom_sheet_delete_favorites, null)
            val mBottomSheetDialog = BottomSheetDialog(
                context, R.style.AppBottomSheetDialogTheme
            )
            // The sheet can be dismissed without confirming, which leaves the list and listener
            // untouched.
            mBottomSheetDialog.setCancelable(true)
            dialogView.findViewById<MaterialTextView>(R.id.deleteFavoriteTypeTv).text =
                context.getString(R.string.are_you_sure_delete_fav_route)
            dialogView.findViewById<MaterialButton>(R.id.confirmToDeleteFavorite)
                .setOnClickListener {
                    mBottomSheetDialog.dismiss()
                    notifyDataSetChanged()
                    notifyItemRemoved(position)
                    // The listener gets the route still stored at the captured position plus that
                    // position, which it reads as a delete request.
                    onItemClickedInAdapter.onItemClicked(favoriteRouteList[position], position)
                }
            dialogView.findViewById<MaterialTextView>(R.id.refuseToDeleteFavorite)
                .setOnClickListener {
                    mBottomSheetDialog.dismiss()
                }
            mBottomSheetDialog.setContentView(dialogView)
            mBottomSheetDialog.show()
        }

        // A route name may hold the pickup and drop-off names separated by "|"
        val nameParts = favoriteRouteList[position].name?.split("|")
        // For example, "Home|Work" splits into two parts and fills both labels. A name with no "|"
        // gives one part and takes the else branch, as does a null name. Three or more parts, such
        // as "A|B|C", set neither label here.
        if (!nameParts.isNullOrEmpty() && nameParts.size != 1) {
            if (nameParts.size == 2) {
                holder.itemView.findViewById<MaterialTextView>(ViewIds.routePickupName).text =
                    nameParts[0]
                holder.itemView.findViewById<MaterialTextView>(ViewIds.routeDropOffName).text =
                    nameParts[1]
            }
        } else {
            // Hides the separator so the whole name shows alone in the pickup label.
            holder.itemView.findViewById<MaterialTextView>(ViewIds.routeNameSeparatorTv).visibility =
                View.GONE
            holder.itemView.findViewById<MaterialTextView>(ViewIds.routePickupName).text =
                favoriteRouteList[position].name
        }

        holder.itemView.findViewById<TextView>(ViewIds.originFavoriteRoute).text =
            favoriteRouteList[position].originAddress
        holder.itemView.findViewById<TextView>(ViewIds.destinationFavoriteRoute).text =
            favoriteRouteList[position].destinationAddress
        holder.itemView.findViewById<LinearLayout>(ViewIds.favoriteRouteItem).onClick {
            Timber.d(
                "onBindViewHolder => favoriteRouteItem => onClick"
            )
            // Passing -1 instead of the position tells the listener this tap is a selection, not a
            // delete.
            onItemClickedInAdapter.onItemClicked(favoriteRouteList[position], -1)
        }
    }

    override fun getItemCount(): Int {
        Timber.d("getItemCount")
        Timber.d("getItemCount => favorite route size => ${favoriteRouteList.size}")
        return favoriteRouteList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
