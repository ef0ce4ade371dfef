/*
 * Connects the fragment's annotated fields to views found by id in the inflated layout and routes
 * clicks on the submit layout to the fragment's OnClick. Unbind clears those fields and removes
 * the click listener.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SelectPaymentCorporateFragment_ViewBinding implements Unbinder {
  private SelectPaymentCorporateFragment target;

  /**
   * Kept so unbind can remove the click listener from this view.
   */
  private View submitStatusView;

  @UiThread
  public SelectPaymentCorporateFragment_ViewBinding(final SelectPaymentCorporateFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has a
    // different type; the description string names the field in that message.
    target.organizationListView = Utils.findRequiredViewAsType(source, R.id.organization_list_view_lv_selected_corporate_fragment, "field 'organizationListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.submit_organization_status_rl_selected_payment_corporate_fragment, "field 'submitstatusrl' and method 'OnClick'");
    target.submitstatusrl = Utils.castView(view, R.id.submit_organization_status_rl_selected_payment_corporate_fragment, "field 'submitstatusrl'", RelativeLayout.class);
    submitStatusView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // sends only one payment request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.titleOfSubmitButton = Utils.findRequiredViewAsType(source, R.id.title_of_submit_button_tv_selected_payment_corporate_fragment, "field 'titleOfSubmitButton'", TextView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_in_submit_button_av_selected_payment_corporate_fragment, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.hintlayout = Utils.findRequiredViewAsType(source, R.id.corporate_hint_show_to_user_ll_selected_payment_corporate_fragment, "field 'hintlayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SelectPaymentCorporateFragment target = this.target;
    // A second unbind call throws instead of failing silently on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so any later unbind call hits the check above.
    this.target = null;

    target.organizationListView = null;
    target.submitstatusrl = null;
    target.titleOfSubmitButton = null;
    target.loadingIndicatorView = null;
    target.hintlayout = null;

    // Removing the listener drops its reference to the fragment held inside the anonymous class.
    submitStatusView.setOnClickListener(null);
    submitStatusView = null;
  }
}
