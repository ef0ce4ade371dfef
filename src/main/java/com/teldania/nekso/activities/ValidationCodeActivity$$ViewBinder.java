/*
 * Binds ValidationCodeActivity's views. After the parent binder runs, it stores the code field,
 * retry button and progress bar, checking each view's type with castView. It routes the retry and
 * accept buttons to onClick through debouncing listeners. unbind clears the three fields after the
 * parent's unbind.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class ValidationCodeActivity$$ViewBinder<T extends ValidationCodeActivity> extends DefaultActivity$$ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		super.bind(finder, target, source);
		View view;
		view = (View) finder.findRequiredView(source, R.id.iv_cancel, "field 'txtDigits'");
		target.txtDigits = (EditText) finder.castView(view, R.id.iv_cancel, "field 'txtDigits'");
		// The retry button is both stored and clickable, so its lookup description names the field
		// and the method.
		view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'btnRetry' and method 'onClick'");
		target.btnRetry = (Button) finder.castView(view, R.id.tv_title, "field 'btnRetry'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
		target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
		// The accept button is clickable only; no field refers to it.
		view = (View) finder.findRequiredView(source, R.id.btnAccept, "method 'onClick'");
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
		target.txtDigits = null;
		target.btnRetry = null;
		target.progressBar = null;
	}
}
