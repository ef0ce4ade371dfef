/*
 * Lays out a list of extra-service rows in a RecyclerView, each row showing one, two or three
 * picture tiles whose widths are fractions of the screen width. getItemViewType turns each row's
 * category string into an int view type, onCreateViewHolder inflates the same row layout for every
 * type, and onBindViewHolder shows the right tile slots for that type before filling each tile
 * through fillPictureAndLabelOfItem. That method starts a Glide image load, sets the label width
 * to the tile width and wires the click callback. ItemSizeCalculator derives every tile and gap
 * width from the current display width on each read, and getErrorImage and
 * calculateItemLayoutParams give the per-category error drawable and image size.
 */
package app.ui.main.favorite

import android.content.res.Resources
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.route.ItemClickListener
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.ExtraService
import com.tornevo.cytevia.passenger.data.model.RowCategory
import timber.log.Timber

/**
 * Binds rows by position from the list it is given and never changes that list itself. Each row's
 * category picks both the slot layout and the widths used for its tiles.
 */
class ExtraServiceAdapter(private val rows: List<ExtraService.Row?>,
                                   private val phoneDisplay: Display,
                                   private val onItemClicked: ItemClickListener<ExtraService.Row.ExtraItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built once in init from phoneDisplay. Its properties are getters, so every width is computed
     * again on each access instead of being cached.
     */
    private val sizeCalculator: ItemSizeCalculator


    init {
        sizeCalculator = ItemSizeCalculator(phoneDisplay)
    }


    /**
     * RecyclerView calls this before binding, and onBindViewHolder switches on the int returned
     * here. The two must stay in step with the TYPE_ constants in the companion object.
     */
    override fun getItemViewType(position: Int): Int {
        Timber.d("getItemViewType")
        val currentItem = rows[position]
        // A null row or a null category is treated as FULL_ROW. A category string that matches no
        // RowCategory constant exactly, case included, makes valueOf throw
        // IllegalArgumentException.
        val rowCategory = RowCategory.valueOf(currentItem?.category ?: "FULL_ROW")
        return when (rowCategory) {
            RowCategory.FULL_ROW -> TYPE_FULL_ROW
            RowCategory.HALF_HALF -> TYPE_HALF_HALF
            RowCategory.BIG_SMALL -> TYPE_BIG_SMALL
            RowCategory.SMALL_BIG -> TYPE_SMALL_BIG
            RowCategory.THREE_SMALL -> TYPE_THREE_SMALL
            RowCategory.DOUBLE_ROW -> TYPE_DOUBLE_ROW
        }
    }

    /**
     * Setting saturation to 0 on a ColorMatrix drops all color, so the filter draws the image in
     * shades of gray. The image itself is untouched; only the view's color filter is replaced.
     */
    fun convertImageViewToGrayScale(imageView: ImageView) {
        Timber.d("convertImageViewToGrayScale")
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        val columnFilter = ColorMatrixColorFilter(matrix)
        imageView.colorFilter = columnFilter
    }

    /**
     * Every view type shares one inflated layout, so a recycled holder may still carry the slot
     * visibility, images and widths of another category. Each branch therefore resets visibility
     * first and then fills only the slots its category shows.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder,
                                  position: Int) {
        Timber.d("onBindViewHolder")
        val category: RowCategory
        val currentItem: ExtraService.Row?
        when (viewHolder.itemViewType) {
            // A single tile spans the row at the full-row width; the slots for the second and
            // third tiles are hidden.
            TYPE_FULL_ROW -> {
                Timber.d("onBindViewHolder => View Type = FULL_ROW")
                category = RowCategory.FULL_ROW
                // Must run before filling the tiles, because the holder may have been bound to a
                // row with a different number of slots.
                makeProperItemsVisible(viewHolder.itemView, category)
                currentItem = rows[position]
                // get(0) needs a non-empty dataItems list and throws IndexOutOfBoundsException on
                // an empty one. A null row or null dataItems gives a null item, which clears the
                // tile instead.
                val firstItem = currentItem?.dataItems?.get(0)
                val firstItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item1)
                fillPictureAndLabelOfItem(firstItem, firstItemLayout, category, false)
            }
            TYPE_HALF_HALF -> {
                Timber.d("onBindViewHolder => View Type = HALF_HALF")
                category = RowCategory.HALF_HALF
                makeProperItemsVisible(viewHolder.itemView, category)
                currentItem = rows[position]
                val firstItem = currentItem?.dataItems?.get(0)
                val firstItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item1)
                val firstItemSeparator: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item_separator1)
                val secondItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item2)
                // Two-tile categories need at least two entries in dataItems. Any entries past the
                // second are ignored.
                val secondItem = currentItem?.dataItems?.get(1)
                fillPictureAndLabelOfItem(firstItem, firstItemLayout, category, false)
                // The gap is applied through minimumWidth on the separator layout, so the
                // separator can still grow wider if its contents ask for it.
                firstItemSeparator.minimumWidth = sizeCalculator.halfHalfWhiteSpace
                fillPictureAndLabelOfItem(secondItem, secondItemLayout, category, false)
            }
            TYPE_BIG_SMALL -> {
                Timber.d("onBindViewHolder => View Type = BIG_SMALL")
                category = RowCategory.BIG_SMALL
                makeProperItemsVisible(viewHolder.itemView, category)
                currentItem = rows[position]
                val firstItem = currentItem?.dataItems?.get(0)
                val firstItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item1)
                val firstItemSeparator: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item_separator1)
                val secondItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item2)
                val secondItem = currentItem?.dataItems?.get(1)
                // For BIG_SMALL the showBig flag goes to the first tile and for SMALL_BIG to the
                // second. That flag selects the 0.66 or 0.3 share of the row width for the label
                // and the error image.
                fillPictureAndLabelOfItem(firstItem, firstItemLayout, category, true) // big pic
                firstItemSeparator.minimumWidth = sizeCalculator.halfHalfWhiteSpace
                fillPictureAndLabelOfItem(secondItem, secondItemLayout, category, false) //small pic
            }
            TYPE_SMALL_BIG -> {
                Timber.d("onBindViewHolder => View Type = SMALL_BIG")
                category = RowCategory.SMALL_BIG
                makeProperItemsVisible(viewHolder.itemView, category)
                currentItem = rows[position]
                val firstItem = currentItem?.dataItems?.get(0)
                val firstItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item1)
                val firstItemSeparator: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item_separator1)
                val secondItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item2)
                val secondItem = currentItem?.dataItems?.get(1)
                fillPictureAndLabelOfItem(firstItem, firstItemLayout, category, false) //small pic
                firstItemSeparator.minimumWidth = sizeCalculator.halfHalfWhiteSpace
                fillPictureAndLabelOfItem(secondItem, secondItemLayout, category, true) // big pic
            }
            TYPE_THREE_SMALL -> {
                Timber.d("onBindViewHolder => View Type = THREE_SMALL")
                category = RowCategory.THREE_SMALL
                makeProperItemsVisible(viewHolder.itemView, category)
                currentItem = rows[position]
                val firstItem = currentItem?.dataItems?.get(0)
                val secondItem = currentItem?.dataItems?.get(1)
                // THREE_SMALL needs at least three entries in dataItems. All three tiles get the
                // same width, and both separators get the smaller 2 percent gap.
                val thirdItem = currentItem?.dataItems?.get(2)
                val firstItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item1)
                val firstItemSeparator: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item_separator1)
                val secondItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item2)
                val secondItemSeparator: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item_separator2)
                val thirdItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item3)
                fillPictureAndLabelOfItem(firstItem, firstItemLayout, category, false)
                firstItemSeparator.minimumWidth = sizeCalculator.threeItemsWhiteSpace
                fillPictureAndLabelOfItem(secondItem, secondItemLayout, category, false)
                secondItemSeparator.minimumWidth = sizeCalculator.threeItemsWhiteSpace
                fillPictureAndLabelOfItem(thirdItem, thirdItemLayout, category, false)
            }
            // Bound exactly like FULL_ROW here, with one full-width tile. Only the view type
            // number differs.
            TYPE_DOUBLE_ROW -> {
                Timber.d("onBindViewHolder => View Type = DOUBLE_ROW")
                category = RowCategory.DOUBLE_ROW
                makeProperItemsVisible(viewHolder.itemView, category)
                currentItem = rows[position]
                val firstItem = currentItem?.dataItems?.get(0)
                val firstItemLayout: RelativeLayout = viewHolder.itemView.findViewById(R.id.extra_service_item1)
                fillPictureAndLabelOfItem(firstItem, firstItemLayout, category, false)
            }
        }
    }

    /**
     * Toggles the three tile slots and the two separators by category. FULL_ROW and DOUBLE_ROW
     * show one slot, the two-tile categories show two slots with one separator, and THREE_SMALL
     * shows all five. GONE is used so hidden slots take up no width.
     */
    fun makeProperItemsVisible(view: View,
                               category: RowCategory) {
        Timber.d("makeProperItemsVisible")

        val item1Layout: RelativeLayout = view.findViewById(R.id.extra_service_item1)
        val item2Layout: RelativeLayout = view.findViewById(R.id.extra_service_item2)
        val item3Layout: RelativeLayout = view.findViewById(R.id.extra_service_item3)

        val separator1Layout: RelativeLayout = view.findViewById(R.id.extra_service_item_separator1)
        val separator2Layout: RelativeLayout = view.findViewById(R.id.extra_service_item_separator2)

        when (category) {
            // All five views are set in every branch, so nothing left over from an earlier binding
            // of this holder stays visible.
            RowCategory.FULL_ROW, RowCategory.DOUBLE_ROW -> {
                item1Layout.visibility = View.VISIBLE
                separator1Layout.visibility = View.GONE
                item2Layout.visibility = View.GONE
                separator2Layout.visibility = View.GONE
                item3Layout.visibility = View.GONE

            }
            RowCategory.HALF_HALF, RowCategory.BIG_SMALL, RowCategory.SMALL_BIG -> {
                item1Layout.visibility = View.VISIBLE
                separator1Layout.visibility = View.VISIBLE
                item2Layout.visibility = View.VISIBLE
                separator2Layout.visibility = View.GONE
                item3Layout.visibility = View.GONE
            }
            RowCategory.THREE_SMALL -> {
                item1Layout.visibility = View.VISIBLE
                separator1Layout.visibility = View.VISIBLE
                item2Layout.visibility = View.VISIBLE
                separator2Layout.visibility = View.VISIBLE
                item3Layout.visibility = View.VISIBLE
            }

        }
    }

    /**
     * One adapter item per row, null rows included. Those bind as FULL_ROW with an empty tile.
     */
    override fun getItemCount(): Int {
        return rows.size
    }


    /**
     * Fills one tile slot: it starts or clears the image, shows or hides the label, and replaces
     * the slot's click listener. Because it runs again on every bind, whatever the slot held
     * before is overwritten in each of these three parts.
     */
    fun fillPictureAndLabelOfItem(currentItem: ExtraService.Row.ExtraItem?,
                                  itemLayout: RelativeLayout,
                                  category: RowCategory,
                                  showBig: Boolean) {

        val progressBar: ProgressBar = itemLayout.findViewById(R.id.item_pb)
        val imageView: RoundedImageView = itemLayout.findViewById(R.id.item_iv)
        // A null item, a null pictureUrl and an empty pictureUrl all take the clearing branch.
        if (currentItem != null && !currentItem.pictureUrl.isNullOrEmpty()) {
            Timber.d("fillPictureAndLabelOfItem => pictureUrl is not empty.")
            progressBar.visibility = View.VISIBLE
            // The progress bar is made visible before the request starts. The listener and the
            // target get this adapter, the progress bar, the category and showBig, so they can
            // work out their own sizes and error image from the same values.
            Glide.with(itemLayout)
                .load(currentItem.pictureUrl)
                .listener(ImageLoadListener(this, progressBar, category, showBig, itemLayout, imageView))
                .into(ImageTarget(this, progressBar, imageView, category, showBig, currentItem))
        } else {
            // Clearing cancels any Glide request still pending for this recycled ImageView, so a
            // late image from an earlier row cannot land in this slot. Setting the drawable to
            // null also removes an image that has already loaded.
            Glide.with(itemLayout).clear(imageView)
            imageView.setImageDrawable(null)
            progressBar.visibility = View.GONE
        }

        val label: TextView = itemLayout.findViewById(R.id.item_tv)
        // Hides the label when the item is null, when its label is null or when the label is
        // empty. A label of only spaces still counts as present.
        if (currentItem?.label == null || currentItem?.label?.isEmpty() == true) {
            Timber.d("fillPictureAndLabelOfItem => label is empty")
            label.visibility = View.GONE
        } else {
            Timber.d("fillPictureAndLabelOfItem => label is not empty")
            label.visibility = View.VISIBLE
            label.text = currentItem?.label

            //hack to set label width on bottom of images
            val calculatedWidth = when (category) {

                // The label width follows the image width for the same slot. For example, on a
                // 1080 px screen with density 3, the full-row width is 1080 − 90 = 990 px, and a
                // THREE_SMALL label gets 316 px.
                RowCategory.FULL_ROW,
                RowCategory.DOUBLE_ROW -> {
                    sizeCalculator.generatedImageViewWidthFullRow
                }
                RowCategory.HALF_HALF -> {
                    sizeCalculator.generatedImageViewWidthTwoItemsHalfHalf
                }
                RowCategory.BIG_SMALL,
                RowCategory.SMALL_BIG -> {
                    if (showBig) {
                        sizeCalculator.generatedImageViewWidthTwoItemsBigLeft
                    } else {
                        sizeCalculator.generatedImageViewWidthTwoItemsSmallRight
                    }
                }
                RowCategory.THREE_SMALL -> {
                    sizeCalculator.generatedImageViewWidthThreeItems
                }
            }

            // Setting the width on the TextView fixes both its minimum and maximum width to this
            // pixel value, so longer text wraps under the image instead of widening the tile.
            label.width = calculatedWidth
        }

        // The click listener is set even for an empty slot. Clicking does nothing there, because
        // the let block runs only when the item is non-null.
        itemLayout.setOnClickListener {
            Timber.d("fillPictureAndLabelOfItem => onClick()")
            currentItem?.let {
                // The callback always receives NO_POSITION instead of the adapter position, so a
                // receiver can tell items apart only by the ExtraItem it gets.
                onItemClicked.onItemClicked(it, RecyclerView.NO_POSITION)
            }
        }


    }

    // Drawable shown for an item of the given size slot
    fun getErrorImage(category: RowCategory,
                      showBig: Boolean,
                      view: View): Drawable {
        // Picks the drawable by category. FULL_ROW and DOUBLE_ROW share one image, THREE_SMALL
        // reuses the small image, and BIG_SMALL or SMALL_BIG pick big or small from showBig.
        Timber.d(category.toString())
        val errorImage = when (category) {
            RowCategory.DOUBLE_ROW,
            RowCategory.FULL_ROW -> R.drawable.error_image_full_row
            RowCategory.HALF_HALF -> R.drawable.error_image_half
            RowCategory.BIG_SMALL,
            RowCategory.SMALL_BIG -> if (showBig) R.drawable.error_image_big else R.drawable.error_image_small
            RowCategory.THREE_SMALL -> R.drawable.error_image_small
        }
        // The !! turns a null result from ContextCompat.getDrawable into a NullPointerException
        // rather than returning null.
        return ContextCompat.getDrawable(view.context, errorImage)!!
    }

    /**
     * Builds layout params whose width is the slot width for the category and whose height keeps
     * the drawable's aspect ratio. The ratio is minimumHeight divided by intrinsicWidth.
     */
    fun calculateItemLayoutParams(category: RowCategory,
                                  showBig: Boolean,
                                  drawable: Drawable): RelativeLayout.LayoutParams {
        val params = when (category) {
            RowCategory.DOUBLE_ROW,
            RowCategory.FULL_ROW -> {
                // For example, a drawable with minimumHeight 200 and intrinsicWidth 400 gives a
                // ratio of 0.5, so a 990 px full-row width yields a height of 495 px.
                RelativeLayout.LayoutParams(sizeCalculator.generatedImageViewWidthFullRow,
                        sizeCalculator.getGeneratedImageViewHeight(sizeCalculator.divide(drawable.minimumHeight, drawable.intrinsicWidth),
                                sizeCalculator.generatedImageViewWidthFullRow))
            }
            RowCategory.HALF_HALF -> {
                RelativeLayout.LayoutParams(sizeCalculator.generatedImageViewWidthTwoItemsHalfHalf,
                        sizeCalculator.getGeneratedImageViewHeight(sizeCalculator.divide(drawable.minimumHeight, drawable.intrinsicWidth),
                                sizeCalculator.generatedImageViewWidthTwoItemsHalfHalf))
            }
            RowCategory.BIG_SMALL,
            RowCategory.SMALL_BIG -> {
                if (showBig) {
                    RelativeLayout.LayoutParams(sizeCalculator.generatedImageViewWidthTwoItemsBigLeft,
                            sizeCalculator.getGeneratedImageViewHeight(sizeCalculator.divide(drawable.minimumHeight, drawable.intrinsicWidth),
                                    sizeCalculator.generatedImageViewWidthTwoItemsBigLeft))
                } else {
                    RelativeLayout.LayoutParams(sizeCalculator.generatedImageViewWidthTwoItemsSmallRight,
                            sizeCalculator.getGeneratedImageViewHeight(sizeCalculator.divide(drawable.minimumHeight, drawable.intrinsicWidth),
                                    sizeCalculator.generatedImageViewWidthTwoItemsSmallRight))
                }
            }
            RowCategory.THREE_SMALL -> {
                RelativeLayout.LayoutParams(sizeCalculator.generatedImageViewWidthThreeItems,
                        sizeCalculator.getGeneratedImageViewHeight(sizeCalculator.divide(drawable.minimumHeight, drawable.intrinsicWidth),
                                sizeCalculator.generatedImageViewWidthThreeItems))
            }
        }
        // Width and height are logged here in pixels.
        Timber.d("calculateItemLayoutParams => Result width = ${params.width}")
        Timber.d("calculateItemLayoutParams => Result height = ${params.height}")
        return params
    }

    /**
     * viewType is not used, because every category shares the extra_service_row layout and binding
     * decides which slots show.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        Timber.d("onCreateViewHolder")
        // If inflation throws, the holder wraps this bare View, which contains none of the ids
        // that binding looks up.
        var view: View = View(parent.context)
        try {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.extra_service_row, parent, false)
        } catch (e: Exception) {
            Timber.e("onCreateViewHolder: Error in LayoutInflater")
            e.printStackTrace()
        }

        // The holder adds nothing to RecyclerView.ViewHolder, so binding finds the slot views
        // through findViewById on itemView each time.
        return ViewHolder(view)
    }


    /**
     * A plain holder with no cached child views.
     */
    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Splits the usable row width into tile and gap widths. Every share is cut off to a whole
     * pixel with toInt, so each row's parts add up to slightly less than the usable width.
     */
    internal class ItemSizeCalculator(private val phoneDisplay: Display) {


        /**
         * The margin is 30 px plus 20 dp converted through the system display density. With
         * density 3.0 that is 30 + 60 = 90 px, and toInt drops any fraction.
         */
        val phoneWidthMargin: Int
            get() {
                Timber.d("getPhoneWidthMargin")
                val extra = 30
                // Resources.getSystem() gives system-wide metrics, not those of the app's own
                // context.
                val phoneWidthMargin = extra + Resources.getSystem().displayMetrics.density * 20f
                Timber.d("getPhoneWidthMargin = > phoneWidthMargin = " + phoneWidthMargin.toInt())
                return phoneWidthMargin.toInt()
            }
        /**
         * Reads the current pixel width of phoneDisplay each time it is accessed, so the widths
         * follow the display's current metrics.
         */
        val phoneWidth: Int
            get() {
                Timber.d("getPhoneWidth")
                val display = DisplayMetrics()
                phoneDisplay.getMetrics(display)

                // The height is only logged; nothing in the sizing uses it.
                val phoneHeight = display.heightPixels
                Timber.d("getPhoneWidth => phoneHeight=$phoneHeight")

                val phoneWidth = display.widthPixels
                Timber.d("getPhoneWidth => phoneWidth=$phoneWidth")
                return phoneWidth
            }

        /**
         * The whole usable width goes to a single tile. On a 1080 px display with density 3 that
         * is 990 px.
         */
        val generatedImageViewWidthFullRow: Int
            get() {
                val rowWithoutMargin = phoneWidth - phoneWidthMargin
                val generatedImageViewWidth = rowWithoutMargin
                Timber.d("getGeneratedImageViewWidthFullRow = > generatedImageViewWidth = $generatedImageViewWidth")
                return generatedImageViewWidth
            }

        /**
         * Math.round on a Float gives the nearest Int. A NaN ratio rounds to 0, and an infinite
         * one rounds to Int.MAX_VALUE.
         */
        fun getGeneratedImageViewHeight(aspectRatio: Float, width: Int): Int {
            val generatedHeight = Math.round(aspectRatio * width)
            Timber.d("getGeneratedImageViewHeight => $generatedHeight")
            return generatedHeight
        }

        /**
         * Float division does not throw on a zero width. It returns Infinity for a positive height
         * and NaN for a zero height, and Drawable reports −1 as intrinsicWidth when it has no
         * intrinsic size.
         */
        fun divide(minHeight: Int,
                   intrinsicWidth: Int): Float {
            return minHeight.toFloat() / intrinsicWidth.toFloat()
        }


        /**
         * Three tiles take 32 percent each. With 990 px of usable width that is 316 px, and two 19
         * px gaps bring the row to 986 px.
         */
        val generatedImageViewWidthThreeItems: Int
            get() {
                val rowWithoutMargin = phoneWidth - phoneWidthMargin
                Timber.d("getGeneratedImageViewWidthThreeItems => rowWithoutMargin => $rowWithoutMargin")
                val generatedIvWidth = (rowWithoutMargin * .32).toInt()
                Timber.d("getGeneratedImageViewWidthThreeItems => generatedIvWidth  = > $generatedIvWidth")
                return generatedIvWidth
            }
        /**
         * The two THREE_SMALL separators each take 2 percent: 990 × 0.02 = 19.8, cut to 19 px.
         */
        val threeItemsWhiteSpace: Int
            get() {
                val rowWithoutMargin = phoneWidth - phoneWidthMargin
                Timber.d("getThreeItemsWhiteSpace =>  rowWithoutMargin = > $rowWithoutMargin")
                val generatedWhiteSpace = (rowWithoutMargin * .02).toInt()
                Timber.d("getThreeItemsWhiteSpace => generatedWhiteSpace = > $generatedWhiteSpace")
                return generatedWhiteSpace
            }
        /**
         * The big tile takes 66 percent: 990 × 0.66 = 653.4, cut to 653 px. Adding the 297 px
         * small tile and the 39 px gap gives 989 px.
         */
        val generatedImageViewWidthTwoItemsBigLeft: Int
            get() {
                val rowWithoutMargin = phoneWidth - phoneWidthMargin
                Timber.d("getGeneratedImageViewWidthTwoItemsBigLeft => getGeneratedImageViewWidthTwoItemsBigLeft => $rowWithoutMargin")
                val generatedIvWidth = (rowWithoutMargin * .66).toInt()
                Timber.d("getGeneratedImageViewWidthTwoItemsBigLeft => getGeneratedImageViewWidthTwoItemsBigLeft => $generatedIvWidth")
                return generatedIvWidth
            }
        /**
         * Each half tile takes 48 percent: 990 × 0.48 = 475.2, cut to 475 px. Two halves plus one
         * 39 px gap make 989 px.
         */
        val generatedImageViewWidthTwoItemsHalfHalf: Int
            get() {
                val rowWithoutMargin = phoneWidth - phoneWidthMargin
                Timber.d("getGeneratedImageViewWidthTwoItemsHalfHalf => rowWithoutMargin = $rowWithoutMargin")
                val generatedIvWidth = (rowWithoutMargin * .48).toInt()
                Timber.d("getGeneratedImageViewWidthTwoItemsHalfHalf => generatedIvWidth = $generatedIvWidth")
                return generatedIvWidth
            }
        /**
         * The single gap in two-tile rows takes 4 percent: 990 × 0.04 = 39.6, cut to 39 px.
         * HALF_HALF, BIG_SMALL and SMALL_BIG all use it.
         */
        val halfHalfWhiteSpace: Int
            get() {
                val rowWithoutMargin = phoneWidth - phoneWidthMargin
                Timber.d("getHalfHalfWhiteSpace => rowWithoutMargin = > $rowWithoutMargin")
                val generatedWhiteSpace = (rowWithoutMargin * .04).toInt()
                Timber.d("getHalfHalfWhiteSpace => generatedWhiteSpace  = >$generatedWhiteSpace")
                return generatedWhiteSpace
            }
        /**
         * The small tile next to a big one takes 30 percent: 990 × 0.3 = 297 px. SMALL_BIG puts it
         * on the left, BIG_SMALL on the right.
         */
        val generatedImageViewWidthTwoItemsSmallRight: Int
            get() {
                val rowWithoutMargin = phoneWidth - phoneWidthMargin
                Timber.d("getGeneratedImageViewWidthTwoItemsSmallRight => rowWithoutMargin => $rowWithoutMargin")
                val generatedIvWidth = (rowWithoutMargin * .3).toInt()
                Timber.d("getGeneratedImageViewWidthTwoItemsSmallRight => rowWithoutMargin => $generatedIvWidth")
                return generatedIvWidth
            }
    }


    /**
     * View type numbers returned by getItemViewType and matched in onBindViewHolder. Each category
     * needs its own distinct value.
     */
    companion object {
        private val TYPE_FULL_ROW = 1
        private val TYPE_HALF_HALF = 2
        private val TYPE_BIG_SMALL = 3
        private val TYPE_SMALL_BIG = 4
        private val TYPE_THREE_SMALL = 5
        private val TYPE_DOUBLE_ROW = 6
    }


}
