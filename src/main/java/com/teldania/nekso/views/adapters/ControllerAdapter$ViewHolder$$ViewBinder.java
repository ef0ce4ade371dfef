/*
 * Binds a ControllerAdapter.ViewHolder to views found in the source by id: a TextView, a
 * RecyclerView, and a two-item ImageView list. unbind sets all three fields back to null.
 */
package com.teldania.nekso.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class ControllerAdapter$ViewHolder$$ViewBinder<T extends com.teldania.nekso.views.adapters.ControllerAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblController, "field 'lblController'");
    target.lblController = finder.<TextView>castView(view, R.id.lblController, "field 'lblController'");
    // rvDrivers is looked up by R.id.cvNoCards, matching the @Bind on the field.
    view = finder.findRequiredView(source, R.id.cvNoCards, "field 'rvDrivers'");
    target.rvDrivers = finder.<RecyclerView>castView(view, R.id.cvNoCards, "field 'rvDrivers'");
    // findRequiredView throws if either image is missing; the list keeps the order
    // tv_location_address, then imageView.
    target.imgScrolls = ButterKnife.Finder.listOf(
        (ImageView) finder.findRequiredView(source, R.id.tv_location_address, "field 'imgScrolls'"),
        (ImageView) finder.findRequiredView(source, R.id.imageView, "field 'imgScrolls'")
    );
  }

  @Override public void unbind(T target) {
    target.lblController = null;
    target.rvDrivers = null;
    target.imgScrolls = null;
  }
}
