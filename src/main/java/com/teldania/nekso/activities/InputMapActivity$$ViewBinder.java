/*
 * Binds views from an InputMapActivity layout to the activity's fields and wires their click
 * handlers, then drops the field references on unbind. bind first runs the parent binder. Then,
 * for each view id, it looks the view up in source, casts it to the field's type and stores it on
 * the target. Eight views send clicks to the target's single onClick, which tells them apart by
 * view id. unbind clears the same ten fields after the parent has cleared its own.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class InputMapActivity$$ViewBinder<T extends InputMapActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is not in source, so a layout missing any of these views
    // fails at bind time instead of leaving a null field; the string only names the member in that
    // error.
    view = finder.findRequiredView(source, R.id.webViewSplash, "field 'imgInputCircle'");
    target.imgInputCircle = finder.castView(view, R.id.webViewSplash, "field 'imgInputCircle'");
    view = finder.findRequiredView(source, R.id.btnSearchInput, "field 'txtInputAddress'");
    target.txtInputAddress = finder.castView(view, R.id.btnSearchInput, "field 'txtInputAddress'");
    view = finder.findRequiredView(source, R.id.btnCurrentLocation, "field 'progressInput'");
    target.progressInput = finder.castView(view, R.id.btnCurrentLocation, "field 'progressInput'");
    view = finder.findRequiredView(source, R.id.txtInputAddress, "field 'btnSearchInput' and method 'onClick'");
    target.btnSearchInput = finder.castView(view, R.id.txtInputAddress, "field 'btnSearchInput'");
    // The debouncing listener ignores further clicks until the reset it posts to the main thread
    // after a click has run, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgDropoffCursor, "field 'btnSetPickup' and method 'onClick'");
    target.btnSetPickup = finder.castView(view, R.id.imgDropoffCursor, "field 'btnSetPickup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fabsContainer, "field 'btnSetDropoff' and method 'onClick'");
    target.btnSetDropoff = finder.castView(view, R.id.fabsContainer, "field 'btnSetDropoff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lblDescription, "field 'viewReferencePoint'");
    // No cast is needed here because the field is declared as a plain View.
    target.viewReferencePoint = view;
    view = finder.findRequiredView(source, R.id.imgBulletPage, "field 'txtReferencePoint' and method 'onClick'");
    target.txtReferencePoint = finder.castView(view, R.id.imgBulletPage, "field 'txtReferencePoint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lblPageDescription, "field 'txtCounter'");
    target.txtCounter = finder.castView(view, R.id.lblPageDescription, "field 'txtCounter'");
    view = finder.findRequiredView(source, R.id.crdItem_Location, "field 'imageViewEdit' and method 'onClick'");
    target.imageViewEdit = finder.castView(view, R.id.crdItem_Location, "field 'imageViewEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These last three views get only a click handler and no field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.lblLoginStatus, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.relPassword, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgInputCircle, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.imgInputCircle = null;
    target.txtInputAddress = null;
    target.progressInput = null;
    target.btnSearchInput = null;
    target.btnSetPickup = null;
    target.btnSetDropoff = null;
    target.viewReferencePoint = null;
    target.txtReferencePoint = null;
    target.txtCounter = null;
    target.imageViewEdit = null;
  }
}
