/*
 * Connects DefaultActivity's toolbar field to the view with id toolbar. bind looks the view up as
 * optional, so a layout without it leaves the field null, and unbind clears the field.
 */
package com.teldania.nekso.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class DefaultActivity$$ViewBinder<T extends DefaultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
  }
}
