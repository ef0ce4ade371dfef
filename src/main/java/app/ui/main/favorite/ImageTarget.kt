/*
 * Glide target that receives a loaded extra-service drawable. It hides the progress bar and
 * resizes the image view through ExtraServiceAdapter from the category, expanded flag and
 * drawable. It then shows the drawable, greyed out when the item is disabled.
 */
package app.ui.main.favorite

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.makeramen.roundedimageview.RoundedImageView
import com.tornevo.cytevia.passenger.data.model.ExtraService
import com.tornevo.cytevia.passenger.data.model.RowCategory
import timber.log.Timber

class ImageTarget(
    private val helper: ExtraServiceAdapter,
    private val progressBar: ProgressBar,
    private val imageView: RoundedImageView,
    private val category: RowCategory,
    private val expanded: Boolean,
    private val extraItem: ExtraService.Row.ExtraItem
) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        Timber.d("loadImageIntoIv => Glide => into => onResourceReady()")
        progressBar.visibility = View.GONE

        imageView.layoutParams =
            helper.calculateItemLayoutParams(category, expanded, resource)

        imageView.setImageDrawable(resource)

        // Only an explicit false greys the image; null or true clears any filter, which also
        // removes grey left on a reused view.
        if (extraItem.enable == false)
            helper.convertImageViewToGrayScale(imageView)
        else imageView.clearColorFilter()
    }

    /**
     * Only logs; the image view keeps the drawable it was last given.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        Timber.d("loadImageIntoIv => Glide => into => onLoadCleared()")
    }
}
