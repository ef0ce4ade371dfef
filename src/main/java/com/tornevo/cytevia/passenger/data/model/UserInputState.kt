/*
 * Declares input stages in order, and ordinal and compareTo follow that order, so inserting a
 * stage shifts every later value.
 */
package com.tornevo.cytevia.passenger.data.model

enum class UserInputState {
    PRE_STATE,
    PICK_UP,
    DROP_OFF_ONE,
    DROP_OFF_TWO,
    DROP_OFF_THREE,
    DROP_OFF_FOUR,
    RETURN_TO_PICK_UP,
    READY_FOR_GETTING_RIDE,
}
