/*
 * Forwards each click that butterknife's debouncing lets through to OngoingActivity.onClick, so
 * the activity tells every view it is set on apart by id.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OngoingActivityClickListener extends DebouncingOnClickListener {
  private final OngoingActivity$$ViewBinder binder;
  private final OngoingActivity target;

  OngoingActivityClickListener(OngoingActivity$$ViewBinder binder, OngoingActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    target.onClick(p0);
  }
}
