/*
 * Binds RecoverPasswordActivity's email field, status spinner, status and error labels, and
 * recover button to their views, after the parent binder handles the shared fields, and nulls them
 * again on unbind. All five views are required, so a missing id makes binding fail. The button's
 * view also gets ButterKnife's DebouncingOnClickListener, which drops rapid repeat clicks and
 * forwards the others to the activity's onClick.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class RecoverPasswordActivity$$ViewBinder<T extends RecoverPasswordActivity> extends DefaultActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lblAppVersion, "field 'txtEmail'");
    target.txtEmail = finder.castView(view, R.id.lblAppVersion, "field 'txtEmail'");
    view = finder.findRequiredView(source, R.id.imgBack, "field 'progressRecoverStatus'");
    target.progressRecoverStatus = finder.castView(view, R.id.imgBack, "field 'progressRecoverStatus'");
    view = finder.findRequiredView(source, R.id.pagerTutorial, "field 'lblRecoverStatus'");
    target.lblRecoverStatus = finder.castView(view, R.id.pagerTutorial, "field 'lblRecoverStatus'");
    view = finder.findRequiredView(source, R.id.viewPageDescription, "field 'lblErrorMessage'");
    target.lblErrorMessage = finder.castView(view, R.id.viewPageDescription, "field 'lblErrorMessage'");
    view = finder.findRequiredView(source, R.id.lblHowItWorks, "field 'btnRecover' and method 'onClick'");
    target.btnRecover = finder.castView(view, R.id.lblHowItWorks, "field 'btnRecover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields are cleared here; the click listener set in bind stays on the button view.
    target.txtEmail = null;
    target.progressRecoverStatus = null;
    target.lblRecoverStatus = null;
    target.lblErrorMessage = null;
    target.btnRecover = null;
  }
}
