package app.ui.route

/**
 * The route adapters take their swap listener under this name.
 */
typealias RouteSwapCallback = OnSwapClickListener
