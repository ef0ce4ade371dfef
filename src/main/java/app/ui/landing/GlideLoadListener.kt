/*
 * Reports the outcome of a Glide image load back to the landing activity's views. A failed load
 * makes the activity show its clickable overlay. A ready image hides the clickable text view on
 * the landing page.
 */
package app.ui.landing

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.ui.landing.LandingActivity
import app.resource.ids.ViewIds
import timber.log.Timber

class GlideLoadListener(private val activity: LandingActivity) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean,
    ): Boolean {
        Timber.e("loadClickableUrlWithGlide => onLoadFailed")
        activity.showClickableOverlay()
        // Returning false in both callbacks lets Glide carry on as usual, setting the error
        // drawable or the loaded image on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean,
    ): Boolean {
        Timber.d("loadClickableUrlWithGlide => onResourceReady")
        activity.findViewById<MaterialTextView>(ViewIds.clickableTvLandingPage).visibility =
            View.GONE
        return false
    }
}
