/*
 * Shows a dialog with a wheel of ten fixed waiting-time choices and reports the chosen one, in
 * minutes, to a listener. onCreate inflates the layout, binds the views and sets up the picker.
 * onClick either just dismisses, or passes the minutes at the picker's current index to the
 * listener and then dismisses.
 */
package com.tornevo.cytevia.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.stetho.R;

public class WaitingTimeDialog extends android.support.v7.app.b_2 {
    @BindView(com.tornevo.cytevia.passenger.R.id.waiting_number_picker)
    NumberPicker numberPicker;

    @BindView(com.tornevo.cytevia.passenger.R.id.waiting_time_request_btn)
    Button waitingTimeRequestButton;

    /**
     * These are the picker's labels, and entry i must describe waitingTimeMinutes[i] because the
     * picker index is used to read the minutes.
     */
    private String[] waitingTimeLabels = {"\u06f1\u06f0 \u062f\u0642\u06cc\u0642\u0647", "\u06f2\u06f0 \u062f\u0642\u06cc\u0642\u0647",
            "\u06f3\u06f0 \u062f\u0642\u06cc\u0642\u0647", "\u06f4\u06f5 \u062f\u0642\u06cc\u0642\u0647",
            "\u06f1 \u0633\u0627\u0639\u062a",
            "\u06f1 \u0633\u0627\u0639\u062a \u0648 \u06f3\u06f0 \u062f\u0642\u06cc\u0642\u0647",
            "\u06f2 \u0633\u0627\u0639\u062a",
            "\u06f2 \u0633\u0627\u0639\u062a \u0648 \u06f3\u06f0 \u062f\u0642\u06cc\u0642\u0647",
            "\u06f3 \u0633\u0627\u0639\u062a",
            "\u06f3 \u0633\u0627\u0639\u062a \u0648 \u06f3\u06f0 \u062f\u0642\u06cc\u0642\u0647"};

    private int[] waitingTimeMinutes = {10, 20, 30, 45, 60, 90, 120, 150, 180, 210};

    WaitingTimeListener listener;

    public WaitingTimeDialog(Context context, WaitingTimeListener listener) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.tornevo.cytevia.passenger.R.layout.dialog_waiting_time_picker);
        ButterKnife.bind(this);

        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(waitingTimeLabels.length - 1);
        // The range 0 to 9 matches the ten labels, which setDisplayedValues needs, and the picker
        // starts at index 1, the 20-minute choice.
        numberPicker.setValue(1);
        numberPicker.setDisplayedValues(waitingTimeLabels);
        // Without wrapping, scrolling stops at the 10-minute and 210-minute ends.
        numberPicker.setWrapSelectorWheel(false);

    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case com.tornevo.cytevia.passenger.R.id.close_waiting_time_dialog_iv:
                dismiss();
                break;

            case com.tornevo.cytevia.passenger.R.id.waiting_time_request_btn:
                // The picker index reads the minutes array, so index 4 sends 60, and the second
                // argument is always 0 here.
                listener.onWaitingTimeSelected(waitingTimeMinutes[numberPicker.getValue()], 0l);
                dismiss();
                break;
        }
    }

}
