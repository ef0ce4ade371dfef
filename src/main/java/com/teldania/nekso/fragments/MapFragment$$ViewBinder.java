/*
 * Assigns a MapFragment's view fields from an inflated layout and wires the traffic icon to its
 * click handler. bind must run before any of those fields are read, and unbind clears them
 * afterwards.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class MapFragment$$ViewBinder<T extends MapFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("all")
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup, so a layout without this id fails here, and the message quotes the
        // given description instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.crdItem, "field 'mMapView'");
        target.mMapView = finder.castView(view, R.id.crdItem, "field 'mMapView'");
        view = finder.findRequiredView(source, R.id.lblError, "field 'viewMapScanner'");
        target.viewMapScanner = view;
        view = finder.findRequiredView(source, R.id.fabSaveUserProfile, "field 'lineHorizontal'");
        target.lineHorizontal = view;
        view = finder.findRequiredView(source, R.id.lblTermsAndConditions, "field 'lineVertical'");
        target.lineVertical = view;
        view = finder.findRequiredView(source, R.id.lblName, "field 'ivTraffic' and method 'onClick'");
        target.ivTraffic = finder.castView(view, R.id.lblName, "field 'ivTraffic'");
        // Clicks reach target.onClick only through the debouncing wrapper, so rapid repeated taps
        // do not toggle traffic twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the five fields bind assigned, so the fragment stops holding the old
        // layout's views.
        target.mMapView = null;
        target.viewMapScanner = null;
        target.lineHorizontal = null;
        target.lineVertical = null;
        target.ivTraffic = null;
    }
}
