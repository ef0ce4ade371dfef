/*
 * Binds six views of the favorites screen into the activity's fields after the parent binder has
 * bound its own, and sets those fields back to null on unbind. Each lookup uses findRequiredView,
 * so a layout that lacks any of these ids fails at bind time with the quoted field description
 * rather than leaving a null field.
 */
package com.teldania.nekso.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

// Generated code from Butter Knife. Do not modify!
public class FavoritesActivity$$ViewBinder<T extends FavoritesActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first, so fields declared in DefaultActivity are set before these.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.rvFavorite, "field 'rvFavorite'");
    target.rvFavorite = finder.castView(view, R.id.rvFavorite, "field 'rvFavorite'");
    view = finder.findRequiredView(source, R.id.swpLayout, "field 'swpLayout'");
    target.swpLayout = finder.castView(view, R.id.swpLayout, "field 'swpLayout'");
    view = finder.findRequiredView(source, R.id.lblNotHave, "field 'lblNotHave'");
    target.lblNotHave = finder.castView(view, R.id.lblNotHave, "field 'lblNotHave'");
    view = finder.findRequiredView(source, R.id.fabAdd, "field 'fabAdd' and method 'onClick'");
    target.fabAdd = finder.castView(view, R.id.fabAdd, "field 'fabAdd'");
    // The debounced listener forwards a tap on the add button to the activity's onClick with the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rdbPlaces, "field 'rdbPlaces'");
    target.rdbPlaces = finder.castView(view, R.id.rdbPlaces, "field 'rdbPlaces'");
    view = finder.findRequiredView(source, R.id.rdbTrips, "field 'rdbTrips'");
    target.rdbTrips = finder.castView(view, R.id.rdbTrips, "field 'rdbTrips'");
  }

  @Override public void unbind(T target) {
    // The parent clears its own fields first, then this binder drops each view reference it set in
    // bind.
    super.unbind(target);

    target.rvFavorite = null;
    target.swpLayout = null;
    target.lblNotHave = null;
    target.fabAdd = null;
    target.rdbPlaces = null;
    target.rdbTrips = null;
  }
}
