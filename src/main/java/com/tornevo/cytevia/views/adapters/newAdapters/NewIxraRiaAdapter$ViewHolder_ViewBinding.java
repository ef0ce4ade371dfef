/*
 * Connects a NewIxraRiaAdapter.ViewHolder to the views of one inflated favorite-route row, and
 * later disconnects it. The constructor finds each row view by id in source and stores it in the
 * matching holder field. It also gives the card and the delete icon debouncing click listeners.
 * Both listeners forward to the holder's single onClick, which tells them apart by view id. unbind
 * reverses all of this once; a second call throws.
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

public class NewIxraRiaAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewIxraRiaAdapter.ViewHolder target;

  /**
   * Kept so unbind can detach the card's listener after the holder fields have been cleared.
   */
  private View crdItemView;

  private View deleteView;

  public NewIxraRiaAdapter$ViewHolder_ViewBinding(NewIxraRiaAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tv_description = Utils.a(source, R.id.tv_description_favorite_routes, "field 'tv_description'", TextView.class);
    target.lblPickupAddress = Utils.a(source, R.id.lblPickupAddress_favorite_routes, "field 'lblPickupAddress'", TextView.class);
    target.lblDropoffAddress = Utils.a(source, R.id.lblDropoffAddress_favorite_routes, "field 'lblDropoffAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.crdItemRide_favorite_routes, "field 'crdItemRide' and method 'onClick'");
    target.crdItemRide = Utils.b(view, R.id.crdItemRide_favorite_routes, "field 'crdItemRide'", LinearLayout.class);
    crdItemView = view;
    // DebouncingOnClickListener ignores repeat clicks until the current one has been dispatched,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_iv_new_favorite_route, "field 'deleteFavoriteRouteIv' and method 'onClick'");
    target.deleteFavoriteRouteIv = Utils.b(view, R.id.delete_iv_new_favorite_route, "field 'deleteFavoriteRouteIv'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    NewIxraRiaAdapter.ViewHolder target = this.target;
    // target is nulled before the fields are cleared, so any later unbind call fails this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_description = null;
    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.crdItemRide = null;
    target.deleteFavoriteRouteIv = null;

    // Each listener holds a reference to the holder, so removing them lets the holder be released
    // with its views.
    crdItemView.setOnClickListener(null);
    crdItemView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
