/*
 * The keys are the exact constant names, underscores included, such as "Action_Or_URL".
 */
package com.tornevo.cytevia.passenger.helpers

/**
 * Names of the notification extras the launcher reads; toString() gives the extra's key.
 */
enum class ExtraKey {
    Category, Action_Or_URL
}
