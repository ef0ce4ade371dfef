/*
 * Callback for the activity's bottom sheet that turns a new state value into an action. The value
 * 1 hides the current-location button, and 3 calls access$9400. The value 4 calls access$4900 with
 * bottomSheetHeight plus 10 dp converted to pixels. For 5, access$4900 gets 0, but only in two
 * cases: the input state is PICK_UP, or it is DROP_OFF_ONE with no favorite locations. The
 * a(float) override does nothing.
 */
package com.tornevo.cytevia.activities;

import android.support.design.widget.BottomSheetBehavior;

import com.tornevo.cytevia.state.input.UserInputState;
import com.tornevo.cytevia.utils.ConverterUtil;

class NewMainMapActivity$3 extends BottomSheetBehavior.BottomSheetCallback {
    final NewMainMapActivity activity;

    NewMainMapActivity$3(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int newState) {
        switch (newState) {
            case 1:
                NewMainMapActivity$3.this.activity.hideCurrentLocationButton();
                return;
            case 3:
                NewMainMapActivity.access$9400( NewMainMapActivity$3.this.activity);
                return;
            case 4:
                // The 10 dp margin is converted to pixels for this activity before it is added, so
                // the offset stays consistent across screen densities.
                NewMainMapActivity.access$4900( NewMainMapActivity$3.this.activity, NewMainMapActivity$3.this.activity.bottomSheetHeight +  ConverterUtil.dipToPixelsInInt( NewMainMapActivity$3.this.activity, 10.0f));
                return;
            case 5:
                // With no input state stack, value 5 does nothing.
                if ( NewMainMapActivity$3.this.activity.userInputStateStack != null) {
                    // The enum values are compared by identity, which works the same as equals for
                    // enum constants.
                    if ( NewMainMapActivity$3.this.activity.userInputStateStack.peek() == UserInputState.PICK_UP) {
                        NewMainMapActivity.access$4900( NewMainMapActivity$3.this.activity, 0);
                        return;
                    } else if ( NewMainMapActivity$3.this.activity.userInputStateStack.peek() == UserInputState.DROP_OFF_ONE && NewMainMapActivity$3.this.activity.favoriteLocations.size() == 0) {
                        NewMainMapActivity.access$4900( NewMainMapActivity$3.this.activity, 0);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void a(float slideOffset) {
    }
}
