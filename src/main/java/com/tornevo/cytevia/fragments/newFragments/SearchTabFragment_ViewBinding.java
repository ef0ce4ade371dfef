/*
 * Assigns SearchTabFragment's recycler view and swipe-refresh layout from the layout, and nulls
 * both fields again on unbind.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class SearchTabFragment_ViewBinding implements Unbinder {
  private SearchTabFragment target;

  public SearchTabFragment_ViewBinding(SearchTabFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvPlaces_search_tab_fragment, "field 'mRecyclerView'", RecyclerView.class);
    target.swpLayout = Utils.findRequiredViewAsType(source, R.id.swpLayout_search_place_search_tab_fragment, "field 'swpLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SearchTabFragment target = this.target;
    // A second unbind fails here because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first makes this binding single-use even when later field clears are
    // reached.
    this.target = null;

    target.mRecyclerView = null;
    target.swpLayout = null;
  }
}
