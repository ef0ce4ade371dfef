/*
 * Binds OngoingActivity's views after the parent binder has bound its own. Six views are looked up
 * by id and stored in fields. Eight views, including the one stored in imgPictureCar, get a click
 * listener that calls target.onClick. unbind clears the six fields again.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class OngoingActivity$$ViewBinder<T extends OngoingActivity> extends DefaultOngoingActivity$$ViewBinder<T> {
  /**
   * findRequiredView fails when no view has the id, and castView fails when the view is not of the
   * field's type; the quoted text names the field or method in that failure message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Fields follow the id, not their own name: lblCar holds the view with id btnPaymentMethod and
    // plateView the one with id lblTime, matching the @Bind annotations in OngoingActivity.
    view = finder.findRequiredView(source, R.id.btnPaymentMethod, "field 'lblCar'");
    //noinspection UnusedAssignment
    target.lblCar = finder.castView(view, R.id.btnPaymentMethod, "field 'lblCar'");
    view = finder.findRequiredView(source, R.id.fabArriveNotify, "field 'lblDistance'");
    //noinspection UnusedAssignment
    target.lblDistance = finder.castView(view, R.id.fabArriveNotify, "field 'lblDistance'");
    view = finder.findRequiredView(source, R.id.txtEnterCoupon, "field 'lblTime'");
    //noinspection UnusedAssignment
    target.lblTime = finder.castView(view, R.id.txtEnterCoupon, "field 'lblTime'");
    view = finder.findRequiredView(source, R.id.lblTime, "field 'plateView'");
    //noinspection UnusedAssignment
    target.plateView = finder.castView(view, R.id.lblTime, "field 'plateView'");
    view = finder.findRequiredView(source, R.id.lblController, "field 'lblController'");
    //noinspection UnusedAssignment
    target.lblController = finder.castView(view, R.id.lblController, "field 'lblController'");
    view = finder.findRequiredView(source, R.id.plateView, "field 'imgPictureCar' and method 'onClick'");
    //noinspection UnusedAssignment
    target.imgPictureCar = finder.castView(view, R.id.plateView, "field 'imgPictureCar'");
    // Each clickable view gets its own listener instance, and all of them forward to the same
    // onClick, which tells the views apart by id.
    view.setOnClickListener(new OngoingActivityClickListener(this, target));
    view = finder.findRequiredView(source, R.id.lblLoginStatus, "method 'onClick'");
    view.setOnClickListener(new OngoingActivityClickListener(this, target));
    view = finder.findRequiredView(source, R.id.lblTotalCost, "method 'onClick'");
    view.setOnClickListener(new OngoingActivityClickListener(this, target));
    view = finder.findRequiredView(source, R.id.fabConfirmPayment, "method 'onClick'");
    view.setOnClickListener(new OngoingActivityClickListener(this, target));
    view = finder.findRequiredView(source, R.id.txtCreditLabel, "method 'onClick'");
    view.setOnClickListener(new OngoingActivityClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btnMessage, "method 'onClick'");
    view.setOnClickListener(new OngoingActivityClickListener(this, target));
    view = finder.findRequiredView(source, R.id.viewUserDetails, "method 'onClick'");
    view.setOnClickListener(new OngoingActivityClickListener(this, target));
    view = finder.findRequiredView(source, R.id.viewPayCreditCard, "method 'onClick'");
    view.setOnClickListener(new OngoingActivityClickListener(this, target));
  }

  /**
   * Drops the six field references set in bind, after the parent binder's unbind has run.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.lblCar = null;
    target.lblDistance = null;
    target.lblTime = null;
    target.plateView = null;
    target.lblController = null;
    target.imgPictureCar = null;
  }
}
