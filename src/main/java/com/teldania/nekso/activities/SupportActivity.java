/*
 * Support screen that leads to the directory, feedback, help and tutorial screens. setupReferences
 * uses the bound views: it turns on the up arrow, shows the directory entry only in the passenger
 * flavor and fills the version label. Every tap on the four bound views goes through onClick.
 * onClick ignores double clicks, hides the keyboard, logs an event and opens the chosen screen.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.utils.Functions;

public final class SupportActivity extends DefaultActivity implements View.OnClickListener
{
	/**
	 * Starts this screen from any DefaultActivity and leaves the caller running underneath.
	 */
	public static void show(DefaultActivity root)
	{
		root.startActivity(new Intent(root, SupportActivity.class));
	}

	@Bind(R.id.design_bottom_sheet)
	protected View lineDirectory;
	@Bind(R.id.touch_outside)
	protected View btnDirectory;
	@Bind(R.id.design_navigation_view)
	protected TextView lblAppVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue = true;
		switch(item.getItemId())
		{
			// The up arrow enabled in setupReferences closes the screen. Any other item goes to
			// the parent, and the parent's answer is returned.
			case android.R.id.home:
				finish();
				break;
			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}
		return retValue;
	}

	@Override
	protected void setupReferences()
	{
		super.setDisplayHomeAsUpEnabled(true);
		// GONE rather than INVISIBLE, so outside the passenger flavor the directory entry and
		// lineDirectory take up no space at all.
		btnDirectory.setVisibility(Functions.isPassengerFlavor() ? View.VISIBLE : View.GONE);
		lineDirectory.setVisibility(Functions.isPassengerFlavor() ? View.VISIBLE : View.GONE);
		// The string's placeholder receives the literal version text passed here.
		lblAppVersion.setText(String.format(getString(R.string.lbl_waiting_for_passenger), "2.0.0"));
	}

	@OnClick({R.id.touch_outside, R.id.snackbar_text, R.id.snackbar_action, R.id.navigation_header_container})
	@Override
	public void onClick(View view)
	{
		// Repeat taps reported by isDoubleClick are ignored, on top of the binder's debouncing
		// listener.
		if(! isDoubleClick())
		{
			hideKeyboard();
			switch(view.getId())
			{
				case R.id.touch_outside:
					// All four events share the same first two labels; only the third tells which
					// entry was tapped.
					sendGAEvent(R.string.ga_label_cancel_request, R.string.ga_label_confirm, R.string.ga_label_invite_friends);
					DirectoryActivity.show(this);
					break;
				case R.id.snackbar_text:
					sendGAEvent(R.string.ga_label_cancel_request, R.string.ga_label_confirm, R.string.ga_label_update_later);
					WebBrowserActivity.show(this, R.string.activity_title_feedback, "http://rideapp.example/fa/#Contact-us");
					break;
				case R.id.snackbar_action:
					sendGAEvent(R.string.ga_label_cancel_request, R.string.ga_label_confirm, R.string.ga_label_request_ride);
					WebBrowserActivity.show(this, R.string.activity_title_help, "http://rideapp.example/help/");
					break;
				case R.id.navigation_header_container:
					// This third label comes from a different R class than the other three events
					// use.
					sendGAEvent(R.string.ga_label_cancel_request, R.string.ga_label_confirm, com.tornevo.cytevia.R.string.ga_label_tutorial);
					TutorialActivity.show(this);
					break;
			}
		}
	}

	@Override
	protected String getScreenName()
	{
		// Fixed name this screen reports to DefaultActivity.
		return "Support";
	}
}
