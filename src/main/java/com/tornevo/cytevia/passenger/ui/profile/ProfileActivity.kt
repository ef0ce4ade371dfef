/*
 * Loads the profile, shows its phone number and name, and saves an edited name. getProfile is
 * observed for the activity's life, and each value is kept in profile because the update call
 * needs it. On submit the name is trimmed and checked, and a wait dialog shows while the update
 * runs. Success moves on according to the entry flag, and a known error shows in a snackbar.
 */
package com.tornevo.cytevia.passenger.ui.profile

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.data.common.Resource
import app.ride.sources.PassengerSource
import app.ui.base.BaseActivity
import app.util.EventObserver
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.UserProfile
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import javax.inject.Inject

/**
 * Shows the passenger's phone number and takes the name. Opened with "isNotVerified" (launcher,
 * verification) it goes on to MainActivity; opened from the main menu it returns there.
 */
class ProfileActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: PassengerSource
    private var profile: UserProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(PassengerSource::class.java)

        findViewById<MaterialTextView>(R.id.toolbarTitle).text = getString(R.string.profile)
        findViewById<AppCompatImageView>(R.id.closeActivityIv).setOnClickListener { finish() }
        findViewById<MaterialButton>(R.id.submitChangesBtnProfile).setOnClickListener { submitProfile() }

        // A null profile clears both fields, and every new value overwrites whatever name the user
        // has typed.
        viewModel.getProfile().observe(this, Observer {
            profile = it
            findViewById<MaterialTextView>(R.id.userPhoneNumberTvProfileActivity).text = it?.phone
            findViewById<AppCompatEditText>(R.id.userProfileNameEtProfileActivity).setText(it?.fullName)
        })
    }

    private fun submitProfile() {
        val nameEt = findViewById<AppCompatEditText>(R.id.userProfileNameEtProfileActivity)
        // The name is trimmed first, so a name of only spaces counts as empty.
        val name = nameEt.text.toString().trim()
        if (name.isEmpty()) {
            nameEt.error = getString(R.string.profile_name_empty)
            return
        }
        // Until the first profile value arrives, submit does nothing and shows no error.
        viewModel.updateProfile(profile ?: return, name).observe(this, EventObserver { result ->
            when (result.status) {
                Resource.Status.LOADING -> showWaitDialog()
                Resource.Status.SUCCESS -> {
                    dismissDialog()
                    goToMain()
                }
                Resource.Status.ERROR -> {
                    dismissDialog()
                    val error = result.error
                    // Errors of other types close the dialog without a message.
                    if (error is CyteviaExceptions) showErrorSnackbar(nameEt, getCyteviaErrorMessage(error))
                }
            }
        })
    }

    private fun goToMain() {
        // With isNotVerified the flow goes on into MainActivity; otherwise the caller gets
        // PROFILE_UPDATE_RESULT_CODE through the activity result.
        if (intent.getBooleanExtra("isNotVerified", false)) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            setResult(MainActivity.PROFILE_UPDATE_RESULT_CODE)
        }
        finish()
    }
}
