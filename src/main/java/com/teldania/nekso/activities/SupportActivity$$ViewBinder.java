/*
 * Connects SupportActivity's views to its fields and click handler through ButterKnife. bind first
 * lets the parent binder run, then looks up each required view by id. It stores three of those
 * views in target fields and gives four views a debouncing listener that forwards to
 * target.onClick. unbind only undoes the field assignments, after the parent's unbind.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class SupportActivity$$ViewBinder<T extends SupportActivity> extends DefaultActivity$$ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		super.bind(finder, target, source);
		View view;
		// findRequiredView fails with this quoted description if the layout has no view with this
		// id, so the text names both the field and the method it serves.
		view = (View) finder.findRequiredView(source, R.id.touch_outside, "field 'btnDirectory' and method 'onClick'");
		target.btnDirectory = view;
		// DebouncingOnClickListener suppresses repeat clicks until it is re-enabled, so a burst of
		// taps reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.design_bottom_sheet, "field 'lineDirectory'");
		target.lineDirectory = view;
		view = (View) finder.findRequiredView(source, R.id.design_navigation_view, "field 'lblAppVersion'");
		// castView checks that the view really is a TextView and fails with the same description
		// otherwise.
		target.lblAppVersion = (TextView) finder.castView(view, R.id.design_navigation_view, "field 'lblAppVersion'");
		// This view and the next two get only the click listener; no field keeps a reference to
		// them.
		view = (View) finder.findRequiredView(source, R.id.snackbar_text, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.snackbar_action, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.navigation_header_container, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target)
	{
		super.unbind(target);
		// The listeners set in bind stay on the views; only the three field references are dropped
		// here.
		target.btnDirectory = null;
		target.lineDirectory = null;
		target.lblAppVersion = null;
	}
}
