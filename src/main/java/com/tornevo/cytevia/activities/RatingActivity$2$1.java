/*
 * Takes the name entered in the favorites dialog and builds a FavoriteLocation from the ride's
 * dropoff address and geolocation. It sends that location to the favorites service together with
 * the session's auth token. Results arrive on the Android main thread and go to
 * RatingActivity$2$1$1, which reaches the activity through this subscriber's click listener.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.models.FavoriteLocation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

final class RatingActivity$2$1 extends Subscriber<String> {
	final RatingActivity$2 clickListener;

	RatingActivity$2$1(RatingActivity$2 clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onCompleted() {
		Log.i(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => onCompleted");
	}

	@Override
	public final void onError(Throwable e) {
		Log.e(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => onError: " + e.getMessage());
		// Errors from the name dialog, such as a dialog that is already open, are only logged, and
		// nothing is saved.
		e.printStackTrace();
	}

	@Override
	public final void onNext(String name) {
		Log.i(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => onNext: " + name);
		FavoriteLocation myLocation = new FavoriteLocation();
		myLocation.setAddress(clickListener.activity.rideInfo.getDropoff().getAddress());
		myLocation.setLocation(clickListener.activity.rideInfo.getDropoff().getGeolocation());
		myLocation.setName(name);
		// Needs rideInfo with a dropoff; setupReferences and setup assign rideInfo before any
		// button click.
		ServiceLocator.instance.getFavoritesService().createFavoriteLocation(UserSession.getAuthToken((NeksoApplication) clickListener.activity.getApplication()), myLocation).observeOn(AndroidSchedulers.mainThread()).subscribe(new RatingActivity$2$1$1(this));
	}
}
