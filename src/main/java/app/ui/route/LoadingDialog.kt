/*
 * A modal spinner dialog with no title, a transparent window and no way for the user to dismiss
 * it.
 */
package app.ui.route

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * A borderless wait spinner over the screen; the screen shows it and cancels it itself, so the
 * user cannot dismiss it.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        // This must come before setContentView, because the platform rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
    }
}
