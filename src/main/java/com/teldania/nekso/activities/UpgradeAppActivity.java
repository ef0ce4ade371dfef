/*
 * Blocking upgrade screen. Back presses are swallowed, so the only way forward is the proceed
 * button. The button logs an event, sends the user to the Google Play listing through
 * ServicesHelper and closes this screen.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.utils.ServicesHelper;

public class UpgradeAppActivity extends DefaultActivity implements View.OnClickListener
{
	/**
	 * The caller is finished right after the start, so back cannot return to it.
	 */
	public static void showAndFinish(@NonNull DefaultActivity from)
	{
		from.startActivity(new Intent(from, UpgradeAppActivity.class));
		from.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_app);
	}

	@Override
	public void onBackPressed()
	{
	}

	@Override
	protected void setupReferences()
	{
	}

	@OnClick(R.id.btnProceed)
	@Override
	public void onClick(View v)
	{
		if(! isDoubleClick())
		{
			sendGAEvent(R.string.ga_label_cancel_ride, R.string.ga_label_confirm, com.tornevo.cytevia.R.string.ga_label_update_mandatory);

			ServicesHelper.goToGooglePlay(this);
			finish();
		}
	}

}
