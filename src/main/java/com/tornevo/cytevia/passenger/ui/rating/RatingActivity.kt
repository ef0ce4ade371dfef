/*
 * Shows the driver and car of a ride, collects two star ratings and a comment, and submits them
 * through the DataHolder view model. The names, the image and the submit call all come from that
 * view model. The submission returns an observable stream of Resource events. LOADING disables the
 * rate button and ERROR enables it again. SUCCESS deletes the stored ride and ride request, opens
 * MainActivity and finishes the rest of the task.
 */
package com.tornevo.cytevia.passenger.ui.rating

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.resource.ids.ViewIds
import app.data.common.Resource
import app.ui.base.BaseActivity
import app.ride.holders.DataHolder
import app.util.EventObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import javax.inject.Inject
import timber.log.Timber

class RatingActivity : BaseActivity() {

    /**
     * This must be injected before onCreate reaches the view model lookup, or reading the lateinit
     * property throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var viewModel: DataHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)
        // The view model is scoped to this activity, so it outlives configuration changes of this
        // screen.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(DataHolder::class.java)

        // This block hides the toolbar's close icon and sets the toolbar title to the rating
        // string.
        findViewById<View>(ViewIds.ratingToolbar).apply {
            findViewById<View>(ViewIds.ratingToolbar).apply {

                findViewById<AppCompatImageView>(ViewIds.closeActivityIv).apply {
                    visibility = View.GONE
                }
                findViewById<MaterialTextView>(ViewIds.toolbarTitle).apply {
                    text = getString(R.string.rating)
                }
            }
        }
        findViewById<TextView>(ViewIds.ratingDriverNameTv).apply {
            text = viewModel.getDriverName()
        }
        findViewById<TextView>(ViewIds.ratingCarNameTv).apply {
            text = viewModel.getCarName()
        }

        // These options become the defaults for this activity's Glide request manager. They give a
        // centered crop, the driver_thumbnail placeholder while loading, disk caching of all data
        // and high priority.
        val requestOptions = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.driver_thumbnail)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
        val requestManager = Glide.with(this as Activity)
        requestManager.applyDefaultRequestOptions(requestOptions)
        val requestBuilder = requestManager.asDrawable()
        // The driver image from the view model is loaded into the rounded image view below.
        requestBuilder.load(viewModel.getDriverImage())
        requestBuilder
            .centerCrop()
            .into(findViewById<RoundedImageView>(ViewIds.ratingDriverImageIv))

        // Both ratings and the comment are read when the button is clicked, not when the screen is
        // created. Each rating is cut to an Int, so 3.5 stars is sent as 3.
        findViewById<MaterialButton>(ViewIds.rateBtn).setOnClickListener {
            viewModel.rateRide(
                findViewById<AppCompatRatingBar>(ViewIds.ratingDriverRatingBar).rating.toInt(),
                findViewById<AppCompatRatingBar>(ViewIds.ratingCarRatingBar).rating.toInt(),
                findViewById<TextInputEditText>(ViewIds.commentEt).text.toString()
            ).observe(this, EventObserver { resource ->
                when(resource.status) {
                    Resource.Status.SUCCESS -> {
                        Timber.d("Success")
                        clearRideAndGoHome()
                    }
                    // The button is disabled so the same rating is not sent again while a request
                    // is pending.
                    Resource.Status.LOADING -> {
                        Timber.d("Loading...")
                        findViewById<MaterialButton>(ViewIds.rateBtn).apply {
                            isEnabled = false
                        }
                    }
                    // The button is enabled again so the user can retry after a failure.
                    Resource.Status.ERROR -> {
                        Timber.e("Failed ${resource.error}")
                        findViewById<MaterialButton>(ViewIds.rateBtn).apply {
                            isEnabled = true
                        }
                    }
                }
            })
        }
    }

    /**
     * The ride data is deleted before MainActivity starts. finishAffinity then finishes this
     * activity and the ones below it that share its affinity, so pressing back in MainActivity
     * does not return to this rating screen.
     */
    fun clearRideAndGoHome() {
        Timber.d("BEZINGA => deleteRideAndRideRequest")
        viewModel.deleteRideAndRideRequest()
        Timber.d("BEZINGA => deleteRideAndRideRequest => ride and rideRequest tables cleared")
        startActivity(Intent(this, MainActivity::class.java))
        finishAffinity()
    }
}
