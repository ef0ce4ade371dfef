/*
 * Binds the fragment's annotated fields to views found by id in the inflated layout, and sends
 * ivTraffic clicks to MapFragment.onClick through a debouncing listener. unbind reverses this by
 * clearing those fields and the click listener.
 */
package com.tornevo.cytevia.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.tornevo.cytevia.passenger.R;

public class MapFragment_ViewBinding implements Unbinder {

	private MapFragment target;

	private View ivTrafficView;

	public MapFragment_ViewBinding(final MapFragment target, View source) {

		this.target = target;

		// findRequired* throws if the id is missing or the view has the wrong type, so a layout
		// without these views fails at bind time.
		target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
		target.viewMapScanner = Utils.findRequiredView(source, R.id.viewMapScanner, "field 'viewMapScanner'");
		target.lineHorizontal = Utils.findRequiredView(source, R.id.lineHorizontal, "field 'lineHorizontal'");
		target.lineVertical = Utils.findRequiredView(source, R.id.lineVertical, "field 'lineVertical'");

		View view;
		view = Utils.findRequiredView(source, R.id.ivTraffic, "field 'ivTraffic' and method 'onClick'");
		target.ivTraffic = Utils.castView(view, R.id.ivTraffic, "field 'ivTraffic'", ImageView.class);
		// Kept so that unbind can detach the click listener.
		ivTrafficView = view;
		// The debouncing listener drops a second click that arrives before the first has been
		// handled, so one tap toggles traffic only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});

	}

	@Override
	public void unbind() {
		MapFragment target = this.target;
		// Because target is cleared below, a second unbind call fails here.
		if (target == null) throw new IllegalStateException();
		this.target = null;

		target.mMapView = null;
		target.viewMapScanner = null;
		target.lineHorizontal = null;
		target.lineVertical = null;
		target.ivTraffic = null;

		ivTrafficView.setOnClickListener(null);
		ivTrafficView = null;

	}
}
