/*
 * Binds the directory list and its swipe-refresh container into DirectoryActivity after the parent
 * binder's views, and nulls both fields on unbind.
 */
package com.teldania.nekso.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class DirectoryActivity$$ViewBinder<T extends DirectoryActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both views are required, so a layout lacking either id makes binding fail with the quoted
    // field name.
    view = finder.findRequiredView(source, R.id.rvDirectory, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rvDirectory, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swpLayout, "field 'swpLayout'");
    target.swpLayout = finder.castView(view, R.id.swpLayout, "field 'swpLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mRecyclerView = null;
    target.swpLayout = null;
  }
}
