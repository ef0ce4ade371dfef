/*
 * Binds the fragment's view fields and click handlers, and is called with the fragment as target
 * and a layout as source. bind looks up each view by id in the source, stores it in the matching
 * field of the target, and puts click listeners on four views; every listener forwards to the same
 * target.onClick, which tells the views apart by id. The ids come from more than one resource
 * class, so a field's name does not always match its id's name. unbind clears the same fields that
 * bind sets.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

// Generated code from Butter Knife. Do not modify!
public class UserProfileFragment$$ViewBinder<T extends UserProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per layout. The single local view variable is reused for every lookup, so each
   * listener is attached right after its own lookup and before the variable is overwritten.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source. The description string only
    // names the field and method in that error message.
    view = finder.findRequiredView(source, R.id.viewUserDetails, "field 'imgPictureUser' and method 'onClick'");
    target.imgPictureUser = finder.castView(view, R.id.viewUserDetails, "field 'imgPictureUser'");
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.action_delete, "field 'txtPictureUser'");
    target.txtPictureUser = finder.castView(view, R.id.action_delete, "field 'txtPictureUser'");
    view = finder.findRequiredView(source, com.mercadopago.R.id.progressLayout, "field 'txtFirstName'");
    target.txtFirstName = finder.castView(view, com.mercadopago.R.id.progressLayout, "field 'txtFirstName'");
    view = finder.findRequiredView(source, com.mercadopago.R.id.refreshLayout, "field 'txtLastName'");
    target.txtLastName = finder.castView(view, com.mercadopago.R.id.refreshLayout, "field 'txtLastName'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.txtNationalCode, "field 'txtNationalCode'");
    target.txtNationalCode = finder.castView(view, com.tornevo.cytevia.R.id.txtNationalCode, "field 'txtNationalCode'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.tilNationalCode, "field 'tilNationalCode'");
    // tilNationalCode is declared as a plain View, so it is stored without the castView step the
    // other fields use.
    target.tilNationalCode = view;
    view = finder.findRequiredView(source, R.id.lblAppVersion, "field 'txtEmail'");
    target.txtEmail = finder.castView(view, R.id.lblAppVersion, "field 'txtEmail'");
    view = finder.findRequiredView(source, R.id.txtPassword, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.txtPassword, "field 'txtPassword'");
    // btnVisibility gets the same debounced listener, and onClick also lets it skip the fragment's
    // own double-click guard.
    view = finder.findRequiredView(source, R.id.btnVisibility, "field 'btnVisibility' and method 'onClick'");
    target.btnVisibility = finder.castView(view, R.id.btnVisibility, "field 'btnVisibility'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.btnCountryCode, "field 'btnCountryCode'");
    target.btnCountryCode = finder.castView(view, com.tornevo.cytevia.R.id.btnCountryCode, "field 'btnCountryCode'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.txtPhone, "field 'txtPhone'");
    target.txtPhone = finder.castView(view, com.tornevo.cytevia.R.id.txtPhone, "field 'txtPhone'");
    view = finder.findRequiredView(source, R.id.drawerLayout, "field 'lylPassword'");
    target.lylPassword = finder.castView(view, R.id.drawerLayout, "field 'lylPassword'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.tilConfirmEmail, "field 'tilConfirmEmail'");
    target.tilConfirmEmail = finder.castView(view, com.tornevo.cytevia.R.id.tilConfirmEmail, "field 'tilConfirmEmail'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.txtReferralCode, "field 'txtRefCode'");
    target.txtRefCode = finder.castView(view, com.tornevo.cytevia.R.id.txtReferralCode, "field 'txtRefCode'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.referralPlace, "field 'referralPlace'");
    target.referralPlace = finder.castView(view, com.tornevo.cytevia.R.id.referralPlace, "field 'referralPlace'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.lblError, "field 'lblError'");
    target.lblError = finder.castView(view, com.tornevo.cytevia.R.id.lblError, "field 'lblError'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.fabSaveUserProfile, "field 'fabSaveUserProfile' and method 'onClick'");
    target.fabSaveUserProfile = finder.castView(view, com.tornevo.cytevia.R.id.fabSaveUserProfile, "field 'fabSaveUserProfile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    // This view only gets a click handler and is stored in no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.viewReferencePoint, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
  }

  /**
   * Only sets the bound fields back to null. The click listeners stay on the views, so the views
   * can still call into the target until they are thrown away.
   */
  @Override public void unbind(T target) {
    target.imgPictureUser = null;
    target.txtPictureUser = null;
    target.txtFirstName = null;
    target.txtLastName = null;
    target.txtNationalCode = null;
    target.tilNationalCode = null;
    target.txtEmail = null;
    target.txtPassword = null;
    target.btnVisibility = null;
    target.btnCountryCode = null;
    target.txtPhone = null;
    target.lylPassword = null;
    target.tilConfirmEmail = null;
    target.txtRefCode = null;
    target.referralPlace = null;
    target.lblError = null;
    target.fabSaveUserProfile = null;
  }
}
