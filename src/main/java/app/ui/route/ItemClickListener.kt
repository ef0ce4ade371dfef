/*
 * Callback for a row click, passing the row's item and index.
 */
package app.ui.route

/**
 * A list row was clicked: the row's item and its position.
 */
fun interface ItemClickListener<T> {
    fun onItemClicked(item: T, position: Int)
}
