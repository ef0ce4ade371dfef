package com.tornevo.cytevia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.tornevo.cytevia.passenger.R;

public class SegmentedRadioGroup extends RadioGroup {
    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are attached. Children added later get no segment
        // background.
        super.onFinishInflate();
        int count = super.getChildCount();
        // With zero children nothing is changed.
        if (count > 1) {
            // Change corners of the left most child
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left_new);

            // in between children have no corners
            for (int i = 1; i < count - 1; i++) {
                super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
            }
            // Change corners of the right most child
            super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right_new);
        } else if (count == 1) {
            // there is only one child. change the corners to be fully rounded.
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_button_new);
        }
    }
}
