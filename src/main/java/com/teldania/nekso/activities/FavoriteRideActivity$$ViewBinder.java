/*
 * Wires the favorite-ride screen's layout views into FavoriteRideActivity fields and routes their
 * clicks to its single onClick(View), after the DefaultActivity binder has bound its own views.
 * bind looks each view up by ID, casts it to the field's type and, for clickable views, attaches a
 * debouncing listener. unbind clears the same fields after the parent does. Field names and IDs do
 * not match one to one, so the pairing below, not the names, decides which view each field holds.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class FavoriteRideActivity$$ViewBinder<T extends FavoriteRideActivity> extends DefaultActivity$$ViewBinder<T> {
    /**
     * Runs the parent binder first so inherited fields are set before these. Every lookup uses
     * findRequiredView, so a layout lacking any of these IDs makes binding throw, with the quoted
     * description naming the field or method in the message. castView likewise throws if the view
     * is not of the field's type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // txtDescription is filled from R.id.lblPickup1. Later lines pair lblPickupAddress with
        // R.id.lblPickup, btnSaveRide with R.id.btnLater, btnGetService with R.id.btnSaveRide, and
        // so on.
        view = finder.findRequiredView(source, R.id.lblPickup1, "field 'txtDescription'");
        target.txtDescription = finder.castView(view, R.id.lblPickup1, "field 'txtDescription'");
        view = finder.findRequiredView(source, R.id.lblPickup, "field 'lblPickupAddress' and method 'onClick'");
        target.lblPickupAddress = finder.castView(view, R.id.lblPickup, "field 'lblPickupAddress'");
        // ButterKnife's debouncing listener drops further clicks until the main thread has run the
        // re-enable it posts, then forwards the clicked view to onClick, where a switch on its ID
        // picks the action.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lblPickupReferencePoint, "field 'lblPickup'");
        target.lblPickup = finder.castView(view, R.id.lblPickupReferencePoint, "field 'lblPickup'");
        view = finder.findRequiredView(source, R.id.viewPickup, "field 'lblPickup1'");
        target.lblPickup1 = finder.castView(view, R.id.viewPickup, "field 'lblPickup1'");
        view = finder.findRequiredView(source, R.id.fabSwap, "field 'lblPickupReferencePoint' and method 'onClick'");
        target.lblPickupReferencePoint = finder.castView(view, R.id.fabSwap, "field 'lblPickupReferencePoint'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lblDropoffReferencePoint, "field 'lblDropoffAddress' and method 'onClick'");
        target.lblDropoffAddress = finder.castView(view, R.id.lblDropoffReferencePoint, "field 'lblDropoffAddress'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fabSwap1, "field 'lblDropoffReferencePoint' and method 'onClick'");
        target.lblDropoffReferencePoint = finder.castView(view, R.id.fabSwap1, "field 'lblDropoffReferencePoint'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btnLater, "field 'btnSaveRide' and method 'onClick'");
        target.btnSaveRide = finder.castView(view, R.id.btnLater, "field 'btnSaveRide'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btnSaveRide, "field 'btnGetService' and method 'onClick'");
        target.btnGetService = finder.castView(view, R.id.btnSaveRide, "field 'btnGetService'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_one, "field 'btnLater' and method 'onClick'");
        target.btnLater = finder.castView(view, R.id.button_one, "field 'btnLater'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btnDropoffEdit, "field 'viewDropoff' and method 'onClick'");
        // viewDropoff and fabSwap are plain View fields, so the found view is assigned without
        // castView.
        target.viewDropoff = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.viewDropoff, "field 'fabSwap' and method 'onClick'");
        target.fabSwap = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three IDs are bound only for clicks. No field holds them, so unbind has nothing to
        // clear for them and their listeners stay attached.
        view = finder.findRequiredView(source, R.id.lblPickupAddress, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lblDropoffAddress, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btnPickupEdit, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Parent fields are released first, then every field set in bind is nulled so the activity no
     * longer references its views. Listeners attached in bind are left in place.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.txtDescription = null;
        target.lblPickupAddress = null;
        target.lblPickup = null;
        target.lblPickup1 = null;
        target.lblPickupReferencePoint = null;
        target.lblDropoffAddress = null;
        target.lblDropoffReferencePoint = null;
        target.btnSaveRide = null;
        target.btnGetService = null;
        target.btnLater = null;
        target.viewDropoff = null;
        target.fabSwap = null;
    }
}
