/*
 * Wires a RequestWaitingTimeDialog to its layout. The constructor looks up each view by id in
 * source and stores it in the dialog's matching field. It also gives the request button and the
 * close icon click listeners that forward to the dialog's onClick. unbind undoes this, nulling the
 * fields and removing both listeners, and works only once per binding.
 */
package com.tornevo.cytevia.views;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.tornevo.cytevia.passenger.R;

public class RequestWaitingTimeDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private RequestWaitingTimeDialog target;

  /**
   * These references to the listened views are kept so that unbind can clear their click listeners.
   */
  private View waitingTimeRequestButtonView;

  private View closeWaitingTimeDialogView;

  public RequestWaitingTimeDialog_ViewBinding(final RequestWaitingTimeDialog target,
      View source) {
    this.target = target;

    View view;
    target.progressBar = butterknife.a.b_2.a(source, R.id.progress_bar_in_dialog, "field 'progressBar'", ProgressBar.class);
    target.extraPriceTv = butterknife.a.b_2.a(source, R.id.extra_price_tv, "field 'extraPriceTv'", TextView.class);
    view = butterknife.a.b_2.a(source, R.id.waiting_time_request_btn, "field 'waitingTimeRequestButton' and method 'onClick'");
    target.waitingTimeRequestButton = butterknife.a.b_2.b(view, R.id.waiting_time_request_btn, "field 'waitingTimeRequestButton'", Button.class);
    // The request button's view is kept both as the dialog's Button field and here, so unbind can
    // remove its listener.
    waitingTimeRequestButtonView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View clicked) {
        target.onClick(clicked);
      }
    });
    target.totalPriceTv = butterknife.a.b_2.a(source, R.id.total_price_tv, "field 'totalPriceTv'", TextView.class);
    target.waitingTimeTitle = butterknife.a.b_2.a(source, R.id.waiting_time_title_tv, "field 'waitingTimeTitle'", TextView.class);
    target.totalWaitingTime = butterknife.a.b_2.a(source, R.id.total_waiting_time_tv, "field 'totalWaitingTime'", TextView.class);
    target.numberPicker = butterknife.a.b_2.a(source, R.id.waiting_number_picker, "field 'numberPicker'", NumberPicker.class);
    // The close icon is bound only for its click, so the dialog has no field for it.
    view = butterknife.a.b_2.a(source, R.id.close_waiting_time_dialog_iv, "method 'onClick'");
    closeWaitingTimeDialogView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RequestWaitingTimeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a second call hit the exception above.
    this.target = null;

    target.progressBar = null;
    target.extraPriceTv = null;
    target.waitingTimeRequestButton = null;
    target.totalPriceTv = null;
    target.waitingTimeTitle = null;
    target.totalWaitingTime = null;
    target.numberPicker = null;

    waitingTimeRequestButtonView.setOnClickListener(null);
    waitingTimeRequestButtonView = null;
    closeWaitingTimeDialogView.setOnClickListener(null);
    closeWaitingTimeDialogView = null;
  }
}
