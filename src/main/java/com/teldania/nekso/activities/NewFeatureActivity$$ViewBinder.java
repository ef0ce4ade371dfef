/*
 * Sends clicks on the lblCar view to NewFeatureActivity.onClick through a debounced listener,
 * after the parent binder has run. No fields are bound, so unbind only defers to the parent.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

@SuppressWarnings("ALL")
public class NewFeatureActivity$$ViewBinder<T extends com.teldania.nekso.activities.NewFeatureActivity> extends com.teldania.nekso.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A lblCar view is required, so the binding fails if the layout lacks one.
    view = finder.findRequiredView(source, R.id.lblCar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
