/*
 * Callback fired when a route row's swap button is tapped.
 */
package app.ui.route

/**
 * The swap button of a route row was tapped.
 */
fun interface OnSwapClickListener {
    fun onSwapClicked()
}
