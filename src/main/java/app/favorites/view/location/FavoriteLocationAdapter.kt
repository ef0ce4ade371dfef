/*
 * Shows saved favorite locations as a list; each row displays a name and an address and offers two
 * actions. Tapping the delete icon opens a confirmation bottom sheet wired to
 * ConfirmDeleteClickListener and CancelDeleteClickListener. Only confirming reaches the shared
 * ItemClickListener, and it passes the row's real position. Tapping the row itself calls the same
 * listener with -1 as the position, so the receiver can tell a plain selection from a delete
 * request. The adapter holds the list by reference, so its owner can change the list and call
 * notifyDataSetChanged to refresh the rows.
 */
package app.favorites.view.location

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
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import org.jetbrains.anko.sdk27.coroutines.onClick
import timber.log.Timber

    /**
     * favoriteLocations is public and mutable. ConfirmDeleteClickListener reads from it when a
     * deletion is confirmed, so its indexes must match the positions bound to rows.
     */
    class FavoriteLocationAdapter(
        var context: Context,
        var favoriteLocations: ArrayList<FavoriteLocation>,
        val onItemClicked: ItemClickListener<FavoriteLocation>
    ) : RecyclerView.Adapter<FavoriteLocationAdapter.FavoriteLocationViewHolder>() {
        /**
         * Holds only the row view; children are looked up by id on every bind.
         */
        class FavoriteLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onBindViewHolder(holder: FavoriteLocationViewHolder, position: Int) {

            Timber.d(
                "onBindViewHolder"
            )
            holder.itemView.findViewById<TextView>(ViewIds.favoriteRouteName).text = favoriteLocations[position].name
            holder.itemView.findViewById<TextView>(ViewIds.origin_favortie_location_item).text =
                favoriteLocations[position].address

            /**
             * The position is captured when the row is bound, so these listeners depend on a
             * rebind after the list changes; a full notifyDataSetChanged provides that.
             */
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.delete_favorite_location_iv).onClick {

                Timber.d(
                    "onBindViewHolder => onClick on delete"
                )

                val inflater: LayoutInflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                // Inflate the layout
                val view: View = inflater.inflate(R.layout.bottom_sheet_delete_favorites, null)
                // A new sheet is built for each tap. Being cancelable, it can be dismissed without
                // choosing either button, which deletes nothing.
                val bottomSheetDialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
                bottomSheetDialog.setCancelable(true)

                view.findViewById<MaterialTextView>(R.id.deleteFavoriteTypeTv).text =
                    context.getString(R.string.are_you_sure_delete_fav_loc)

                view.findViewById<MaterialButton>(R.id.confirmToDeleteFavorite)
                    .setOnClickListener(
                        ConfirmDeleteClickListener(
                            this@FavoriteLocationAdapter,
                            bottomSheetDialog,
                            position
                        )
                    )
                view.findViewById<MaterialTextView>(R.id.refuseToDeleteFavorite)
                    .setOnClickListener(CancelDeleteClickListener(bottomSheetDialog))
                bottomSheetDialog.setContentView(view)
                bottomSheetDialog.show()
            }
            holder.itemView.findViewById<LinearLayout>(ViewIds.favoriteLocationAdapterItem).onClick {

                Timber.d(
                    "onBindViewHolder => onClick => favorite item => move camera to favorite Location "
                )
                // -1 marks a plain row tap; a confirmed deletion passes a real index instead.
                onItemClicked.onItemClicked(favoriteLocations[position], -1)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteLocationViewHolder {

            Timber.d(
                "onCreateHolder"
            )
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // still passed so that the row's layout params are resolved.
            return FavoriteLocationViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.favorite_location_recylerlist_item,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {

            Timber.d(
                "getItemCount"
            )
            Timber.d(
                "getItemCount => favorite Location Size => " +
                        favoriteLocations.size
            )
            return favoriteLocations.size

        }
    }
