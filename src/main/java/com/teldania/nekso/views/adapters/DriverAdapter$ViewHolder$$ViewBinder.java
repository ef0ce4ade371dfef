/*
 * Connects the views of one driver row to a DriverAdapter.ViewHolder. bind looks up each required
 * view in source by resource id, casts it to the field's type and stores it on the target. It then
 * gives two further views debouncing click listeners that call the holder's onClick. unbind sets
 * the ten view fields back to null. The text passed with each lookup names the field or method, so
 * a view that is missing or of the wrong type is reported under that name.
 */
package com.teldania.nekso.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

@SuppressWarnings("NullableProblems")
public class DriverAdapter$ViewHolder$$ViewBinder<T extends DriverAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
		// castView returns the view typed to match the field it is assigned to, so a layout view
		// of another class fails here, with the field name in the message.
		target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
		view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
		target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
		view = finder.findRequiredView(source, R.id.plateView, "field 'imgPictureCar'");
		target.imgPictureCar = finder.castView(view, R.id.plateView, "field 'imgPictureCar'");
		view = finder.findRequiredView(source, R.id.cancel_action, "field 'imgPictureDriver'");
		target.imgPictureDriver = finder.castView(view, R.id.cancel_action, "field 'imgPictureDriver'");
		view = finder.findRequiredView(source, R.id.lblCarModel, "field 'lblCarModel'");
		target.lblCarModel = finder.castView(view, R.id.lblCarModel, "field 'lblCarModel'");
		view = finder.findRequiredView(source, R.id.status_bar_latest_event_content, "field 'lblTaxiLine'");
		target.lblTaxiLine = finder.castView(view, R.id.status_bar_latest_event_content, "field 'lblTaxiLine'");
		view = finder.findRequiredView(source, R.id.lblETA, "field 'lblETA'");
		target.lblETA = finder.castView(view, R.id.lblETA, "field 'lblETA'");
		view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
		target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
		view = finder.findRequiredView(source, R.id.media_actions, "field 'lblCommonRides'");
		target.lblCommonRides = finder.castView(view, R.id.media_actions, "field 'lblCommonRides'");
		view = finder.findRequiredView(source, R.id.lineDirectory, "field 'lblRate'");
		target.lblRate = finder.castView(view, R.id.lineDirectory, "field 'lblRate'");
		// The two click targets are not kept in fields. Each listener only forwards the clicked
		// view to target.onClick, and the holder works out its own adapter position from there.
		view = finder.findRequiredView(source, R.id.action0, "method 'onClick'");
		// DebouncingOnClickListener filters rapid repeated clicks before doClick runs, so a fast
		// double tap does not call onClick twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.action_divider, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.lblFirstName = null;
		target.ratingBar = null;
		target.imgPictureCar = null;
		target.imgPictureDriver = null;
		target.lblCarModel = null;
		target.lblTaxiLine = null;
		target.lblETA = null;
		target.lblRidesCompleted = null;
		target.lblCommonRides = null;
		target.lblRate = null;
	}
}
