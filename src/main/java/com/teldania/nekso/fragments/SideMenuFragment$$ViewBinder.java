/*
 * Binds SideMenuFragment's own views after the parent binder has bound its views. Two fields are
 * looked up by id, and a debounced click on imgRightScroll calls showMyCards. unbind clears the
 * two fields after the parent has cleared its own.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class SideMenuFragment$$ViewBinder<T extends SideMenuFragment> extends DefaultSideMenuFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is absent; the quoted text names the member in that error.
    view = finder.findRequiredView(source, R.id.rvDrivers, "field 'viewMyCards'");
    target.viewMyCards = view;
    view = finder.findRequiredView(source, R.id.progressSearch, "field 'btnSideMenuStatus'");
    // castView checks that the found view can be used as the Button field.
    target.btnSideMenuStatus = finder.castView(view, R.id.progressSearch, "field 'btnSideMenuStatus'");
    view = finder.findRequiredView(source, R.id.imgRightScroll, "method 'showMyCards'");
    // DebouncingOnClickListener drops clicks that arrive too soon after an earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showMyCards();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.viewMyCards = null;
    target.btnSideMenuStatus = null;
  }
}
