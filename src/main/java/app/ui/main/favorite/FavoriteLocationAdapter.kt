/*
 * Adapter for the favorites bottom-sheet list. Positions 0 and 1 are always the suggested home and
 * work rows (view type 2). Later rows use the add layout (type 1) when locationId is "-1", and the
 * regular layout (type 3) otherwise. A suggested row either forwards its click or opens a
 * confirmation sheet whose buttons use AddSuggestedClickListener and RefuseClickListener. The
 * shared dialog field is how those listeners find the sheet to dismiss.
 */
package app.ui.main.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class FavoriteLocationAdapter(
    var favoriteLocations: List<FavoriteLocation>,
    val onItemClicked: ItemClickListener<FavoriteLocation>,
    var context: Context?
) :
    RecyclerView.Adapter<FavoriteLocationAdapter.ViewHolder>() {

    /**
     * Holds the most recently created suggestion sheet. It is replaced on every open, so the click
     * listeners dismiss only the latest one.
     */
    var dialog: BottomSheetDialog? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            // The types map to layouts: 1 is the add row, 2 a suggestion row, and anything else
            // the regular favorite row.
            1 -> ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.row_favorite_locaiton_bottom_sheet_add, parent, false
                )
            )
            2 -> ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.row_favorite_location_bottom_sheet_suggest, parent, false
                )
            )
            else -> ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.row_favorite_location_bottom_sheet, parent, false
                )
            )
        }
    }

    override fun getItemCount(): Int = favoriteLocations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Timber.d("onBindViewHolder => list => ${favoriteLocations.size}")
        when (holder.itemViewType) {
            // Add and regular rows share the same listener. The title is written only for real
            // locations; ids "-1", "-2" and "-3" keep the title from the layout. A null locationId
            // throws here.
            1, 3 -> {
                holder.itemView.setOnClickListener(
                    FavoriteItemClickListener(
                        this,
                        position
                    )
                )

                if (favoriteLocations[position].locationId!! != "-1" && favoriteLocations[position].locationId!! != "-2" && favoriteLocations[position].locationId!! != "-3") {
                    holder.itemView.findViewById<MaterialTextView>(ViewIds.favoriteLocationTitleTv).text =
                        favoriteLocations[position].name
                }
            }
            2 -> {
                // Position 0 gets the home text with the layout's own icon. Position 1 gets the
                // work text and the work icon.
                if (position == 0)
                    holder.itemView.findViewById<MaterialTextView>(ViewIds.favoriteLocationSuggest).text =
                        holder.itemView.context.getString(R.string.home)
                else {
                    holder.itemView.findViewById<MaterialTextView>(ViewIds.favoriteLocationSuggest).text =
                        holder.itemView.context.getString(R.string.work)
                    holder.itemView.findViewById<AppCompatImageView>(ViewIds.favoriteLocationIconSuggested).setImageResource(
                        R.drawable.ic_work
                    )
                }

                // The position used inside the listener is the one captured when this row was
                // bound.
                holder.itemView.onClick {
                    when (position) {
                        0 -> when {
                            // The click is forwarded only when the stored name equals the literal
                            // exactly. Otherwise the sheet opens, named with the home string
                            // resource.
                            favoriteLocations[0].name.equals("خانه") -> onItemClicked.onItemClicked(favoriteLocations[0], 0)
                            else -> {
                                holder.itemView.context.getString(R.string.home).apply {
                                    showAddSuggestionDialog(this@FavoriteLocationAdapter, holder, this)
                                }
                            }
                        }
                        1 -> when {
                            favoriteLocations[1].name.equals("محل کار") -> onItemClicked.onItemClicked(favoriteLocations[1], 1)
                            else -> {
                                holder.itemView.context.getString(R.string.work).apply {
                                    showAddSuggestionDialog(this@FavoriteLocationAdapter, holder, this)
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * For example, four items whose third has locationId "-1" give types 2, 2, 1, 3. Positions 0
     * and 1 are type 2 whatever their contents.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            0, 1 -> return 2
            else -> {
                return if (favoriteLocations[position].locationId == "-1")
                    1
                else
                    3
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * A sheet that is still showing is dismissed before the adapter's field is overwritten.
         * The new sheet is then built, given its hint and wired to its two buttons, and
         * setContentView runs before show.
         */
        private fun showAddSuggestionDialog(
            adapter: FavoriteLocationAdapter,
            holder: ViewHolder,
            locationName: String
        ) {

            if (adapter.dialog != null && adapter.dialog!!.isShowing)
                adapter.dialog?.dismiss()

            val view =
                LayoutInflater.from(holder.itemView.context)
                    .inflate(R.layout.bottom_sheet_add_suggested_location, null)

            adapter.dialog = BottomSheetDialog(holder.itemView.context, R.style.AppBottomSheetDialogTheme)
            adapter.dialog?.setCancelable(true)

            // The home hint appears only when locationName equals this literal exactly. Any other
            // name, including a home string resource with different text, gets the work hint.
            when (locationName) {
                "خانه" -> {
                    view.findViewById<MaterialTextView>(R.id.favoriteLocationSuggestHintTv).text =
                        holder.itemView.context.getString(R.string.add_suggested_favorite_location_home)
                }
                else -> {
                    view.findViewById<MaterialTextView>(R.id.favoriteLocationSuggestHintTv).text =
                        holder.itemView.context.getString(R.string.add_suggested_favorite_location_work)
                }
            }

            view.findViewById<MaterialButton>(R.id.confirmToAddSuggestedFavoriteLocation).setOnClickListener(
                AddSuggestedClickListener(adapter, locationName)
            )

            view.findViewById<MaterialTextView>(R.id.refuseToAddSuggestedFavoriteLocation).setOnClickListener(
                RefuseClickListener(adapter)
            )

            adapter.dialog?.setContentView(view)
            adapter.dialog?.show()
        }
    }

}
