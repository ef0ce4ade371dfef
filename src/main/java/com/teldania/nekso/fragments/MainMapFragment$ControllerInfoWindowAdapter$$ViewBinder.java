/*
 * Binds the four view fields of the controller info-window adapter from an inflated layout, and
 * clears them again on unbind.
 */
package com.teldania.nekso.fragments;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class MainMapFragment$ControllerInfoWindowAdapter$$ViewBinder<T extends MainMapFragment.ControllerInfoWindowAdapter> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source, the view handed to ButterKnife.bind. A missing required view
   * fails with the quoted field name; otherwise the view is cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblName, "field 'lblName'");
    target.lblName = finder.castView(view, R.id.lblName, "field 'lblName'");
    view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.lblActiveDrivers, "field 'lblActiveDrivers'");
    target.lblActiveDrivers = finder.castView(view, R.id.lblActiveDrivers, "field 'lblActiveDrivers'");
  }

  /**
   * Nulls the same four fields that bind set, so the adapter drops its references to the views.
   */
  @Override public void unbind(T target) {
    target.lblName = null;
    target.lblRidesCompleted = null;
    target.ratingBar = null;
    target.lblActiveDrivers = null;
  }
}
