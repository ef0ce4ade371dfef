/*
 * Seven states in declaration order, from PICK_UP to READY_FOR_GETTING_RIDE.
 */
package com.tornevo.cytevia.statics.states;

public enum  UserInputState {
    PICK_UP,
    DROP_OFF_ONE,
    DROP_OFF_TWO,
    DROP_OFF_THREE,
    DROP_OFF_FOUR,
    RETURN_TO_PICK_UP,
    READY_FOR_GETTING_RIDE
}
