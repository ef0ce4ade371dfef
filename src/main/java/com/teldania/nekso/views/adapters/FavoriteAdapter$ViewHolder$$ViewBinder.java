/*
 * Connects the views of one favorite row to a FavoriteAdapter.ViewHolder. bind finds each required
 * view by id, casts it to the field's type and assigns it, and unbind sets all thirteen fields
 * back to null. The ride card and the location card are each stored in a field and also given a
 * debouncing click listener that forwards to the holder's onClick. A tap on either card therefore
 * reaches the same handler, which decides what to do from the adapter's mode.
 */
package com.teldania.nekso.views.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

@SuppressWarnings("NullableProblems")
public class FavoriteAdapter$ViewHolder$$ViewBinder<T extends FavoriteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.text, "field 'lblDescription'");
		target.lblDescription = finder.castView(view, R.id.text, "field 'lblDescription'");
		view = finder.findRequiredView(source, R.id.chronometer, "field 'tv_description'");
		target.tv_description = finder.castView(view, R.id.chronometer, "field 'tv_description'");
		view = finder.findRequiredView(source, R.id.lblPickup, "field 'lblPickupAddress'");
		target.lblPickupAddress = finder.castView(view, R.id.lblPickup, "field 'lblPickupAddress'");
		view = finder.findRequiredView(source, R.id.lblPickupReferencePoint, "field 'lblPickup'");
		target.lblPickup = finder.castView(view, R.id.lblPickupReferencePoint, "field 'lblPickup'");
		view = finder.findRequiredView(source, R.id.line3, "field 'llDestination'");
		// No castView is needed because the field is declared as a plain View, so any view class
		// at this id fits.
		target.llDestination = view;
		view = finder.findRequiredView(source, R.id.lblDropoffReferencePoint, "field 'lblDropoffAddress'");
		target.lblDropoffAddress = finder.castView(view, R.id.lblDropoffReferencePoint, "field 'lblDropoffAddress'");
		view = finder.findRequiredView(source, R.id.text2, "field 'ivMap'");
		target.ivMap = finder.castView(view, R.id.text2, "field 'ivMap'");
		// One lookup serves both the field and the click handler, which is why the description
		// names both. The listener goes on the same view that was just stored in crdItemRide.
		view = finder.findRequiredView(source, R.id.time, "field 'crdItemRide' and method 'onClick'");
		target.crdItemRide = finder.castView(view, R.id.time, "field 'crdItemRide'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// Same pattern as the ride card: the stored location card is also the view that receives
		// the click listener.
		view = finder.findRequiredView(source, R.id.info, "field 'crdItem_Location' and method 'onClick'");
		target.crdItem_Location = finder.castView(view, R.id.info, "field 'crdItem_Location'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.end_padder, "field 'ivMap_Location'");
		target.ivMap_Location = finder.castView(view, R.id.end_padder, "field 'ivMap_Location'");
		view = finder.findRequiredView(source, R.id.ivMap, "field 'lblName'");
		target.lblName = finder.castView(view, R.id.ivMap, "field 'lblName'");
		view = finder.findRequiredView(source, R.id.tv_token, "field 'tv_location_address'");
		target.tv_location_address = finder.castView(view, R.id.tv_token, "field 'tv_location_address'");
		view = finder.findRequiredView(source, R.id.line1, "field 'cardItem'");
		target.cardItem = finder.castView(view, R.id.line1, "field 'cardItem'");
	}

	@Override
	public void unbind(T target) {
		target.lblDescription = null;
		target.tv_description = null;
		target.lblPickupAddress = null;
		target.lblPickup = null;
		target.llDestination = null;
		target.lblDropoffAddress = null;
		target.ivMap = null;
		target.crdItemRide = null;
		target.crdItem_Location = null;
		target.ivMap_Location = null;
		target.lblName = null;
		target.tv_location_address = null;
		target.cardItem = null;
	}
}
