/*
 * Connects a WaitingTimeDialog to its layout. The constructor finds the request button, number
 * picker and close image in the source view, stores the first two on the target, and sends clicks
 * on the button and the image to the target's onClick. unbind reverses this once, and a second
 * call throws.
 */
package com.tornevo.cytevia.views;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class WaitingTimeDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also marks whether the bindings are still live.
   */
  private WaitingTimeDialog target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View viewWaitingTimeRequestButton;

  private View viewCloseWaitingTimeDialog;

  public WaitingTimeDialog_ViewBinding(final WaitingTimeDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.waiting_time_request_btn, "field 'waitingTimeRequestButton' and method 'onClick'");
    target.waitingTimeRequestButton = Utils.castView(view, R.id.waiting_time_request_btn, "field 'waitingTimeRequestButton'", Button.class);
    viewWaitingTimeRequestButton = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.waiting_number_picker, "field 'numberPicker'", NumberPicker.class);
    // The close image only gets a listener and is never stored on the target.
    view = Utils.findRequiredView(source, R.id.close_waiting_time_dialog_iv, "method 'onClick'");
    viewCloseWaitingTimeDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WaitingTimeDialog target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waitingTimeRequestButton = null;
    target.numberPicker = null;

    // Removing the listeners stops the views from calling back into the released dialog.
    viewWaitingTimeRequestButton.setOnClickListener(null);
    viewWaitingTimeRequestButton = null;
    viewCloseWaitingTimeDialog.setOnClickListener(null);
    viewCloseWaitingTimeDialog = null;
  }
}
