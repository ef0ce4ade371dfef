/*
 * Binds the rating screen's views onto a DefaultRatingActivity after the parent binder has bound
 * its own fields, and routes taps on the btnTutorial view to the activity's onClick. bind must run
 * before the activity reads these fields, and unbind clears them again. Each lookup is required,
 * so a layout lacking any of these ids makes bind fail rather than leave a field null.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

// Generated code from Butter Knife. Do not modify!
public class DefaultRatingActivity$$ViewBinder<T extends com.teldania.nekso.activities.DefaultRatingActivity> extends com.teldania.nekso.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    view = finder.findRequiredView(source, R.id.viewUserDetails, "field 'imgPictureUser'");
    target.imgPictureUser = finder.castView(view, R.id.viewUserDetails, "field 'imgPictureUser'");
    // The id and field pairs here match the @Bind annotations on DefaultRatingActivity, so a
    // change to one side needs the same change on the other.
    view = finder.findRequiredView(source, R.id.btnHelp, "field 'txtComents'");
    target.txtComents = finder.castView(view, R.id.btnHelp, "field 'txtComents'");
    view = finder.findRequiredView(source, R.id.btnTutorial, "method 'onClick'");
    // The debouncing listener drops a repeat tap that arrives right after one it has just
    // forwarded, before passing the view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields bound in this class are cleared here; super.unbind clears the parent's. The
    // click listener set in bind is left on the view.
    target.lblFirstName = null;
    target.ratingBar = null;
    target.lblRidesCompleted = null;
    target.imgPictureUser = null;
    target.txtComents = null;
  }
}
