/*
 * Wires a FavoritesActivity to its inflated layout after the parent binding has run. It looks up
 * each required view under source by id and assigns it to the matching activity field. Clicks on
 * the add button are routed to activity.onClick through a debouncing listener. A view that is
 * missing or of the wrong type makes its lookup fail, and the quoted description appears in the
 * error.
 */
package com.tornevo.cytevia.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class FavoritesActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private FavoritesActivity activity;

  private View fabAddView;

  public FavoritesActivity_ViewBinding(final FavoritesActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    activity.rvFavorite = Utils.findRequiredViewAsType(source, R.id.rvFavorite, "field 'rvFavorite'", RecyclerView.class);
    activity.swpLayout = Utils.findRequiredViewAsType(source, R.id.swpLayout, "field 'swpLayout'", SwipeRefreshLayout.class);
    activity.lblNotHave = Utils.findRequiredViewAsType(source, R.id.lblNotHave, "field 'lblNotHave'", TextView.class);
    activity.lblPlaceNotHave = Utils.findRequiredViewAsType(source, R.id.lblPlaceNotHave, "field 'lblPlaceNotHave'", TextView.class);

    // The untyped lookup is used because this one view serves both the fabAdd field and the click
    // handler, and the description names both uses.
    View fabAddButton = Utils.findRequiredView(source, R.id.fabAdd, "field 'fabAdd' and method 'onClick'");

    // castView checks that the view already found is a FloatingActionButton before it is stored in
    // the field.
    activity.fabAdd = Utils.castView(
        fabAddButton,
        R.id.fabAdd,
        "field 'fabAdd'",
        FloatingActionButton.class
    );

    fabAddView = fabAddButton;

    // Debouncing lets only the first of a burst of rapid taps reach onClick, which receives the
    // button itself as view.
    fabAddButton.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public final void doClick(View view) {
            activity.onClick(view);
          }
        }
    );

    activity.rdbPlaces = Utils.findRequiredViewAsType(source, R.id.rdbPlaces, "field 'rdbPlaces'", AppCompatRadioButton.class);
    activity.rdbTrips = Utils.findRequiredViewAsType(source, R.id.rdbTrips, "field 'rdbTrips'", AppCompatRadioButton.class);
  }
}
