/*
 * Logs the user out from a bottom sheet button. It closes the sheet, asks the view model to log
 * out and, once the returned LiveData emits, opens the login screen in a fresh task and finishes
 * the main activity.
 */
package app.factory.state

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import timber.log.Timber

class LogoutClickListener(
    val mainActivity: MainActivity,
    val dialog: BottomSheetDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // The observer is tied to mainActivity's lifecycle. The emitted Boolean is only logged, so
        // any emitted value leads to the login screen.
        mainActivity.viewModel.logout().observe(mainActivity, Observer<Boolean> {
            Timber.d("Success => $it")
            mainActivity.startActivity(Intent(mainActivity, LoginActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK clears the existing task, so Back cannot return to the
                // main screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })

            mainActivity.finish()
        })
    }
}
