/*
 * Handles the server's reply when the whole ride is saved as a favorite route. It reaches the
 * activity through nameSubscriber.clickListener.activity. On success it shows the submitted dialog
 * with the returned route's description in place of a name. If the error is an ApiException with
 * code 671, it shows the favorites-full alert; other codes are only logged.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.models.FavoriteRide;

import rx.Subscriber;

final class RatingActivity$3$1$1 extends Subscriber<FavoriteRide> {
	final RatingActivity$3$1 nameSubscriber;

	RatingActivity$3$1$1(RatingActivity$3$1 nameSubscriber) {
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
		// Only code 671 triggers the favorites-full alert.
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
	public final void onNext(FavoriteRide returnedLoc) {
		Log.i(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => Sending favorite location => onNext");
		// runOnUiThread runs the action at once here, because the caller observes on the main
		// thread.
		nameSubscriber.clickListener.activity.runOnUiThread(() -> showSubmittedDialog(returnedLoc));
	}

	private void showSubmittedDialog(FavoriteRide returnedLoc) {
		// A route has a description rather than a name, so the description fills the dialog's
		// message.
		RatingActivity.showOkDialog(nameSubscriber.clickListener.activity, returnedLoc.getDescription());
	}
}
