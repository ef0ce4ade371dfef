package app.util

import app.ui.route.ItemClickListener

/**
 * Another name of ItemClickListener: a list row was clicked (item, position).
 */
typealias OnItemClickListener<T> = ItemClickListener<T>
