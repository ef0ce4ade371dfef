/*
 * A click listener whose handler ignores every click, including a null view.
 */
package app.factory.state

import android.view.View

object EmptyClickListener : View.OnClickListener {
	override fun onClick(view: View?) {}
}
