/*
 * Binds a NewMainMapFavoriteLocationAdapter.ViewHolder to one inflated favorite-location tile. It
 * fills the name, image and frame fields by id. It attaches a debouncing click listener to the
 * tile's outer layout, which forwards to the holder's onClick. That clickable layout is not stored
 * on the holder; only this binding keeps it, so that unbind can detach the listener.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class NewMainMapFavoriteLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewMainMapFavoriteLocationAdapter.ViewHolder target;

  /**
   * Holds the clickable layout for unbind; the constructor's local of the same name shadows it,
   * hence the explicit this.view assignment.
   */
  private View view;

  public NewMainMapFavoriteLocationAdapter$ViewHolder_ViewBinding(
      final NewMainMapFavoriteLocationAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.locationNameTv = Utils.a(source, R.id.favorite_location_name_tv_new_main_map, "field 'locationNameTv'", TextView.class);
    target.placeImageIv = Utils.a(source, R.id.favorite_location_iv_new_main_map, "field 'placeImageIv'", ImageView.class);
    target.favoriteLocationFl = Utils.a(source, R.id.favorite_location_fl_new_main_map, "field 'favoriteLocationFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.favorite_location_ll_new_main_map, "method 'onClick'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    NewMainMapFavoriteLocationAdapter.ViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationNameTv = null;
    target.placeImageIv = null;
    target.favoriteLocationFl = null;

    view.setOnClickListener(null);
    view = null;
  }
}
