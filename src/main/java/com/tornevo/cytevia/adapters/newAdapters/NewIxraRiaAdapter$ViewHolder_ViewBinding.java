/*
 * Connects the views of one favorite-route row to the fields of NewIxraRiaAdapter.ViewHolder and
 * sends clicks on the row container and the delete icon to the holder's onClick. The constructor
 * looks up each view by id and fails if any is absent. It keeps the two clickable views so that
 * unbind can later detach their listeners. unbind clears the holder's fields and those listeners,
 * and it may be called only once.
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

public class NewIxraRiaAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewIxraRiaAdapter.ViewHolder target;

  /**
   * Kept only so that unbind can remove the listener set on this view.
   */
  private View crdItemRideClickView;

  private View deleteFavoriteRouteClickView;

  @UiThread
  public NewIxraRiaAdapter$ViewHolder_ViewBinding(final NewIxraRiaAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error message.
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description_favorite_routes, "field 'tv_description'", TextView.class);
    target.lblPickupAddress = Utils.findRequiredViewAsType(source, R.id.lblPickupAddress_favorite_routes, "field 'lblPickupAddress'", TextView.class);
    target.lblDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lblDropoffAddress_favorite_routes, "field 'lblDropoffAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.crdItemRide_favorite_routes, "field 'crdItemRide' and method 'onClick'");
    target.crdItemRide = Utils.castView(view, R.id.crdItemRide_favorite_routes, "field 'crdItemRide'", LinearLayout.class);
    crdItemRideClickView = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_iv_new_favorite_route, "field 'deleteFavoriteRouteIv' and method 'onClick'");
    target.deleteFavoriteRouteIv = Utils.castView(view, R.id.delete_iv_new_favorite_route, "field 'deleteFavoriteRouteIv'", ImageView.class);
    deleteFavoriteRouteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewIxraRiaAdapter.ViewHolder target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_description = null;
    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.crdItemRide = null;
    target.deleteFavoriteRouteIv = null;

    // The listeners are removed so the views no longer reach the holder through their click
    // handlers.
    crdItemRideClickView.setOnClickListener(null);
    crdItemRideClickView = null;
    deleteFavoriteRouteClickView.setOnClickListener(null);
    deleteFavoriteRouteClickView = null;
  }
}
