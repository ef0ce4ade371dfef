/*
 * Binds SelectPaymentCashFragment's layout views into its fields and sends clicks on the
 * change-to-cash button to its OnClick method. The constructor does all the lookups at once from a
 * source view, and unbind clears the fields and removes the click listener so nothing keeps the
 * fragment reachable. unbind can run only once.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SelectPaymentCashFragment_ViewBinding implements Unbinder {
    private SelectPaymentCashFragment target;

    /**
     * The clickable view is kept so unbind can remove its listener.
     */
    private View changeToCashButtonView;

    public SelectPaymentCashFragment_ViewBinding(final SelectPaymentCashFragment target, View source) {
        this.target = target;

        target.finalPriceToShowTV = Utils.a(source, R.id.price_to_show_tv_selected_payment_cash_fragment, "field 'finalPriceToShowTV'", TextView.class);
        View view;
        // The description names both the field and the click method, so a lookup failure on this
        // id points to both uses.
        view = Utils.findRequiredView(source, R.id.change_to_cash_payment_rl_selected_payment_cash_fragment, "field 'changeToCashButton' and method 'OnClick'");
        target.changeToCashButton = Utils.b(view, R.id.change_to_cash_payment_rl_selected_payment_cash_fragment, "field 'changeToCashButton'", RelativeLayout.class);
        changeToCashButtonView = view;
        // The debouncing listener filters rapid repeat clicks before calling target.OnClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.titleOfCashButtontextView = Utils.a(source, R.id.title_of_change_button_tv_selected_payment_cash_fragment, "field 'titleOfCashButtontextView'", TextView.class);
        target.loadingIndicatorView = Utils.a(source, R.id.loading_progress_av_selected_payment_cash_fragment, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
        target.hintCashtextView = Utils.a(source, R.id.hint_payment_cash_tv_selected_payment_cash_fragment, "field 'hintCashtextView'", TextView.class);
        target.userCurrentValueTv = Utils.a(source, R.id.current_user_credit_selected_payment_cash_fragment, "field 'userCurrentValueTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectPaymentCashFragment target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.finalPriceToShowTV = null;
        target.changeToCashButton = null;
        target.titleOfCashButtontextView = null;
        target.loadingIndicatorView = null;
        target.hintCashtextView = null;
        target.userCurrentValueTv = null;

        // Removing the listener drops the anonymous class's reference to target held by the view.
        changeToCashButtonView.setOnClickListener(null);
        changeToCashButtonView = null;
    }
}
