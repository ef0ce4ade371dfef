/*
 * Connects a NewTransactionsAdapter.ViewHolder to its row views. The constructor finds each
 * required child of the source view by id, casts it to the field's type and stores it on the
 * holder. It then sends clicks on the card item to the holder's onClick through a debouncing
 * listener. unbind undoes all of this by clearing every field and the click listener.
 */
package com.tornevo.cytevia.adapters.newAdapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.R;

public class NewTransactionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewTransactionsAdapter.ViewHolder target;

  /**
   * Holds the clicked view so unbind can later remove the listener from that same view.
   */
  private View view2131296415;

  @UiThread
  public NewTransactionsAdapter$ViewHolder_ViewBinding(final NewTransactionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the source or the view has another
    // type. The quoted text names the field in that error message.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv_new_transaction_adapter, "field 'titleTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv_new_transaction_adapter, "field 'dateTv'", TextView.class);
    target.lblCost = Utils.findRequiredViewAsType(source, R.id.lblCost, "field 'lblCost'", TextView.class);
    target.transactionTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_transaction_type_new_transaction_adapter, "field 'transactionTypeTv'", TextView.class);
    target.iv_type = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'iv_type'", ImageView.class);
    target.rideNumberTv = Utils.findRequiredViewAsType(source, R.id.ride_number_tv_new_transaction_adapter, "field 'rideNumberTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv_new_transaction_adapter, "field 'timeTv'", TextView.class);
    target.headerLL = Utils.findRequiredViewAsType(source, R.id.header_ll_new_transaction_adapter, "field 'headerLL'", LinearLayout.class);
    target.dottedDeviderImv = Utils.findRequiredViewAsType(source, R.id.dotted_devider_imv_new_transaction_adapter1, "field 'dottedDeviderImv'", ImageView.class);
    // A missing card view makes this throw, so the layout must contain this id even though the
    // holder keeps no field for it.
    view = Utils.findRequiredView(source, R.id.crdItem_new_transaction_adapter, "method 'onClick'");
    view2131296415 = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself, then
    // passes the view on to the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTransactionsAdapter.ViewHolder target = this.target;
    // Binding can be cleared only once. A second call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding drops its reference to the holder even
    // though the holder object itself stays alive.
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

    // The listener is detached so the view no longer calls back into the holder after unbinding.
    view2131296415.setOnClickListener(null);
    view2131296415 = null;
  }
}
