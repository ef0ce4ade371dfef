/*
 * Connects the reservation dialog's views for ButterKnife. The constructor finds the hour and
 * minute pickers, the day spinner and the confirm button in source and stores them in the dialog's
 * fields. It routes clicks on the confirm button and the close view to the dialog's onClick
 * through debouncing listeners. unbind clears those fields and listeners and may run only once.
 */
package com.tornevo.cytevia.views;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class SelectReservationDateDialog_ViewBinding implements Unbinder {
  private SelectReservationDateDialog target;

  private View viewConfirm;

  private View viewClose;

  public SelectReservationDateDialog_ViewBinding(final SelectReservationDateDialog target,
      View source) {
    this.target = target;

    View view;
    target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'hourPicker'", NumberPicker.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'minutePicker'", NumberPicker.class);
    target.selectDaySp = Utils.findRequiredViewAsType(source, R.id.select_day_spinner, "field 'selectDaySp'", Spinner.class);
    // Looked up once as a View so that the same reference becomes confirmBtn and also carries the
    // click listener.
    view = Utils.findRequiredView(source, R.id.confirm_btn_reservation_dialog, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn_reservation_dialog, "field 'confirmBtn'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close view has no field in the dialog; viewClose keeps it only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.close_reservation_dialog_iv, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectReservationDateDialog target = this.target;
    // target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hourPicker = null;
    target.minutePicker = null;
    target.selectDaySp = null;
    target.confirmBtn = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
