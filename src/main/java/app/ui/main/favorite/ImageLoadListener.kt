/*
 * Glide request listener for extra-service images. On failure it hides the progress bar and asks
 * ExtraServiceAdapter for an error drawable matching the category and expanded state. It then
 * sizes the image view to that drawable before showing it. Both callbacks return false, so Glide
 * still performs its normal target handling after they run.
 */
package app.ui.main.favorite

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.makeramen.roundedimageview.RoundedImageView
import com.tornevo.cytevia.passenger.data.model.RowCategory
import timber.log.Timber

class ImageLoadListener(
    private val helper: ExtraServiceAdapter,
    private val progressBar: ProgressBar,
    private val category: RowCategory,
    private val expanded: Boolean,
    private val view: View,
    private val imageView: RoundedImageView
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        Timber.d("loadImageIntoIv => Glide => listener => onLoadFailed()")
        progressBar.visibility = View.GONE
        val errorDrawable = helper.getErrorImage(category, expanded, view)
        // The layout params come from the error drawable, so the view is sized for it rather than
        // for the image that failed. requestLayout then applies the new size.
        imageView.layoutParams =
            helper.calculateItemLayoutParams(category, expanded, errorDrawable)
        imageView.requestLayout()
        imageView.setImageDrawable(errorDrawable)
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        Timber.d("loadImageIntoIv => Glide => listener => onResourceReady()")
        return false
    }
}
