/*
 * Binds tabsUser on top of the parent binder's views, casting the btnDelete view to the TabLayout
 * field. unbind clears it after the parent's fields.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class UserProfileViewFragment$$ViewBinder<T extends UserProfileViewFragment> extends DefaultUserProfileViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.btnDelete, "field 'tabsUser'");
    target.tabsUser = finder.castView(view, R.id.btnDelete, "field 'tabsUser'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tabsUser = null;
  }
}
