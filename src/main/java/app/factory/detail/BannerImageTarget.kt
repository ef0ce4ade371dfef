/*
 * Glide target that sizes the looking-for-driver banner to the activity's bannerWidth while
 * keeping the image's aspect ratio, then shows the loaded drawable in it.
 */
package app.factory.detail

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tornevo.cytevia.passenger.ui.looking_for_driver.LookingForDriverActivity

import app.resource.ids.ViewIds
import timber.log.Timber


class BannerImageTarget(private val activity: LookingForDriverActivity) :
        CustomTarget<Drawable>() {
    override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
    ) {

        Timber.d("loadBannerWithGlide => onResourceReady")

        // Height over width; for example, a drawable 600 wide and 300 high gives 0.5, so with a
        // bannerWidth of 1080 the banner becomes 1080x540.
        val ratioNew =
                resource.intrinsicHeight.toFloat() / resource.intrinsicWidth.toFloat()

        val height: Int = Math.round(ratioNew * activity.bannerWidth)
        val adParams = FrameLayout.LayoutParams(activity.bannerWidth, height)
        adParams.gravity = Gravity.CENTER

        // The layout params are set before the drawable, so the view takes the scaled size,
        // centred by the FrameLayout gravity.
        activity.findViewById<ImageView>(ViewIds.bannerIvLookingForDriver).layoutParams =
                adParams

        activity.findViewById<AppCompatImageView>(ViewIds.bannerIvLookingForDriver)
                .setImageDrawable(resource)
    }

    /**
     * Nothing is cleared here, so the last drawable stays on the view.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
