/*
 * Callback a paged list fires when its last row is reached.
 */
package app.ui.route

/**
 * A paged list reached its last row: the owner loads the next page.
 */
fun interface ActivityResultListener {
    fun onLoadMore()
}
