/*
 * Click handler for the dropoff favorite button: it calls favoritesFam.a(true), asks for a place
 * name (isRoute false) and passes the name to RatingActivity$2$1.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;
import android.view.View;

final class RatingActivity$2 implements View.OnClickListener {
	final RatingActivity activity;

	RatingActivity$2(RatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Log.i(RatingActivity.TAG4, "FUNCTION : initializeFabs => on dropoff fab click");
		activity.favoritesFam.a(true);
		RatingActivity.getFavoritesName(activity, false).subscribe(new RatingActivity$2$1(this));
	}
}
