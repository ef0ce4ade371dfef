/*
 * Butter Knife binder that finds the payment-type screen's views in a source view and stores them
 * in fields of a SelectPaymentTypeActivity. It runs after the DefaultActivity_ViewBinding
 * superclass has bound its own views. Ten of the views also get a DebouncingOnClickListener that
 * forwards to the target's single onClick(View), and each of these is also held in a private View
 * field here. A view that is missing from the layout, or has the wrong type, makes the constructor
 * throw.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.activities.DefaultActivity_ViewBinding;
import com.tornevo.cytevia.passenger.R;

public class SelectPaymentTypeActivity_ViewBinding extends DefaultActivity_ViewBinding {
  /**
   * Activity whose fields this binder fills in.
   */
  private SelectPaymentTypeActivity target;

  /**
   * Untyped reference to a clickable view, kept beside the typed field on the target. The nine
   * fields below follow the same pattern.
   */
  private View corporationLlView;

  private View cashLlView;

  private View creditLlView;

  private View selectCashRbView;

  private View selectCreditRbView;

  private View rechargeCreditTvView;

  private View updateChangePaymentTypeLlView;

  private View creditPlusIvView;

  private View creditMinusIvView;

  private View goToCheckoutView;

  public SelectPaymentTypeActivity_ViewBinding(final SelectPaymentTypeActivity target, View source) {
    // The superclass binds first, so the DefaultActivity views are set on target before these.
    super(target, source);

    this.target = target;

    // Reused for each clickable view: found untyped, cast into the target field, stored in this
    // binder, then given its listener.
    View view;
    // Not clickable, so a typed lookup is enough and no listener is attached.
    target.corporationListView = Utils.findRequiredViewAsType(source, R.id.corporation_list_view_select_payment_activity, "field 'corporationListView'", ListView.class);
    // The quoted description only goes into the error message thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.corporate_item_ll_select_payment_type, "field 'corporationLl' and method 'onClick'");
    target.corporationLl = Utils.castView(view, R.id.corporate_item_ll_select_payment_type, "field 'corporationLl'", LinearLayout.class);
    corporationLlView = view;
    // A debounced listener ignores a second click that arrives before the main thread re-enables
    // clicks, so a quick double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // Every clickable view calls this same method, so the view passed in is the only thing
        // that tells the cases apart.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cash_item_ll_select_payment_type, "field 'cashLL' and method 'onClick'");
    target.cashLL = Utils.castView(view, R.id.cash_item_ll_select_payment_type, "field 'cashLL'", LinearLayout.class);
    cashLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.credit_item_ll_select_payment_type, "field 'creditLL' and method 'onClick'");
    target.creditLL = Utils.castView(view, R.id.credit_item_ll_select_payment_type, "field 'creditLL'", LinearLayout.class);
    creditLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    // The radio buttons go through the same onClick as the rows, not through a checked-change
    // listener.
    view = Utils.findRequiredView(source, R.id.select_cash_rb_select_payment_type_activity, "field 'selectCashRb' and method 'onClick'");
    target.selectCashRb = Utils.castView(view, R.id.select_cash_rb_select_payment_type_activity, "field 'selectCashRb'", RadioButton.class);
    selectCashRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_credit_rb_select_payment_type_activity, "field 'selectCreditRb' and method 'onClick'");
    target.selectCreditRb = Utils.castView(view, R.id.select_credit_rb_select_payment_type_activity, "field 'selectCreditRb'", RadioButton.class);
    selectCreditRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    // Clickable text that is routed to onClick like the rows.
    view = Utils.findRequiredView(source, R.id.recharge_credit_tv_select_payment_type_activity, "field 'rechargeCreditTv' and method 'onClick'");
    target.rechargeCreditTv = Utils.castView(view, R.id.recharge_credit_tv_select_payment_type_activity, "field 'rechargeCreditTv'", TextView.class);
    rechargeCreditTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three text views are display-only, so they get no listener.
    target.cashPaymentHintTv = Utils.findRequiredViewAsType(source, R.id.cash_payment_hint_tv_select_payment_activity, "field 'cashPaymentHintTv'", TextView.class);
    target.creditPaymentHintTv = Utils.findRequiredViewAsType(source, R.id.credit_payment_hint_tv_select_payment_activity, "field 'creditPaymentHintTv'", TextView.class);
    target.creditTv = Utils.findRequiredViewAsType(source, R.id.credit_select_payment_type_activity, "field 'creditTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_change_payment_type_ll_select_payment_type_activity, "field 'updateChangePaymentTypeLl' and method 'onClick'");
    target.updateChangePaymentTypeLl = Utils.castView(view, R.id.update_change_payment_type_ll_select_payment_type_activity, "field 'updateChangePaymentTypeLl'", LinearLayout.class);
    updateChangePaymentTypeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    // The plus and minus images both forward to the shared onClick, which must tell them apart by
    // the view.
    view = Utils.findRequiredView(source, R.id.credit_plus_iv_select_payment_type_activity, "field 'creditPlusIv' and method 'onClick'");
    target.creditPlusIv = Utils.castView(view, R.id.credit_plus_iv_select_payment_type_activity, "field 'creditPlusIv'", ImageView.class);
    creditPlusIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.credit_minus_iv_select_payment_type_activity, "field 'creditMinusIv' and method 'onClick'");
    target.creditMinusIv = Utils.castView(view, R.id.credit_minus_iv_select_payment_type_activity, "field 'creditMinusIv'", ImageView.class);
    creditMinusIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    // Checkout button, wired the same debounced way as the rest.
    view = Utils.findRequiredView(source, R.id.go_to_checkout_select_payment_type_activity, "field 'goToCheckout' and method 'onClick'");
    target.goToCheckout = Utils.castView(view, R.id.go_to_checkout_select_payment_type_activity, "field 'goToCheckout'", Button.class);
    goToCheckoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only text views, bound without listeners.
    target.creditToBeAddedTv = Utils.findRequiredViewAsType(source, R.id.credit_to_be_added_tv_select_payment_type_activity, "field 'creditToBeAddedTv'", TextView.class);
    target.updateChangePaymentTypeTv = Utils.findRequiredViewAsType(source, R.id.update_change_payment_type_tv_select_payment_type_activity, "field 'updateChangePaymentTypeTv'", TextView.class);
    // Bound as a plain View with no cast, so any view class with this id is accepted.
    target.loadingAnimationProgress = Utils.findRequiredView(source, R.id.loading_animation_progress_select_payment_type_activity, "field 'loadingAnimationProgress'");
  }
}
