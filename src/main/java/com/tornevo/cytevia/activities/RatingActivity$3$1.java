/*
 * Takes the name entered in the route dialog and builds a FavoriteRide. The ride's pickup and
 * dropoff become its endpoints, and the typed name becomes its description. It sends the route
 * through the favorites service's createFavorite with the session's auth token. The reply is
 * observed on the main thread and handled by RatingActivity$3$1$1.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.models.FavoriteRide;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

final class RatingActivity$3$1 extends Subscriber<String> {
	final RatingActivity$3 clickListener;

	RatingActivity$3$1(RatingActivity$3 clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onCompleted() {
		Log.i(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => onCompleted");
	}

	@Override
	public final void onError(Throwable e) {
		Log.e(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => onError: " + e.getMessage());
		// Failures from the name dialog are only logged, so no route is sent.
		e.printStackTrace();
	}

	@Override
	public final void onNext(String name) {
		Log.i(RatingActivity.TAG4, "FUNCTION : initializeFabs => Showing dialog for input => onNext: " + name);
		FavoriteRide myLocation = new FavoriteRide();
		myLocation.setPickup(clickListener.activity.rideInfo.getPickup());
		myLocation.setDropoff(clickListener.activity.rideInfo.getDropoff());
		myLocation.setDescription(name);
		// This uses createFavorite rather than createFavoriteLocation, because the payload is a
		// whole pickup-to-dropoff route.
		ServiceLocator.instance.getFavoritesService().createFavorite(UserSession.getAuthToken((NeksoApplication) clickListener.activity.getApplication()), myLocation).observeOn(AndroidSchedulers.mainThread()).subscribe(new RatingActivity$3$1$1(this));
	}
}
