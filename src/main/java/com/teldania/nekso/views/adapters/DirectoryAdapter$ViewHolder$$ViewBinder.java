/*
 * Binds a DirectoryAdapter.ViewHolder's four views by id and sends clicks on fabConfirmPayment to
 * target.onClick. unbind nulls only the four fields.
 */
package com.teldania.nekso.views.adapters;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class DirectoryAdapter$ViewHolder$$ViewBinder<T extends com.teldania.nekso.views.adapters.DirectoryAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // lblName is looked up by R.id.ivMap, matching the @Bind on the field.
    view = finder.findRequiredView(source, R.id.ivMap, "field 'lblName'");
    target.lblName = finder.<TextView>castView(view, R.id.ivMap, "field 'lblName'");
    view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    target.lblRidesCompleted = finder.<TextView>castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.<RatingBar>castView(view, R.id.ratingBar, "field 'ratingBar'");
    // lblActiveDrivers is looked up by R.id.llDestination, matching its @Bind.
    view = finder.findRequiredView(source, R.id.llDestination, "field 'lblActiveDrivers'");
    target.lblActiveDrivers = finder.<TextView>castView(view, R.id.llDestination, "field 'lblActiveDrivers'");
    view = finder.findRequiredView(source, R.id.fabConfirmPayment, "method 'onClick'");
    // ButterKnife's DebouncingOnClickListener drops further clicks until its reset runs on the
    // next main-thread post, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.lblName = null;
    target.lblRidesCompleted = null;
    target.ratingBar = null;
    target.lblActiveDrivers = null;
  }
}
