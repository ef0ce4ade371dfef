/*
 * Shows a banner page built from intent extras: image, title, text, category, clickable image,
 * action URL and a notification-origin flag. onCreate reads the extras and records the screen
 * width; onResume loads the banner at full screen width with its aspect ratio kept and, for
 * clickable campaigns, also loads a clickable image or falls back to a colored overlay with a
 * visible text view. Taps on the banner or that text open actionUrl in a viewer for clickable
 * campaigns and otherwise go to LauncherActivity. Close and back finish only this screen when
 * calledFromFcm is set and otherwise open LauncherActivity first.
 */
package com.tornevo.cytevia.passenger.ui.landing

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.client.passenger.core.common.BannerExtra
import com.tornevo.cytevia.passenger.helpers.BannerType
import app.util.DimensionUtils
import app.ui.landing.GlideLoadListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import kotlin.math.roundToInt
import timber.log.Timber

class LandingActivity : AppCompatActivity(), View.OnClickListener {

    private var category: String? = null
    private var title: String? = null
    private var imageUrl: String? = null
    private var text: String? = null
    private var actionUrl: String? = null
    private var clickableImage: String? = null
    /**
     * Read from the "Called_From_Fcm" extra, defaulting to false.
     */
    private var calledFromFcm: Boolean = false
    private var screenWidth: Int? = null
    /**
     * Set in onCreate; the banner's onResourceReady unwraps it with !!, which works because
     * onCreate always runs before onResume starts any load.
     */
    private var bannerWidth: Int? = null
    /**
     * Holds the height computed from the last loaded banner.
     */
    var bannerHeight: Int? = null
    /**
     * Filled in onCreate with the current display size.
     */
    private val displayMetrics = DisplayMetrics()


    override fun onBackPressed() {
        BackPressHandler.handle()
        // When opened from a notification, back only closes this screen; otherwise it opens
        // LauncherActivity and then finishes this one.
        if (calledFromFcm) return finish()
        startActivity(Intent(this, LauncherActivity::class.java))
        finish()
    }

    override fun onClick(v: View?) {
        // Each branch looks up a view only to read its resource id, so the tapped view is matched
        // by id; the banner image and clickable text share one branch.
        when (v?.id) {
            findViewById<MaterialTextView>(R.id.clickableTvLandingPage).id,
            findViewById<AppCompatImageView>(R.id.bannerIvLandingPage).id -> {
                // Category is compared with the enum's string form, so the extra must hold exactly
                // that text.
                if (category == BannerType.Clickable_Campaign.toString()) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(actionUrl)
                        )
                    )
                } else {
                    // Any other category, or none, sends a tap to the launcher and closes this
                    // screen.
                    startActivity(Intent(this, LauncherActivity::class.java))
                    finish()
                }
            }
            findViewById<AppCompatImageView>(R.id.closeActivityIv).id -> {
                // Same exit rule as onBackPressed, without the BackPressHandler call.
                if (calledFromFcm) return finish()
                startActivity(Intent(this, LauncherActivity::class.java))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing_page)

        Timber.d("getDataFromIntent")
        // Without extras every banner field stays null and calledFromFcm stays false.
        if (intent.extras != null) {
            Timber.d("getDataFromIntent => if has data ")
            imageUrl = intent.extras?.getString(BannerExtra.Image_URL.toString())
            title = intent.extras?.getString(BannerExtra.Title.toString())
            text = intent.extras?.getString(BannerExtra.Text.toString())
            category = intent.extras?.getString(BannerExtra.Category.toString())
            clickableImage = intent.getStringExtra(BannerExtra.Clickable_Image.toString())
            actionUrl = intent.getStringExtra(BannerExtra.Action_Or_URL.toString())
            calledFromFcm = intent.getBooleanExtra("Called_From_Fcm", false)
        }

        // Fills displayMetrics before its width is read below.
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // setup max layout size
        Timber.d("generateWidth")
        screenWidth = displayMetrics.widthPixels
        DimensionUtils.dpToPx(this, 16f)
        // The banner spans the full screen width in pixels, for example 1080 on a 1080-pixel-wide
        // display.
        bannerWidth = screenWidth as Int


        // setup onClicks
        Timber.d("setupListeners")
        findViewById<AppCompatImageView>(R.id.bannerIvLandingPage).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.closeActivityIv).setOnClickListener(this)
        findViewById<MaterialTextView>(R.id.clickableTvLandingPage).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()

        // If the intent had no Category extra, the plain banner branch below is taken.
        if (category == BannerType.Clickable_Campaign.toString()) {
            imageUrl?.let { loadBannerImage(it) }
            if (clickableImage != null) {
                Timber.d("loadClickableUrlWithGlide")
                Glide.with(this)
                    .asDrawable()
                    .load(clickableImage)
                    .override(720, 480)
                    .listener(GlideLoadListener(this))
                    .into(findViewById<AppCompatImageView>(R.id.clickIvLandingPage))
            } else {
                // With no clickable image, a brand-colored background and the clickable text stand
                // in for it.
                showClickableOverlay()
            }
        } else {
            imageUrl?.let { loadBannerImage(it) }
        }

        // update title and text views
        Timber.d("setTitleAndImage")
        // Null text or title leaves the view empty.
        findViewById<MaterialTextView>(R.id.messageTvLandingPage).text = text
        findViewById<MaterialTextView>(R.id.toolbarTitle).text = title
    }

    fun showClickableOverlay() {
        findViewById<AppCompatImageView>(R.id.clickIvLandingPage)
            .setBackgroundColor(
                ContextCompat.getColor(
                    this, R.color.brandColor
                )
            )
        findViewById<MaterialTextView>(R.id.clickableTvLandingPage)
            .visibility = View.VISIBLE
    }

    /**
     * Loads into a CustomTarget instead of straight into the view so the layout size can be set
     * from the decoded image before it is shown.
     */
    private fun loadBannerImage(link: String) {
        Timber.d("loadBannerWithGlide")
        Glide.with(this)
            .asDrawable()
            .load(link)
            .override(720, 480)
            .listener(BannerLoadListener())
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    val originalHeight = resource.intrinsicHeight.toFloat()
                    val originalWidth = resource.intrinsicWidth.toFloat()
                    // Height over width, for example 360/720 = 0.5; with bannerWidth 1080 the
                    // height becomes 540.
                    val proportion = originalHeight / originalWidth
                    val newWidth = bannerWidth?.toFloat()
                    val newHeight = newWidth!!.times(proportion)
                    bannerHeight = newHeight.roundToInt()
                    // The new params replace the view's own, fixing it at the computed width and
                    // height.
                    val layoutParams = FrameLayout.LayoutParams(
                        bannerWidth!!, bannerHeight!!
                    )
                    // Centers the banner inside its parent.
                    layoutParams.gravity = Gravity.CENTER
                    findViewById<AppCompatImageView>(R.id.bannerIvLandingPage).layoutParams =
                        layoutParams
                    findViewById<AppCompatImageView>(R.id.bannerIvLandingPage).setImageDrawable(
                        resource
                    )
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }
}
