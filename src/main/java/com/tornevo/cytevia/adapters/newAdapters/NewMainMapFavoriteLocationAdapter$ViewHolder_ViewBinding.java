/*
 * Connects a favorite-location row's views to its ViewHolder and sends taps on the row's linear
 * layout to the holder's onClick. The constructor fills the holder's three view fields and
 * attaches the listener, and unbind reverses both. Unbind may run only once, because a second call
 * finds target null and throws.
 */
package com.tornevo.cytevia.adapters.newAdapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.R;

public class NewMainMapFavoriteLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewMainMapFavoriteLocationAdapter.ViewHolder target;

  /**
   * Kept so unbind can detach the click listener from the same view it was attached to.
   */
  private View view2131296512;

  @UiThread
  public NewMainMapFavoriteLocationAdapter$ViewHolder_ViewBinding(
      final NewMainMapFavoriteLocationAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.locationNameTv = Utils.findRequiredViewAsType(source, R.id.favorite_location_name_tv_new_main_map, "field 'locationNameTv'", TextView.class);
    target.placeImageIv = Utils.findRequiredViewAsType(source, R.id.favorite_location_iv_new_main_map, "field 'placeImageIv'", ImageView.class);
    target.favoriteLocationFl = Utils.findRequiredViewAsType(source, R.id.favorite_location_fl_new_main_map, "field 'favoriteLocationFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.favorite_location_ll_new_main_map, "method 'onClick'");
    view2131296512 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding one of them to
    // doClick.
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
    NewMainMapFavoriteLocationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated unbind fails fast at the null check.
    this.target = null;

    target.locationNameTv = null;
    target.placeImageIv = null;
    target.favoriteLocationFl = null;

    view2131296512.setOnClickListener(null);
    view2131296512 = null;
  }
}
