/*
 * Connects AvailableDriversActivity's view fields to views in its layout through ButterKnife's
 * Finder, and clears them again. bind first lets the DefaultActivity binder set the inherited
 * fields, then looks up each id with findRequiredView, which throws with a message naming the
 * field when the view is absent. castView casts to the field's type and reports the field on
 * mismatch. unbind mirrors this: it calls the parent first, then nulls each field so the activity
 * stops holding views.
 */
package com.teldania.nekso.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class AvailableDriversActivity$$ViewBinder<T extends AvailableDriversActivity> extends DefaultActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.rvControllers = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rvControllers, "field 'rvControllers'"), R.id.rvControllers, "field 'rvControllers'");
        // Plain View fields need no castView, since no narrower type is required.
        target.viewPickup = (View) finder.findRequiredView(source, R.id.btnPickupEdit, "field 'viewPickup'");
        target.viewDropoff = (View) finder.findRequiredView(source, R.id.btnDropoffEdit, "field 'viewDropoff'");
        // Bound by the id R.id.txtNationalCode, so this field holds whatever view the layout gives
        // that id.
        target.viewLineSeparator = (View) finder.findRequiredView(source, R.id.txtNationalCode, "field 'viewLineSeparator'");
        target.txtPickupAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtLastName, "field 'txtPickupAddress'"), R.id.txtLastName, "field 'txtPickupAddress'");
        target.txtDropoffAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.referralPlace, "field 'txtDropoffAddress'"), R.id.referralPlace, "field 'txtDropoffAddress'");
        target.txtTaxiCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.taxiCount, "field 'txtTaxiCount'"), R.id.taxiCount, "field 'txtTaxiCount'");
        target.driverInfoPlace = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.driversInfoPlace, "field 'driverInfoPlace'"), R.id.driversInfoPlace, "field 'driverInfoPlace'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.rvControllers = null;
        target.viewPickup = null;
        target.viewDropoff = null;
        target.viewLineSeparator = null;
        target.txtPickupAddress = null;
        target.txtDropoffAddress = null;
        target.txtTaxiCount = null;
        target.driverInfoPlace = null;
    }
}
