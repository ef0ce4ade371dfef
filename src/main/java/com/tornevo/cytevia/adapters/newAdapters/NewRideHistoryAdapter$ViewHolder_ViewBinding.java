/*
 * Binds the ride-history row holder's view fields to the views inside one row and sends clicks
 * from two of those views to the holder's onClick; unbind undoes all of it. The constructor looks
 * up each required view by id, casts it to the field's type and stores it on the target. The two
 * views that get listeners are also kept in fields of this class, so unbind can remove those
 * listeners later. unbind may run only once per binding, and a second call throws.
 */
package com.tornevo.cytevia.adapters.newAdapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.R;

public class NewRideHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewRideHistoryAdapter.ViewHolder target;

  /**
   * Kept only so unbind can detach the click listener that the constructor put on this view.
   */
  private View view2131296414;

  private View view2131296670;

  @UiThread
  public NewRideHistoryAdapter$ViewHolder_ViewBinding(final NewRideHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the row or the view has the wrong
    // type; the quoted text names the field in that error message.
    target.lblDateTime = Utils.findRequiredViewAsType(source, R.id.lblDateTime_new_item_ride_history, "field 'lblDateTime'", TextView.class);
    target.lblCost = Utils.findRequiredViewAsType(source, R.id.lblCost_new_item_ride_history, "field 'lblCost'", TextView.class);
    target.linear2ndDropoffAddress = Utils.findRequiredViewAsType(source, R.id.linear2ndDropoffAddress_new_item_ride_history, "field 'linear2ndDropoffAddress'", LinearLayout.class);
    target.lbl2ndDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lbl2ndDropoffAddress_new_item_ride_history, "field 'lbl2ndDropoffAddress'", TextView.class);
    target.lblPickupAddress = Utils.findRequiredViewAsType(source, R.id.lblPickupAddress_new_item_ride_history, "field 'lblPickupAddress'", TextView.class);
    target.lblDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lblDropoffAddress_new_item_ride_history, "field 'lblDropoffAddress'", TextView.class);
    // This view is both a field and a click source, so it is found once, cast for the field, and
    // the same reference gets the listener.
    view = Utils.findRequiredView(source, R.id.linearRideInfo_new_item_ride_history, "field 'linearRideInfo' and method 'onClick'");
    target.linearRideInfo = Utils.castView(view, R.id.linearRideInfo_new_item_ride_history, "field 'linearRideInfo'", LinearLayout.class);
    view2131296670 = view;
    // The debouncing listener drops clicks that arrive in quick succession, then forwards the rest
    // to doClick, which calls the holder's onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linear_pickup = Utils.findRequiredViewAsType(source, R.id.linear_pickup_new_item_ride_history, "field 'linear_pickup'", LinearLayout.class);
    // The card view has no field on the holder, so only its click is wired.
    view = Utils.findRequiredView(source, R.id.crdItem_new_item_ride_history, "method 'onClick'");
    view2131296414 = view;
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
    NewRideHistoryAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so calling unbind a second time hits this check and
    // throws.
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

    // Removing the listeners drops the anonymous listeners' references to the holder.
    view2131296670.setOnClickListener(null);
    view2131296670 = null;
    view2131296414.setOnClickListener(null);
    view2131296414 = null;
  }
}
