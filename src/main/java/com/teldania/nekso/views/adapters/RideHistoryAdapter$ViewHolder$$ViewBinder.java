/*
 * Connects the ride-history row holder to its views. bind looks up five required views by id and
 * assigns them to holder fields, casting all but viewCost. It also puts a debounced click listener
 * on one more view that forwards to the holder's onClick. unbind clears the five fields and leaves
 * the listener in place.
 */
package com.teldania.nekso.views.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class RideHistoryAdapter$ViewHolder$$ViewBinder<T extends RideHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails on a missing id, and the quoted field name appears in that error.
    view = finder.findRequiredView(source, R.id.lblPickup, "field 'lblPickupAddress'");
    target.lblPickupAddress = finder.castView(view, R.id.lblPickup, "field 'lblPickupAddress'");
    view = finder.findRequiredView(source, R.id.lblDropoffReferencePoint, "field 'lblDropoffAddress'");
    target.lblDropoffAddress = finder.castView(view, R.id.lblDropoffReferencePoint, "field 'lblDropoffAddress'");
    view = finder.findRequiredView(source, R.id.descriptionTextView, "field 'lblDateTime'");
    target.lblDateTime = finder.castView(view, R.id.descriptionTextView, "field 'lblDateTime'");
    view = finder.findRequiredView(source, R.id.lblPaymentType, "field 'viewCost'");
    // No cast is needed because viewCost is declared as a plain View.
    target.viewCost = view;
    view = finder.findRequiredView(source, R.id.lblCost, "field 'lblCost'");
    target.lblCost = finder.castView(view, R.id.lblCost, "field 'lblCost'");
    view = finder.findRequiredView(source, R.id.tv_description, "method 'onClick'");
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the five fields are nulled, and the listener set in bind stays on its view.
   */
  @Override public void unbind(T target) {
    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.lblDateTime = null;
    target.viewCost = null;
    target.lblCost = null;
  }
}
