/*
 * Links the fields of a transaction row holder to views inside the given row view and sends taps
 * on the card view to the holder's onClick through a debouncing listener. unbind nulls those
 * fields, drops the holder reference and detaches the card listener.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class NewTransactionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; cleared in unbind.
   */
  private NewTransactionsAdapter.ViewHolder target;

  /**
   * The card is only a click source with no holder field, so it is kept here for unbind to detach.
   */
  private View crdItemView;

  public NewTransactionsAdapter$ViewHolder_ViewBinding(final NewTransactionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.a(source, R.id.title_tv_new_transaction_adapter, "field 'titleTv'", TextView.class);
    target.dateTv = Utils.a(source, R.id.date_tv_new_transaction_adapter, "field 'dateTv'", TextView.class);
    target.lblCost = Utils.a(source, R.id.lblCost, "field 'lblCost'", TextView.class);
    target.transactionTypeTv = Utils.a(source, R.id.tv_transaction_type_new_transaction_adapter, "field 'transactionTypeTv'", TextView.class);
    target.iv_type = Utils.a(source, R.id.iv_type, "field 'iv_type'", ImageView.class);
    target.rideNumberTv = Utils.a(source, R.id.ride_number_tv_new_transaction_adapter, "field 'rideNumberTv'", TextView.class);
    target.timeTv = Utils.a(source, R.id.time_tv_new_transaction_adapter, "field 'timeTv'", TextView.class);
    target.headerLL = Utils.a(source, R.id.header_ll_new_transaction_adapter, "field 'headerLL'", LinearLayout.class);
    target.dottedDeviderImv = Utils.a(source, R.id.dotted_devider_imv_new_transaction_adapter1, "field 'dottedDeviderImv'", ImageView.class);
    // Looked up solely to attach the click listener below.
    view = Utils.a(source, R.id.crdItem_new_transaction_adapter, "method 'onClick'");
    crdItemView = view;
    // Taps arrive through doClick and go to target.onClick, which also checks the activity's
    // debounce state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewTransactionsAdapter.ViewHolder target = this.target;
    // The target is read into a local before the field is cleared, so its views can still be
    // nulled below.
    this.target = null;

    target.titleTv = null;
    target.dateTv = null;
    target.lblCost = null;
    target.transactionTypeTv = null;
    target.iv_type = null;
    target.rideNumberTv = null;
    target.timeTv = null;
    target.headerLL = null;
    target.dottedDeviderImv = null;

    // Detaching the listener removes the card's link to the holder.
    crdItemView.setOnClickListener(null);
    crdItemView = null;
  }
}
