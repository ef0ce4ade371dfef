/*
 * Connects the change-password screen's view fields to views in the inflated layout and routes
 * four button clicks to the screen's single onClick handler. bind first lets the parent binder
 * attach inherited views. It then looks up each required id, casts it to the field's declared type
 * and stores it on the target. unbind reverses this, clearing every field it set after the parent
 * clears its own.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first, so inherited fields are in place before this subclass binds its
    // own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a layout edit that drops one of these ids surfaces at bind time rather than as a null field
    // later.
    view = finder.findRequiredView(source, R.id.txtPassword, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.txtPassword, "field 'txtPassword'");
    view = finder.findRequiredView(source, R.id.txtNewPassword, "field 'txtNewPassword'");
    target.txtNewPassword = finder.castView(view, R.id.txtNewPassword, "field 'txtNewPassword'");
    view = finder.findRequiredView(source, R.id.lblMessage, "field 'lblMessage'");
    target.lblMessage = finder.castView(view, R.id.lblMessage, "field 'lblMessage'");
    // The same looked-up view receives both the field and the click listener. The debouncing
    // listener filters rapid repeat clicks before forwarding the view to onClick, which then tells
    // the buttons apart by id.
    view = finder.findRequiredView(source, R.id.btnVisibility, "field 'btnVisibility' and method 'onClick'");
    target.btnVisibility = finder.castView(view, R.id.btnVisibility, "field 'btnVisibility'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnNewVisibility, "field 'btnNewVisibility' and method 'onClick'");
    target.btnNewVisibility = finder.castView(view, R.id.btnNewVisibility, "field 'btnNewVisibility'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onClick'");
    target.btnAccept = finder.castView(view, R.id.btnAccept, "field 'btnAccept'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lblChangePassword, "field 'lblChangePassword'");
    target.lblChangePassword = finder.castView(view, R.id.lblChangePassword, "field 'lblChangePassword'");
    view = finder.findRequiredView(source, R.id.progressChangePassword, "field 'progressChangePassword'");
    target.progressChangePassword = finder.castView(view, R.id.progressChangePassword, "field 'progressChangePassword'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Only the fields set in bind are cleared here. After unbinding, any access to them from the
    // activity sees null.
    target.txtPassword = null;
    target.txtNewPassword = null;
    target.lblMessage = null;
    target.btnVisibility = null;
    target.btnNewVisibility = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.lblChangePassword = null;
    target.progressChangePassword = null;
  }
}
