/*
 * When the dialog appears, focus moves to the given edit text before the activity and dialog are
 * passed on.
 */
package app.factory.state

import android.content.DialogInterface
import androidx.appcompat.widget.AppCompatEditText
import com.tornevo.cytevia.passenger.ui.main.MainActivity

class DialogShowListener(private val activity: MainActivity,
                         private val editText: AppCompatEditText): DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        editText.requestFocus()
        // The non-null assertion throws if the dialog arrives as null.
        p.e.a.c.e0.d.a(activity, dialog!!)
    }
}
