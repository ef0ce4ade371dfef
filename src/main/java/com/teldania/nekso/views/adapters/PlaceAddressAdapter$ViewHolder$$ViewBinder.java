/*
 * Connects the place-list row holder to its views. bind looks up each required view by id in the
 * source, casts it into the matching holder field, and puts a debounced click listener on one more
 * view that forwards to the holder's onClick. unbind clears the three view fields, so bind must
 * run before the holder reads them.
 */
package com.teldania.nekso.views.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class PlaceAddressAdapter$ViewHolder$$ViewBinder<T extends PlaceAddressAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.action_favorite, "field 'imgPlaceIcon'");
    target.imgPlaceIcon = finder.castView(view, R.id.action_favorite, "field 'imgPlaceIcon'");
    view = finder.findRequiredView(source, R.id.action_sos, "field 'lblPlaceTitle'");
    target.lblPlaceTitle = finder.castView(view, R.id.action_sos, "field 'lblPlaceTitle'");
    view = finder.findRequiredView(source, R.id.action_cancel, "field 'lblPlaceAddress'");
    target.lblPlaceAddress = finder.castView(view, R.id.action_cancel, "field 'lblPlaceAddress'");
    view = finder.findRequiredView(source, R.id.tv_description, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the three fields are nulled, and the click listener set in bind stays on its view.
   */
  @Override public void unbind(T target) {
    target.imgPlaceIcon = null;
    target.lblPlaceTitle = null;
    target.lblPlaceAddress = null;
  }
}
