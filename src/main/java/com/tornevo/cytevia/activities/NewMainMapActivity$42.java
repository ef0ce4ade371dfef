/*
 * Handles the result of the favourite-route Rx subscription for the activity. A delivered list is
 * stored, handed to the adapter and decides whether the top sheet is visible, while an error
 * clears the list and hides the sheet.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import java.util.List;

import rx.Subscriber;

final class NewMainMapActivity$42 extends Subscriber {
    final NewMainMapActivity activity;

    NewMainMapActivity$42(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(Object object) {
        // The cast throws ClassCastException for a non-List item, and a null item fails at
        // isEmpty.
        List list = (List) object;
        Log.i(NewMainMapActivity.TAG3, "FUNCTOIN : getPassengerFavoriteRoute = > onNext");
        DefaultActivity.sIsRecentlyClicked = false;
        if (list.isEmpty()) {
            this.activity.topSheetBehavior.visible = false;
        } else {
            this.activity.topSheetBehavior.visible = true;
        }
        this.activity.favoriteRides = list;
        this.activity.favoriteRouteAdapter.setFavoriteRides(this.activity.favoriteRides);
        NewMainMapActivity.access$11300(this.activity);
        // Runs after the visibility update, so a cancelled-ride intent closes the sheet even when
        // favourites exist.
        if (this.activity.hasCancelledRideIntent()) {
            this.activity.closeFavoriteRouteTopSheet();
        }
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Log.e(NewMainMapActivity.TAG3, "FUNCTION : getPassengerFavoriteRoute = > onError => " + throwable.toString());
        throwable.printStackTrace();
        // Null here, unlike the empty list that a successful empty result leaves.
        this.activity.favoriteRides = null;
        this.activity.topSheetBehavior.visible = false;
    }
}
