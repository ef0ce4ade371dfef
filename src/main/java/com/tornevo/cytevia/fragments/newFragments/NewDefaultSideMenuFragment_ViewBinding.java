/*
 * Connects NewDefaultSideMenuFragment to its layout. Nine views are stored in the fragment's
 * fields. Ten clickable views get a ButterKnife debouncing listener that passes the tapped view to
 * the fragment's onClick, where its id picks the action. Five clickable views (social, history,
 * support, coupon and reservation) are also fragment fields, while the other five are kept only in
 * this class. unbind reverses all of this once: it clears the nine fields, detaches all ten
 * listeners and drops its own view references, and a second call throws.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class NewDefaultSideMenuFragment_ViewBinding implements Unbinder {
    private NewDefaultSideMenuFragment target;
    /**
     * Each clickable view is held here so unbind can detach its listener, including the five that
     * have no field on the fragment.
     */
    private View myCouponView;
    private View reservationView;
    private View historyView;
    private View socialView;
    private View inboxView;
    private View supportView;
    private View walletView;
    private View sideMenuStatusView;
    private View myFavoritesView;
    private View myAccountView;

    public NewDefaultSideMenuFragment_ViewBinding(NewDefaultSideMenuFragment target, View source) {
        this.target = target;
        View view;
        // viewProfile is bound as a plain View. findRequiredView throws when the id is missing,
        // with the field named in the message.
        target.viewProfile = Utils.findRequiredView(source, R.id.viewProfile_fragment_side_menu, "field 'viewProfile'");
        target.lblFirstName = Utils.findRequiredViewAsType(source, R.id.lblFirstName_fragment_side_menu, "field 'lblFirstName'", TextView.class);
        target.lblPhone = Utils.findRequiredViewAsType(source, R.id.lblPhone_fragment_side_menu, "field 'lblPhone'", TextView.class);
        target.lblAppVersion = Utils.findRequiredViewAsType(source, R.id.lblAppVersion_fragment_side_menu, "field 'lblAppVersion'", TextView.class);
        // The description names both the field and the method, so a missing view reports both.
        // castView then requires the view to be a Button.
        view = Utils.findRequiredView(source, R.id.btnSocial_fragment_side_menu, "field 'btnSocial' and method 'onClick'");
        target.btnSocial = Utils.castView(view, R.id.btnSocial_fragment_side_menu, "field 'btnSocial'", Button.class);
        this.socialView = view;
        // ButterKnife's debouncing listener drops taps that follow each other too quickly before
        // calling doClick. onClick then applies its own isDebounced check on the host.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnHistory_fragment_side_menu, "field 'btnHistory' and method 'onClick'");
        target.btnHistory = Utils.castView(view, R.id.btnHistory_fragment_side_menu, "field 'btnHistory'", Button.class);
        this.historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSupport_fragment_side_menu, "field 'btnSupport' and method 'onClick'");
        target.btnSupport = Utils.castView(view, R.id.btnSupport_fragment_side_menu, "field 'btnSupport'", Button.class);
        this.supportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMyCoupon_fragment_side_menu, "field 'btnMyCoupon' and method 'onClick'");
        target.btnMyCoupon = Utils.castView(view, R.id.btnMyCoupon_fragment_side_menu, "field 'btnMyCoupon'", Button.class);
        this.myCouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_reservation_fragment_side_menu, "field 'reservatoinBtn' and method 'onClick'");
        target.reservatoinBtn = Utils.castView(view, R.id.btn_reservation_fragment_side_menu, "field 'reservatoinBtn'", Button.class);
        this.reservationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // A click target only: the description names just the method, and nothing is written to
        // the fragment.
        view = Utils.findRequiredView(source, R.id.btnMyAccount_fragment_side_menu, "method 'onClick'");
        this.myAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMyFavorites_fragment_side_menu, "method 'onClick'");
        this.myFavoritesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_inbox_fragment_side_menu, "method 'onClick'");
        this.inboxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The status row reaches the logout branch of onClick, because its id is tested before the
        // switch.
        view = Utils.findRequiredView(source, R.id.ll_sideMenuStatus_fragment_side_menu, "method 'onClick'");
        this.sideMenuStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_wallet_fragment_side_menu, "method 'onClick'");
        this.walletView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        NewDefaultSideMenuFragment target = this.target;
        // After a first unbind the target is null, so a repeated call stops here with an
        // exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the field first marks the binding as cleared; the remaining lines work through
        // the local copy.
        this.target = null;
        target.viewProfile = null;
        target.lblFirstName = null;
        target.lblPhone = null;
        target.lblAppVersion = null;
        target.btnSocial = null;
        target.btnHistory = null;
        target.btnSupport = null;
        target.btnMyCoupon = null;
        target.reservatoinBtn = null;
        // Each listener is removed before its reference is dropped, so later taps on these views
        // no longer reach the fragment's onClick.
        this.socialView.setOnClickListener(null);
        this.socialView = null;
        this.historyView.setOnClickListener(null);
        this.historyView = null;
        this.supportView.setOnClickListener(null);
        this.supportView = null;
        this.myCouponView.setOnClickListener(null);
        this.myCouponView = null;
        this.reservationView.setOnClickListener(null);
        this.reservationView = null;
        this.myAccountView.setOnClickListener(null);
        this.myAccountView = null;
        this.myFavoritesView.setOnClickListener(null);
        this.myFavoritesView = null;
        this.inboxView.setOnClickListener(null);
        this.inboxView = null;
        this.sideMenuStatusView.setOnClickListener(null);
        this.sideMenuStatusView = null;
        this.walletView.setOnClickListener(null);
        this.walletView = null;
    }
}
