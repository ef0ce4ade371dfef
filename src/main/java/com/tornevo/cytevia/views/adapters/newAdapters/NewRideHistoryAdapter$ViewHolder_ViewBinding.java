/*
 * Wires the views of one ride history row to the fields of its holder and sends taps to the
 * holder's onClick, then undoes that wiring on unbind. The constructor fills each field from the
 * given source view. It also attaches debounced click listeners to two views and keeps those views
 * so unbind can detach the listeners later. unbind may run only once per binding, because it
 * throws once the target has been cleared.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class NewRideHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null, which is how a second unbind call is detected.
   */
  private NewRideHistoryAdapter.ViewHolder target;

  /**
   * Kept only so unbind can detach the listener placed on the card view; the holder has no field
   * for it.
   */
  private View crdItemView;

  private View linearRideInfoView;

  public NewRideHistoryAdapter$ViewHolder_ViewBinding(final NewRideHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.lblDateTime = Utils.a(source, R.id.lblDateTime_new_item_ride_history, "field 'lblDateTime'", TextView.class);
    target.lblCost = Utils.a(source, R.id.lblCost_new_item_ride_history, "field 'lblCost'", TextView.class);
    target.linear2ndDropoffAddress = Utils.a(source, R.id.linear2ndDropoffAddress_new_item_ride_history, "field 'linear2ndDropoffAddress'", LinearLayout.class);
    target.lbl2ndDropoffAddress = Utils.a(source, R.id.lbl2ndDropoffAddress_new_item_ride_history, "field 'lbl2ndDropoffAddress'", TextView.class);
    target.lblPickupAddress = Utils.a(source, R.id.lblPickupAddress_new_item_ride_history, "field 'lblPickupAddress'", TextView.class);
    target.lblDropoffAddress = Utils.a(source, R.id.lblDropoffAddress_new_item_ride_history, "field 'lblDropoffAddress'", TextView.class);
    // The info block is both a holder field and a click source, so one lookup feeds the field, the
    // kept reference and the listener below.
    view = Utils.a(source, R.id.linearRideInfo_new_item_ride_history, "field 'linearRideInfo' and method 'onClick'");
    target.linearRideInfo = Utils.b(view, R.id.linearRideInfo_new_item_ride_history, "field 'linearRideInfo'", LinearLayout.class);
    linearRideInfoView = view;
    // Both listeners call the same target.onClick, so a tap on the info block and a tap on the
    // card take the same path.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    target.linear_pickup = Utils.a(source, R.id.linear_pickup_new_item_ride_history, "field 'linear_pickup'", LinearLayout.class);
    view = Utils.a(source, R.id.crdItem_new_item_ride_history, "method 'onClick'");
    crdItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewRideHistoryAdapter.ViewHolder target = this.target;
    // Fails loudly on a repeated unbind instead of touching an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblDateTime = null;
    target.lblCost = null;
    target.linear2ndDropoffAddress = null;
    target.lbl2ndDropoffAddress = null;
    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.linearRideInfo = null;
    target.linear_pickup = null;

    // Detaching the listeners removes the views' links to the anonymous listeners, which hold the
    // target.
    linearRideInfoView.setOnClickListener(null);
    linearRideInfoView = null;
    crdItemView.setOnClickListener(null);
    crdItemView = null;
  }
}
