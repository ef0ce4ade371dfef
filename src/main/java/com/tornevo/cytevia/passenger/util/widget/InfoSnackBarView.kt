/*
 * Snackbar content view that inflates snackbar_info_layout into itself. It shows a message through
 * setText and, via showAction, reveals an action button that runs the given lambda on each click.
 * The ContentViewCallback animation hooks are empty, so no content animation runs.
 */
package com.tornevo.cytevia.passenger.util.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.ContentViewCallback
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

class InfoSnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ContentViewCallback {
    /**
     * View.inflate with this as root attaches the layout and returns this FrameLayout, so the
     * lookups below search the inflated children.
     */
    var view: View = View.inflate(context, R.layout.snackbar_info_layout, this)
    fun reset() {}

    fun setText(reason: String) {
        view.findViewById<MaterialTextView>(R.id.snackMessageTv).text = reason
    }

    override fun animateContentIn(delay: Int, duration: Int) {}

    override fun animateContentOut(delay: Int, duration: Int) {}

    fun showAction(actionName: String, function: () -> Unit) {
        view.findViewById<MaterialButton>(R.id.snackActionBtn).apply {
            visibility = VISIBLE
            text = actionName
            setOnClickListener(ActionClickListener(function))
        }
    }

    class ActionClickListener(val function: ()-> Unit): View.OnClickListener {
        override fun onClick(view: View?) {
            function()
        }
    }
}
