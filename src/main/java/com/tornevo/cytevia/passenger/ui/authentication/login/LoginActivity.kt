/*
 * Shows the phone-number login form. It wires a click listener to the login button and an
 * editor-action listener to the phone field, and passes each one this activity. The login result
 * LiveData is observed through LoginResultObserver. enableLoginForm and openVerification are
 * public, and the companion exposes both as helpers that take the activity, so outside handlers
 * can reopen the form or move on to code verification.
 */
package com.tornevo.cytevia.passenger.ui.authentication.login

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.injection.session.LoginClickListener
import app.injection.session.LoginEditorActionListener
import app.injection.session.LoginResultObserver
import app.injection.session.LoginViewModel
import app.ui.base.BaseActivity
import app.util.EventObserver
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.authentication.verification.VerificationActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {
    // ::::::::::::::::::::::::::::::::::::
    // ::::::::: INJECTIONS ::::::::::::
    // ::::::::::::::::::::::::::::::::::::

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Obtained through the injected factory, so it must not be read before onCreate has assigned
    // it.
    lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        viewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(LoginViewModel::class.java)

        // Focus starts on the phone field so the user can type at once.
        phoneNumberEt.requestFocus()
        loginBtn.setOnClickListener(LoginClickListener(this))
        phoneNumberEt.setOnEditorActionListener(LoginEditorActionListener(this))
        // Tied to this activity's lifecycle, so results are delivered only while it is started and
        // stop after it is destroyed.
        viewModel.getLoginResult().observe(this, EventObserver(LoginResultObserver(this)))
    }

    // Only turns controls back on; switching them off happens outside this file.
    fun enableLoginForm() {
        loginBtn.isClickable = true
        loginBtn.isEnabled = true
        phoneNumberEt.isClickable = true
        phoneNumberEt.isFocusableInTouchMode = true
    }

    // Reads the phone text when called and passes it as "phone_number", the extra
    // VerificationActivity reads. finish() removes login from the back stack.
    fun openVerification() {
        val intent = Intent(this, VerificationActivity::class.java)
        val phoneNumber = phoneNumberEt.text.toString()
        startActivity(intent.putExtra("phone_number", phoneNumber))
        finish()
    }

    companion object {
        fun openVerificationFrom(activity: LoginActivity) = activity.openVerification()

        fun enableLoginForm(activity: LoginActivity) = activity.enableLoginForm()
    }
}
