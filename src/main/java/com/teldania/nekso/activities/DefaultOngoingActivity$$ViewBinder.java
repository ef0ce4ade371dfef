/*
 * Attaches views from the ongoing-ride layout to the fields of a DefaultOngoingActivity subclass
 * and sends their clicks to the target's single onClick(View). bind first lets the parent binder
 * fill its own fields. It then looks up each required id, casts the view into the matching field,
 * and gives clickable ids a debouncing listener. unbind undoes the parent's work first and then
 * nulls the six fields set here, so bind has to run before those fields are read.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

/**
 * The generic bound lets every subclass of DefaultOngoingActivity reuse this binder, since all the
 * fields and onClick live on the base class.
 */
public class DefaultOngoingActivity$$ViewBinder<T extends DefaultOngoingActivity> extends DefaultActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The parent runs first, so DefaultActivity's bound views exist before this level adds its
        // own.
        super.bind(finder, target, source);

        // One local is reused for each lookup; it only needs to live until its field is cast or
        // its listener is set.
        View view;
        // A required view that is missing makes the finder fail with an error naming the
        // description string, rather than leaving the field null.
        view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
        target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
        view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
        view = finder.findRequiredView(source, R.id.viewUserDetails, "field 'imgPictureUser' and method 'onClick'");
        target.imgPictureUser = finder.castView(view, R.id.viewUserDetails, "field 'imgPictureUser'");
        // The debouncing listener filters rapid repeated taps before forwarding to doClick, so
        // every wired id ends in the same target.onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btnCall, "field 'viewMarginTop'");
        target.viewMarginTop = finder.castView(view, R.id.btnCall, "field 'viewMarginTop'");
        view = finder.findRequiredView(source, R.id.txtCreditLabel, "field 'fabArriveNotify' and method 'onClick'");
        target.fabArriveNotify = finder.castView(view, R.id.txtCreditLabel, "field 'fabArriveNotify'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.viewCarDetails, "field 'btnPaymentMethod' and method 'onClick'");
        target.btnPaymentMethod = finder.castView(view, R.id.viewCarDetails, "field 'btnPaymentMethod'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // This id and the ones after it only get a click listener, because no field is declared
        // for them.
        view = finder.findRequiredView(source, R.id.lblLoginStatus, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.relPassword, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.lblTotalCost, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.fabConfirmPayment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btnMessage, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The parent unbinds first, then this level clears only the fields it assigned; listeners
        // stay on the views.
        super.unbind(target);

        // Nulling these fields drops the activity's references to the inflated views once they are
        // unbound.
        target.lblFirstName = null;
        target.ratingBar = null;
        target.imgPictureUser = null;
        target.viewMarginTop = null;
        target.fabArriveNotify = null;
        target.btnPaymentMethod = null;
    }
}
