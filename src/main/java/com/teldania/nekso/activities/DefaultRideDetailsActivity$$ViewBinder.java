/*
 * Binds the ride-details views onto a DefaultRideDetailsActivity after the parent binder has run,
 * and unbind sets the same nine fields back to null. Each id and field pair mirrors the @Bind
 * annotations on the activity, so a change to one side needs the same change on the other. Every
 * lookup is required, so a layout lacking one of these ids fails at bind time.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

// Generated code from Butter Knife. Do not modify!
public class DefaultRideDetailsActivity$$ViewBinder<T extends com.teldania.nekso.activities.DefaultRideDetailsActivity> extends com.teldania.nekso.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.lblPickup, "field 'lblPickupAddress'");
    target.lblPickupAddress = finder.castView(view, R.id.lblPickup, "field 'lblPickupAddress'");
    view = finder.findRequiredView(source, R.id.lblDropoffReferencePoint, "field 'lblDropoffAddress'");
    target.lblDropoffAddress = finder.castView(view, R.id.lblDropoffReferencePoint, "field 'lblDropoffAddress'");
    view = finder.findRequiredView(source, R.id.lblCost, "field 'lblCost'");
    target.lblCost = finder.castView(view, R.id.lblCost, "field 'lblCost'");
    view = finder.findRequiredView(source, R.id.txtEnterCoupon, "field 'lblTime'");
    target.lblTime = finder.castView(view, R.id.txtEnterCoupon, "field 'lblTime'");
    view = finder.findRequiredView(source, R.id.btnRetry, "field 'viewRatingReceived'");
    // viewRatingReceived is declared as a plain View, so it needs no cast. Every other field goes
    // through castView, which fails and names the field if the view has a different type.
    target.viewRatingReceived = view;
    view = finder.findRequiredView(source, R.id.webView, "field 'ratingBarReceived'");
    target.ratingBarReceived = finder.castView(view, R.id.webView, "field 'ratingBarReceived'");
    view = finder.findRequiredView(source, R.id.com_facebook_fragment_container, "field 'lblRatingReceived'");
    target.lblRatingReceived = finder.castView(view, R.id.com_facebook_fragment_container, "field 'lblRatingReceived'");
    // The field name passed with each lookup is only used in the failure message when the view is
    // missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.viewUserDetails, "field 'imgPictureUser'");
    target.imgPictureUser = finder.castView(view, R.id.viewUserDetails, "field 'imgPictureUser'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only this class's fields are cleared here; super.unbind handles the parent's fields.
    target.lblFirstName = null;
    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.lblCost = null;
    target.lblTime = null;
    target.viewRatingReceived = null;
    target.ratingBarReceived = null;
    target.lblRatingReceived = null;
    target.imgPictureUser = null;
  }
}
