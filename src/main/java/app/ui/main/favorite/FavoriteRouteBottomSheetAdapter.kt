/*
 * Adapter for the favorite routes bottom sheet. It shows route rows, a final add row and, when
 * there is a single entry, a suggest row. View types equal positions, and onCreateViewHolder and
 * onBindViewHolder tell the row kinds apart by comparing the position with favoriteRoutes.size. A
 * route row reports taps through onItemClicked. Its swap icon toggles the row's entry in
 * swappedPositions, rewrites the names, changes the icon and runs a color flash before calling
 * onSwapClicked. The suggest row opens a confirmation sheet kept in dialog, and the add row starts
 * the favorites screen for a result.
 */
package app.ui.main.favorite

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import app.factory.state.SwapRouteClickListener
import app.ui.route.ItemClickListener
import app.ui.route.RouteSwapCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import timber.log.Timber

/**
 * Rows for the favorite routes sheet. The last list entry is drawn as the add row, not as a route.
 * With exactly one entry, that entry becomes the add row and a suggest row follows at position 1.
 */
class FavoriteRouteBottomSheetAdapter(
    var favoriteRoutes: MutableList<FavoriteRoute>,
    private val onItemClicked: ItemClickListener<FavoriteRoute?>, private val onSwapClicked: RouteSwapCallback,
    val context: Context?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The positions of the rows that are swapped now; their clicks report the route reversed.
     */
    private val swappedPositions = mutableSetOf<Int>()
    /**
     * The confirmation sheet last opened by showSuggestedRouteConfirm; it is null until the
     * suggest row is first tapped and is replaced on each later tap.
     */
    var dialog: BottomSheetDialog? = null

    /**
     * With more than one entry, the row count equals the list size. Three entries give route rows
     * 0 and 1 and the add row at 2; two entries give one route row and the add row.
     */
    override fun getItemCount(): Int {

        // A single entry is followed by a suggested route row
        if (favoriteRoutes.size == 1) {
            // One entry gives two rows: the add row at 0 and the suggest row at 1.
            return 2
        }
        // Zero entries give zero rows, so neither the add row nor the suggest row appears.
        return favoriteRoutes.size
    }

    // Every position is its own view type
    override fun getItemViewType(position: Int): Int {
        // Both branches return position, so a two-row list gets no distinct types; the suggest row
        // is recognised by size and position in the other methods.
        if (itemCount == 2) {
            if (position == favoriteRoutes.size - 1) {
                return position
            }
            else return position
        }

        return position
    }

    /**
     * A plain holder: views are looked up through itemView on each use, not cached.
     */
    class RouteViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    /**
     * Traced for three entries: viewType 2 gives the add layout, and viewTypes 0 and 1 give the
     * route layout. Since each view type is one position, a holder made here is only rebound to
     * that same position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * View type equals position, so this picks the last position. With one entry that is
         * position 0.
         */
        return if (viewType == favoriteRoutes.size - 1) {
            RouteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_favorite_route_bottom_sheet_add, parent, false))
        } else if (  viewType==1 && favoriteRoutes!!.size==1) {
           // Reached only with one entry and viewType 1. With two entries, viewType 1 equals size
           // - 1, so the first branch already made it the add row.
           RouteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_favorite_route_bottom_sheet_suggest, parent, false ))

        }
        else RouteViewHolder( LayoutInflater.from(parent.context).inflate(R.layout.row_favorite_route_bottom_sheet, parent, false ))

    }

    /**
     * Binds by row kind: route rows get their names and posted listeners, the suggest row gets a
     * click that opens the confirmation sheet, and the add row gets a click that opens the
     * favorites screen.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, which builds only RouteViewHolder, so this
        // cast holds.
        val holder = viewHolder as RouteViewHolder
        // Listeners are installed through post(), so they attach after this bind returns. Both
        // lambdas capture the position of this bind.
        val itemClickRunnable = Runnable {
            // The entry is read from favoriteRoutes when the row is tapped, not when it is bound.
            holder.itemView.setOnClickListener {
                if (position !in swappedPositions)
                    onItemClicked.onItemClicked(favoriteRoutes!![position], position)
                else {
                    // After a swap the route is reported with origin and destination exchanged
                    val reversedRse = favoriteRoutes!![position]!!.copy()
                    // With origin A and destination B stored, the reported copy has origin B and
                    // destination A, and the addresses swap the same way. Each value is read from
                    // the list entry, not from the copy.
                    reversedRse.originCoordinate = favoriteRoutes!![position]!!.destinationCoordinate
                    reversedRse.destinationCoordinate = favoriteRoutes!![position]!!.originCoordinate
                    reversedRse.originAddress = favoriteRoutes!![position]!!.destinationAddress
                    reversedRse.destinationAddress = favoriteRoutes!![position]!!.originAddress

                    // The same adapter position is reported in both directions.
                    onItemClicked.onItemClicked(
                        reversedRse, position
                    )
                }

            }
        }
        val swapButtonListener =
            Runnable {

                // onSwapClicked must be a SwapRouteClickListener or the cast throws. Each tap
                // toggles between the two swap directions, based on this row's swap state.
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.swapFavoriteRouteIv).setOnClickListener {
                    // A row not yet swapped takes the forward swap, which adds its position; a
                    // swapped row takes the reverse swap, which removes it, so taps alternate.
                    // onSwapClicked fires after the row is redrawn.
                    if (position !in swappedPositions) {
                        swapPickupAndDestination(holder, position)
                        (onSwapClicked as SwapRouteClickListener).onSwapClicked()
                    } else {
                        swapDestinationAndPickup(holder, position)
                        (onSwapClicked as SwapRouteClickListener).onSwapClicked()
                    }

                }
            }
        // This branch handles route rows only. It skips the add row (last entry) and the suggest
        // row (position 1 when there is one entry).
        if (!(holder.itemViewType == favoriteRoutes!!.size - 1 || (favoriteRoutes!!.size == 1 && position == 1))) {

           // Entries with locationId "-1" keep whatever text the layout already holds, but they
           // still get click and swap listeners.
           if(favoriteRoutes!![position]!!.locationId!! != "-1"){
            // The name holds "pickup|destination"
            if((favoriteRoutes!![position]!!.name!!).contains("|")){
                // Only the first two parts are shown. For "Home|Work", pickup shows Home and
                // destination shows Work.
                holder.itemView.findViewById<MaterialTextView>(ViewIds.pickupFavoriteRouteBottomSheet)
                    .setText((favoriteRoutes!![position]!!.name!!).split("|").get(0))
                // contains("|") guarantees at least two parts, so get(1) exists; a name like "A|"
                // gives an empty destination.
                holder.itemView.findViewById<MaterialTextView>(ViewIds.destinationFavoriteRouteBottomSheet)
                    .setText((favoriteRoutes!![position]!!.name!!).split("|").get(1))
            }
            else{
            // Without a separator, the whole name goes in the pickup field and the separator view
            // is hidden.
            holder.itemView.findViewById<MaterialTextView>(ViewIds.pickupFavoriteRouteBottomSheet)
                .setText((favoriteRoutes!![position]!!.name))
            // Applies only to names without "|"; the destination view is left untouched.
            holder.itemView.findViewById<MaterialTextView>(ViewIds.separatorFavoriteRouteBottomSheet).visibility =
                View.GONE
        }
            }

            // Until the posted runnable runs, this bind has set no click listener on the row.
            holder.itemView.post(itemClickRunnable)
            // Posted on the icon view, while the runnable itself looks the icon up again through
            // holder.
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.swapFavoriteRouteIv).post(swapButtonListener)

        } else {
            // Same test as in onCreateViewHolder: viewType 1 with one entry is the suggest row.
            if (holder.itemViewType == 1 && favoriteRoutes!!.size == 1)
                holder.itemView.setOnClickListener {
                        // The route name comes from a string resource, not from favoriteRoutes,
                        // and the holder supplies the context for the sheet.
                        showSuggestedRouteConfirm(holder.itemView.context.getString(R.string.home_to_work_with_seprator), holder
                        )
                    }
            else {
                // Reached for the add row: the last entry, or the only entry when the list has
                // one.
                Timber.d("onBindViewHolder => else =>")
                // The row's context must be MainActivity, or the cast throws. The screen opens
                // with FavoriteTab 0 and returns its result under request code 1000.
                holder.itemView.setOnClickListener {
                    // A new intent is built on each tap.
                    Intent(
                        holder.itemView.context,
                        FavoritesActivity::class.java
                    ).putExtra("FavoriteTab", 0).let {
                        (holder.itemView.context as MainActivity).startActivityForResult(
                            it,
                            1000
                        )
                    }

                }
        }

    }}

    /**
     * Runs after every swap in either direction: the icon and the row layout each flash to the
     * ripple color and back over the same 500 ms.
     */
    private fun animateBackgroundColors(holder: RouteViewHolder) {
        val colorFrom = ContextCompat.getColor(holder.itemView.context, R.color.brandColor)

        val colorTo = ContextCompat.getColor(holder.itemView.context, R.color.white)
        val rippleColor = ContextCompat.getColor(holder.itemView.context, R.color.ripple_accent)
        val drawableFrom =
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.route_item_background)
        val drawableTo = ContextCompat.getDrawable(holder.itemView.context, R.drawable.box_cytevia)

        // Three values run from brand color to ripple and back, so at 250 ms of the 500 ms run the
        // icon shows the ripple color.
        val colorAnimatorSwapIv: ValueAnimator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            colorFrom, rippleColor,
            colorFrom
        )
        // Same shape for the row layout, starting and ending at white.
        val colorAnimatorLayout: ValueAnimator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            colorTo, rippleColor,
            colorTo
        )


        colorAnimatorSwapIv.setDuration(500)
        colorAnimatorLayout.setDuration(500)
        // On each frame this paints the icon's background with the current blended color.
        colorAnimatorSwapIv.addUpdateListener(SwapIconColorListener(holder))
        // Only the icon animator carries the end listener, and it also restores the layout
        // background. This relies on both runs lasting 500 ms.
        colorAnimatorSwapIv.addListener(SwapAnimatorListener(holder))
        // The layout listener only paints; restoring the drawables is left to SwapAnimatorListener
        // on the icon animator.
        colorAnimatorLayout.addUpdateListener(LayoutColorListener(holder))
        // The two animators are started one after the other on the same thread, so they run side
        // by side.
        colorAnimatorLayout.start()
        colorAnimatorSwapIv.start()

    }

    /**
     * Finds the row layout on every frame; animatedValue is an Int because ArgbEvaluator was given
     * Int colors.
     */
    internal class LayoutColorListener(private val holder: RouteViewHolder) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator?) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.favoriteRouteLLFavoriteRouteBottomSheet)
                .setBackgroundColor(animator!!.animatedValue as Int)
        }
    }

    /**
     * Same as LayoutColorListener, but paints the swap icon's background.
     */
    internal class SwapIconColorListener(private val holder: RouteViewHolder) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator?) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.swapFavoriteRouteIv)
                .setBackgroundColor(animator!!.animatedValue as Int)
        }
    }

    /**
     * The swap icon is disabled while the animation runs, so a second tap cannot start another
     * swap midway.
     */
    internal class SwapAnimatorListener(private val holder: RouteViewHolder) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator?) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.swapFavoriteRouteIv).isEnabled =
                false
        }

        /**
         * setBackgroundColor replaced the drawables with flat colors, so the drawables are put
         * back once the run ends.
         */
        override fun onAnimationEnd(animator: Animator?) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.swapFavoriteRouteIv).isEnabled =
                true
            Timber.d("onAnimationEnd")
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.swapFavoriteRouteIv)
                .background =
                holder.itemView.context.resources.getDrawable(R.drawable.swap_box_cytevia_color)
            holder.itemView.findViewById<LinearLayout>(ViewIds.favoriteRouteLLFavoriteRouteBottomSheet)
                .background =
                holder.itemView.context.resources.getDrawable(R.drawable.route_item_background)
        }

        /**
         * A cancelled animator still calls onAnimationEnd afterwards, so the icon is re-enabled
         * and the drawables are restored there.
         */
        override fun onAnimationCancel(animator: Animator?) {
        }

        /**
         * Neither animator sets a repeat count, so with the default of zero this is never called.
         */
        override fun onAnimationRepeat(animator: Animator?) {
        }
    }

    /**
     * This row's entry is set first, so its clicks report the reversed route. Names are swapped
     * only when the name has a separator; the icon always changes.
     */
    private fun swapPickupAndDestination(holder: RouteViewHolder, position: Int) {
        Timber.d("swapPickUpAndDestinationName => ")

        // Added before the texts change. The click lambda reads the set when the row is tapped, so
        // later taps report the reversed route.
        swappedPositions.add(position)

        // A name without "|" keeps its text, so only the icon and the flash show the swap.
        if((favoriteRoutes!![position]!!.name!!).contains("|")){
        // For "A|B", the pickup now shows B and the destination shows A.
        holder.itemView.findViewById<MaterialTextView>(ViewIds.pickupFavoriteRouteBottomSheet)
            .setText((favoriteRoutes!![position]!!.name!!).split("|").get(1))
        holder.itemView.findViewById<MaterialTextView>(ViewIds.destinationFavoriteRouteBottomSheet)
            .setText((favoriteRoutes!![position]!!.name!!).split("|").get(0))
        }
        // The reversed icon marks the row as swapped until swapDestinationAndPickup sets
        // switch_white back.
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.swapFavoriteRouteIv)
            .setImageResource(R.drawable.ic_revesed_swap)
        animateBackgroundColors(holder)
    }
    /**
     * Reverses swapPickupAndDestination: it restores the name order and the icon, and clears this
     * row's entry.
     */
    private fun swapDestinationAndPickup(holder: RouteViewHolder, position: Int) {
        Timber.d("swapDestinationAndPickUpName => ")

        // Removing a position that is not in the set changes nothing.
        swappedPositions.remove(position)

        if((favoriteRoutes!![position]!!.name!!).contains("|")){
        // The texts return to the order of the name: "A|B" shows A, then B.
        holder.itemView.findViewById<MaterialTextView>(ViewIds.pickupFavoriteRouteBottomSheet)
            .setText((favoriteRoutes!![position]!!.name!!).split("|").get(0))
        holder.itemView.findViewById<MaterialTextView>(ViewIds.destinationFavoriteRouteBottomSheet)
            .setText((favoriteRoutes!![position]!!.name!!).split("|").get(1))}
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.swapFavoriteRouteIv)
            .setImageResource(R.drawable.switch_white)

        animateBackgroundColors(holder)


    }

    /**
     * Opens a sheet asking whether to add the suggested route named value; holder is used only for
     * its context.
     */
    private fun showSuggestedRouteConfirm(value: String, holder: RouteViewHolder) {
        val routeName = value

        // Any open sheet is closed before the reference is replaced, since afterwards it could no
        // longer be dismissed through dialog.
        if (dialog?.isShowing() == true) dialog?.dismiss()
        // The parent is null because the dialog supplies the container through setContentView.
        val view: View = LayoutInflater.from(holder.itemView.context).inflate(
            R.layout.bottom_sheet_add_suggested_route,
            null
        ) as View

        // A new dialog is built on every call, so each tap gets fresh button listeners bound to
        // this routeName.
        dialog = BottomSheetDialog(holder.itemView.context, R.style.AppBottomSheetDialogTheme)
        // Because the sheet is cancelable, back can close it without either button being tapped.
        dialog?.setCancelable(true)

        // Both buttons receive the adapter, so they dismiss whatever dialog holds when tapped.
        view.findViewById<MaterialButton>(R.id.confirmToAddFavoriteRouteInBottomSheet)
            .setOnClickListener(ConfirmAddRouteClickListener(this, routeName))
        view.findViewById<MaterialTextView>(R.id.refuseToAddFavoriteRouteInBottomSheet)
            .setOnClickListener(RefuseAddRouteClickListener(this))

        // The content is set before show(), so the sheet opens with its buttons already wired.
        dialog?.setContentView(view as View)

        dialog?.show()
    }
}
