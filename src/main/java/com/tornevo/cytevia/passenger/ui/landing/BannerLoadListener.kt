/*
 * Logs whether a banner image request failed or succeeded and returns false from both callbacks,
 * so Glide still passes the outcome on to the request's target.
 */
package com.tornevo.cytevia.passenger.ui.landing

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import timber.log.Timber

class BannerLoadListener : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
    ): Boolean {
        Timber.e("loadBannerWithGlide => onLoadFailed")
        // Returning false lets Glide continue its normal failure handling on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        Timber.d("onResourceReady")
        // Returning false lets the target's own onResourceReady receive the drawable.
        return false
    }
}
