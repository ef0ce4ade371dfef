/*
 * Binds the views of one reservation row to the fields of its ViewHolder and sends taps on three
 * views to the holder's onClick. The constructor looks each view up in source by id and casts it
 * where the field has a view type. It keeps the three clickable views in its own fields so unbind
 * can detach their listeners later. unbind works once: it clears target first, so a second call
 * throws IllegalStateException, then nulls every bound field and releases every listener.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.tornevo.cytevia.passenger.R;

public class ReservationListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Its null state is the only guard against running unbind twice.
   */
  private ReservationListAdapter.ViewHolder target;

  /**
   * Held only so unbind can reach the listener; linearRideInfo is both a bound field and a click
   * target, while the card and the delete button are click targets only.
   */
  private View viewLinearRideInfo;

  private View viewDeleteReservation;

  private View viewCrdItem;

  public ReservationListAdapter$ViewHolder_ViewBinding(final ReservationListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception thrown when the id is absent from source or
    // the view has a different type.
    target.lblDateTime = Utils.findRequiredViewAsType(source, R.id.lblDateTime_new_item_reservation_activity, "field 'lblDateTime'", TextView.class);
    target.lblCost = Utils.findRequiredViewAsType(source, R.id.lblCost_new_item_reservation_activity, "field 'lblCost'", TextView.class);
    target.linear2ndDropoffAddress = Utils.findRequiredViewAsType(source, R.id.linear2ndDropoffAddress_new_item_reservation_activity, "field 'linear2ndDropoffAddress'", LinearLayout.class);
    target.linearWaitingTime = Utils.findRequiredViewAsType(source, R.id.waiting_time_new_item_reservation_activity_lin, "field 'linearWaitingTime'", LinearLayout.class);
    target.lbl2ndDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lbl2ndDropoffAddress_new_item_reservation_activity, "field 'lbl2ndDropoffAddress'", TextView.class);
    target.waitingTimeTv = Utils.findRequiredViewAsType(source, R.id.waiting_time_new_item_reservation_activity_tv, "field 'waitingTimeTv'", TextView.class);
    target.lblPickupAddress = Utils.findRequiredViewAsType(source, R.id.lblPickupAddress_new_item_reservation_activity, "field 'lblPickupAddress'", TextView.class);
    target.lblDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lblDropoffAddress_new_item_reservation_activity, "field 'lblDropoffAddress'", TextView.class);
    // The view is found once as a plain View and then cast for the field, so the field and the
    // listener are on the same instance.
    view = Utils.findRequiredView(source, R.id.linearRideInfo_new_item_reservation_activity, "field 'linearRideInfo' and method 'onClick'");
    target.linearRideInfo = Utils.castView(view, R.id.linearRideInfo_new_item_reservation_activity, "field 'linearRideInfo'", LinearLayout.class);
    viewLinearRideInfo = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linear_pickup = Utils.findRequiredViewAsType(source, R.id.linear_pickup_new_item_reservation_activity, "field 'linear_pickup'", LinearLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view_item_reservation_list, "field 'mapView'", MapView.class);
    // No field is assigned for the card; only its listener is needed.
    view = Utils.findRequiredView(source, R.id.crdItem_new_item_reservation_activity, "method 'onClick'");
    viewCrdItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_reservation_btn_reservation_list_activity, "method 'onClick'");
    viewDeleteReservation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReservationListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblDateTime = null;
    target.lblCost = null;
    target.linear2ndDropoffAddress = null;
    target.linearWaitingTime = null;
    target.lbl2ndDropoffAddress = null;
    target.waitingTimeTv = null;
    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.linearRideInfo = null;
    target.linear_pickup = null;
    target.mapView = null;

    // Removing the listeners drops the anonymous classes, which capture target, from the views.
    viewLinearRideInfo.setOnClickListener(null);
    viewLinearRideInfo = null;
    viewCrdItem.setOnClickListener(null);
    viewCrdItem = null;
    viewDeleteReservation.setOnClickListener(null);
    viewDeleteReservation = null;
  }
}
