/*
 * Handles the server's reply when the ride's pickup point is saved as a favorite location. It
 * reaches the activity through the name subscriber and that subscriber's click listener. On
 * success it shows a confirmation dialog with the saved name. If the error is an ApiException with
 * code 671, it shows the favorites-full alert; any other code is only logged.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.models.FavoriteLocation;

import rx.Subscriber;

final class RatingActivity$1$1$1 extends Subscriber<FavoriteLocation> {
	/**
	 * Path back to the activity: nameSubscriber.clickListener.activity.
	 */
	final RatingActivity$1$1 nameSubscriber;

	RatingActivity$1$1$1(RatingActivity$1$1 nameSubscriber) {
		this.nameSubscriber = nameSubscriber;
	}

	@Override
	public final void onCompleted() {
		Log.i(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => Sending favorite location => onCompleted");
	}

	@Override
	public final void onError(Throwable e) {
		Log.e(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => Sending favorite location => onError: " + e.getMessage());
		e.printStackTrace();
		// Reads the code from the ApiException; only 671 leads to a user-visible alert.
		switch(((ApiException)e).code) {
			case 671:
				Log.e(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => Sending favorite location => onError: Favorites is full");
				nameSubscriber.clickListener.activity.showFavoriteIsFullAlert();
				break;
			default:
				break;
		}

	}

	@Override
	public final void onNext(FavoriteLocation returnedLoc) {
		Log.i(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => Sending favorite location => onNext");
		// The caller observes on the main thread, so runOnUiThread runs the dialog call straight
		// away.
		nameSubscriber.clickListener.activity.runOnUiThread(() -> showSubmittedDialog(returnedLoc));
	}

	private void showSubmittedDialog(FavoriteLocation returnedLoc) {
		RatingActivity.showOkDialog(nameSubscriber.clickListener.activity, returnedLoc.getName());
	}
}
