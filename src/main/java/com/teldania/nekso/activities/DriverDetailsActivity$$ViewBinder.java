/*
 * Binds DriverDetailsActivity's view fields to views found by id in the source and casts each to
 * the field's type. It also routes clicks on the menuFragment view to the activity's onClick.
 * unbind clears the same fields. Both methods call the parent binder first, so DefaultActivity's
 * own bindings are handled before these.
 */
package com.teldania.nekso.activities;

import android.view.View;

import com.teldania.nekso.R;

public class DriverDetailsActivity$$ViewBinder<T extends com.teldania.nekso.activities.DriverDetailsActivity> extends com.teldania.nekso.activities.DefaultActivity$$ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field if the id is not in the layout,
   * so these ids must match the layout that is set in onCreate.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    view = finder.findRequiredView(source, R.id.lblColor, "field 'lblColor'");
    target.lblColor = finder.castView(view, R.id.lblColor, "field 'lblColor'");
    view = finder.findRequiredView(source, R.id.lblPlate, "field 'lblPlate'");
    target.lblPlate = finder.castView(view, R.id.lblPlate, "field 'lblPlate'");
    view = finder.findRequiredView(source, R.id.lblCarModel, "field 'lblCarModel'");
    target.lblCarModel = finder.castView(view, R.id.lblCarModel, "field 'lblCarModel'");
    view = finder.findRequiredView(source, R.id.lblYear, "field 'lblYear'");
    target.lblYear = finder.castView(view, R.id.lblYear, "field 'lblYear'");
    view = finder.findRequiredView(source, R.id.lblController, "field 'lblController'");
    target.lblController = finder.castView(view, R.id.lblController, "field 'lblController'");
    // The car picture field takes the view with id plateView, and the user picture below takes
    // viewUserDetails. The quoted text names the field, not the id, so a lookup error reports the
    // field name.
    view = finder.findRequiredView(source, R.id.plateView, "field 'imgPictureCar'");
    target.imgPictureCar = finder.castView(view, R.id.plateView, "field 'imgPictureCar'");
    view = finder.findRequiredView(source, R.id.viewUserDetails, "field 'imgPictureUser'");
    target.imgPictureUser = finder.castView(view, R.id.viewUserDetails, "field 'imgPictureUser'");
    view = finder.findRequiredView(source, R.id.lblCost, "field 'lblCost'");
    target.lblCost = finder.castView(view, R.id.lblCost, "field 'lblCost'");
    // lblPayable takes the view with id fabAcceptDriver, while the fabAcceptDriver field takes
    // menuFragment below.
    view = finder.findRequiredView(source, R.id.fabAcceptDriver, "field 'lblPayable'");
    target.lblPayable = finder.castView(view, R.id.fabAcceptDriver, "field 'lblPayable'");
    view = finder.findRequiredView(source, R.id.lblETA, "field 'lblETA'");
    target.lblETA = finder.castView(view, R.id.lblETA, "field 'lblETA'");
    view = finder.findRequiredView(source, R.id.menuFragment, "field 'fabAcceptDriver' and method 'onClick'");
    target.fabAcceptDriver = finder.castView(view, R.id.menuFragment, "field 'fabAcceptDriver'");
    // The click listener is ButterKnife's debouncing listener, so rapid repeated clicks are
    // filtered before target.onClick runs.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Every field bound above is set to null, so the activity sees null rather than a stale view
    // after unbinding.
    target.lblFirstName = null;
    target.ratingBar = null;
    target.lblRidesCompleted = null;
    target.lblColor = null;
    target.lblPlate = null;
    target.lblCarModel = null;
    target.lblYear = null;
    target.lblController = null;
    target.imgPictureCar = null;
    target.imgPictureUser = null;
    target.lblCost = null;
    target.lblPayable = null;
    target.lblETA = null;
    target.fabAcceptDriver = null;
    target.progressBar = null;
  }
}
