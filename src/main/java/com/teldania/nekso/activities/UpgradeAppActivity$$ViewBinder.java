/*
 * Routes UpgradeAppActivity's single proceed button to its onClick through a debouncing listener.
 * No field holds that view, so unbind only delegates to the parent.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class UpgradeAppActivity$$ViewBinder<T extends UpgradeAppActivity> extends DefaultActivity$$ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		super.bind(finder, target, source);
		View view;
		view = (View) finder.findRequiredView(source, R.id.btnProceed, "method 'onClick'");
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
	}
}
