/*
 * Click handler for the route favorite button: it calls favoritesFam.a(true), opens the name
 * dialog in route mode (isRoute true) and passes the name to RatingActivity$3$1.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;
import android.view.View;

final class RatingActivity$3 implements View.OnClickListener {
	final RatingActivity activity;

	RatingActivity$3(RatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Log.i(RatingActivity.TAG4, "FUNCTION : initializeFabs => on route fab fab click");
		activity.favoritesFam.a(true);
		RatingActivity.getFavoritesName(activity, true).subscribe(new RatingActivity$3$1(this));
	}
}
