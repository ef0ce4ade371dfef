/*
 * Lists the four screens the launcher can send a passenger to.
 */
package app.factory.launcher

/**
 * The screen the launcher opens for the passenger's active ride.
 */
enum class LauncherDestination {
    MAIN, ONGOING, LOOKING_FOR_DRIVER, RATING
}
