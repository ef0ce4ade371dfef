/*
 * Six named row layout constants; nothing in these files interprets them.
 */
package com.tornevo.cytevia.passenger.data.model

enum class RowCategory {
    FULL_ROW,
    HALF_HALF,
    BIG_SMALL,
    SMALL_BIG,
    THREE_SMALL,
    DOUBLE_ROW
}
