/*
 * Binds the login screen's views once the parent binder has run. It looks up two required views
 * and stores them in the activity's fields, and it gives two other views debounced click listeners
 * that forward to the activity's onClick. unbind clears the two fields after the parent unbinding.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

@SuppressWarnings("ALL")
public class NeedLoginActivity$$ViewBinder<T extends com.teldania.nekso.activities.NeedLoginActivity> extends com.teldania.nekso.activities.DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The imageBackground field is filled from R.id.viewOngoingTools, and btnFacebook from
    // R.id.imgPictureUser, so the field names differ from the layout ids.
    view = finder.findRequiredView(source, R.id.viewOngoingTools, "field 'imageBackground'");
    target.imageBackground = finder.castView(view, R.id.viewOngoingTools, "field 'imageBackground'");
    view = finder.findRequiredView(source, R.id.imgPictureUser, "field 'btnFacebook'");
    target.btnFacebook = view;
    view = finder.findRequiredView(source, R.id.llPlateContainer, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageBackground, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields means the activity keeps no view references after it is unbound.
    target.imageBackground = null;
    target.btnFacebook = null;
  }
}
