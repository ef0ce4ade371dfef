/*
 * Connects RatingActivity's car picture, rating input and rate label to their views, after the
 * parent binder has bound the shared rating-screen fields, and clears them again on unbind. Each
 * lookup uses findRequiredView, so a missing id makes binding fail instead of leaving a null
 * field.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class RatingActivity$$ViewBinder<T extends RatingActivity> extends DefaultRatingActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.plateView, "field 'imgPictureCar'");
    target.imgPictureCar = finder.castView(view, R.id.plateView, "field 'imgPictureCar'");
    view = finder.findRequiredView(source, R.id.btnDirectory, "field 'ratingBarInput'");
    target.ratingBarInput = finder.castView(view, R.id.btnDirectory, "field 'ratingBarInput'");
    view = finder.findRequiredView(source, R.id.lineDirectory, "field 'lblRate'");
    target.lblRate = finder.castView(view, R.id.lineDirectory, "field 'lblRate'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // The fields are nulled after super.unbind, so the activity keeps none of these view
    // references once unbound.
    target.imgPictureCar = null;
    target.ratingBarInput = null;
    target.lblRate = null;
  }
}
