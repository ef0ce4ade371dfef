/*
 * Connects MainMapActivity's view fields and click handling to its layout, then releases them.
 * bind first lets the parent binder run, then looks up each required view by resource id, casts it
 * to the field's type and stores it on the target. For clickable views it also installs a
 * debouncing listener that routes every click to the single target.onClick(View). unbind lets the
 * parent run and then nulls every field that bind set, so the activity stops holding those views;
 * the click listeners are left attached.
 */
package com.teldania.nekso.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

/**
 * Generic over T, so subclasses of MainMapActivity can reuse this binding; the target's fields are
 * assigned directly, so they must not be private.
 */
public class MainMapActivity$$ViewBinder<T extends MainMapActivity> extends DefaultActivity$$ViewBinder<T> {
    /**
     * findRequiredView throws if an id is absent from the layout, so a missing view fails here
     * instead of leaving a null field. The string argument only describes the field in that error.
     * Lookups run in order, so a failure partway leaves earlier fields set and later ones null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Lets DefaultActivity$$ViewBinder do its own binding for the same target before the
        // fields declared here are assigned.
        super.bind(finder, target, source);
        View view = (View) finder.findRequiredView(source, R.id.btnGooglePlus, "field 'drawerLayout'");
        // castView checks the found view against the field's type and throws with the given
        // description on a mismatch, instead of failing later on first use.
        target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.btnGooglePlus, "field 'drawerLayout'");
        view = (View) finder.findRequiredView(source, R.id.btnPickupEdit, "field 'viewPickup' and method 'onClick'");
        // viewPickup is kept as a plain View, so it is assigned without a castView step; the same
        // view is also wired for clicks.
        target.viewPickup = view;
        // DebouncingOnClickListener ignores further clicks on any such listener until a reset
        // posted to the main thread has run, so a rapid double tap reaches onClick once. Every
        // listener calls the same onClick, which must tell views apart by its View argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // target is final so the anonymous listener can capture it; the listener holds the
                // activity for as long as the view holds the listener.
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btnDropoffEdit, "field 'viewDropoff' and method 'onClick'");
        target.viewDropoff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views kept only as View are assigned straight from findRequiredView without castView.
        target.viewLineSeparator = (View) finder.findRequiredView(source, R.id.txtNationalCode, "field 'viewLineSeparator'");
        view = (View) finder.findRequiredView(source, R.id.tilNationalCode, "field 'progressPickup'");
        target.progressPickup = (ProgressBar) finder.castView(view, R.id.tilNationalCode, "field 'progressPickup'");
        view = (View) finder.findRequiredView(source, R.id.txtLastName, "field 'txtPickupAddress'");
        target.txtPickupAddress = (TextView) finder.castView(view, R.id.txtLastName, "field 'txtPickupAddress'");
        view = (View) finder.findRequiredView(source, R.id.txtFirstName, "field 'btnSearchPickup' and method 'onClick'");
        // The cast runs before the listener is set, so a type mismatch stops bind before this view
        // gets a click handler.
        target.btnSearchPickup = (ImageView) finder.castView(view, R.id.txtFirstName, "field 'btnSearchPickup'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tilUserName, "field 'btnEditPickup' and method 'onClick'");
        target.btnEditPickup = (ImageView) finder.castView(view, R.id.tilUserName, "field 'btnEditPickup'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // progressDropoff is display-only here: it is bound and cast but gets no listener.
        view = (View) finder.findRequiredView(source, R.id.txtReferralCode, "field 'progressDropoff'");
        target.progressDropoff = (ProgressBar) finder.castView(view, R.id.txtReferralCode, "field 'progressDropoff'");
        view = (View) finder.findRequiredView(source, R.id.referralPlace, "field 'txtDropoffAddress'");
        target.txtDropoffAddress = (TextView) finder.castView(view, R.id.referralPlace, "field 'txtDropoffAddress'");
        view = (View) finder.findRequiredView(source, R.id.tilConfirmEmail, "field 'btnSearchDropoff' and method 'onClick'");
        target.btnSearchDropoff = (ImageView) finder.castView(view, R.id.tilConfirmEmail, "field 'btnSearchDropoff'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.viewTermsAndConditions, "field 'btnEditDropoff' and method 'onClick'");
        target.btnEditDropoff = (ImageView) finder.castView(view, R.id.viewTermsAndConditions, "field 'btnEditDropoff'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.viewMarginTop = (View) finder.findRequiredView(source, R.id.btnFacebook, "field 'viewMarginTop'");
        view = (View) finder.findRequiredView(source, R.id.btnSignup, "field 'imgPickupCursor' and method 'onClick'");
        target.imgPickupCursor = (ImageView) finder.castView(view, R.id.btnSignup, "field 'imgPickupCursor'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btnClose, "field 'imgDropoffCursor' and method 'onClick'");
        target.imgDropoffCursor = (ImageView) finder.castView(view, R.id.btnClose, "field 'imgDropoffCursor'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.imgDropoffCursor, "field 'btnSetPickup' and method 'onClick'");
        target.btnSetPickup = (Button) finder.castView(view, R.id.imgDropoffCursor, "field 'btnSetPickup'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fabsContainer, "field 'btnSetDropoff' and method 'onClick'");
        target.btnSetDropoff = (Button) finder.castView(view, R.id.fabsContainer, "field 'btnSetDropoff'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.viewReferencePoint = (View) finder.findRequiredView(source, R.id.lblDescription, "field 'viewReferencePoint'");
        view = (View) finder.findRequiredView(source, R.id.imgBulletPage, "field 'txtReferencePoint' and method 'onClick'");
        // This EditText also sends taps to target.onClick, on top of normal text input.
        target.txtReferencePoint = (EditText) finder.castView(view, R.id.imgBulletPage, "field 'txtReferencePoint'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // txtCounter is bound for display only; no click handling is attached.
        view = (View) finder.findRequiredView(source, R.id.lblPageDescription, "field 'txtCounter'");
        target.txtCounter = (TextView) finder.castView(view, R.id.lblPageDescription, "field 'txtCounter'");
        view = (View) finder.findRequiredView(source, R.id.crdItem_Location, "field 'imageViewEdit' and method 'onClick'");
        target.imageViewEdit = (ImageView) finder.castView(view, R.id.crdItem_Location, "field 'imageViewEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.lblLoginStatus, "field 'btnCurrentLocation' and method 'onClick'");
        target.btnCurrentLocation = (ImageView) finder.castView(view, R.id.lblLoginStatus, "field 'btnCurrentLocation'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.relPassword, "field 'btnShowTraffic' and method 'onClick'");
        target.btnShowTraffic = (ImageView) finder.castView(view, R.id.relPassword, "field 'btnShowTraffic'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These two views are wired only for clicks; no field keeps them, so unbind has nothing to
        // clear for them and their listeners stay attached.
        view = (View) finder.findRequiredView(source, R.id.progressInput, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.txtConfirmEmail, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears all 23 fields that bind assigned, after the parent clears its own; the views stay in
     * the layout with their listeners, which still reference target.
     */
    @Override
    public void unbind(T target) {
        super.unbind(target);
        // A field added to bind needs a matching null here, or the activity keeps a view reference
        // after unbinding; code that runs after unbind must expect these fields to be null.
        target.drawerLayout = null;
        target.viewPickup = null;
        target.viewDropoff = null;
        target.viewLineSeparator = null;
        target.progressPickup = null;
        target.txtPickupAddress = null;
        target.btnSearchPickup = null;
        target.btnEditPickup = null;
        target.progressDropoff = null;
        target.txtDropoffAddress = null;
        target.btnSearchDropoff = null;
        target.btnEditDropoff = null;
        target.viewMarginTop = null;
        target.imgPickupCursor = null;
        target.imgDropoffCursor = null;
        target.btnSetPickup = null;
        target.btnSetDropoff = null;
        target.viewReferencePoint = null;
        target.txtReferencePoint = null;
        target.txtCounter = null;
        target.imageViewEdit = null;
        target.btnCurrentLocation = null;
        target.btnShowTraffic = null;
    }
}
