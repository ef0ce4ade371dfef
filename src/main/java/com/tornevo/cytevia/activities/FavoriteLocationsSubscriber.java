/*
 * Applies a freshly loaded list of favorite locations to the activity: it dismisses the dialog,
 * refills the shared favoriteLocations list, hands it to the static favoriteLocationAdapter,
 * updates the title and draws the places on the map. The favorites panel is shown with animation
 * only when the top of userInputStateStack is a drop-off state. Load errors are only logged.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.states.input.UserInputState;
import com.tornevo.cytevia.models.FavoriteLocation;

import java.util.List;

import rx.Subscriber;

final class FavoriteLocationsSubscriber extends Subscriber<Object> {

    private final NewMainMapActivity activity;

    FavoriteLocationsSubscriber(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

        Log.e(NewMainMapActivity.TAG3, "FUNCTION : loadFavoritePlaces => Load Favorite Places On Error");
        Log.e(NewMainMapActivity.TAG3, String.valueOf(e.getMessage()));
        e.printStackTrace();
    }

    @Override
    public final void onNext(Object object) {

        List<FavoriteLocation> locations = (List<FavoriteLocation>) object;
        activity.dissmissDialog();
        // Clears and refills in place, so the activity keeps a single favoriteLocations instance,
        // which is the one then passed to the adapter.
        activity.favoriteLocations.clear();
        activity.favoriteLocations.addAll(locations);
        NewMainMapActivity.favoriteLocationAdapter.setFavoriteLocations(activity.favoriteLocations);
        NewMainMapActivity.favoriteLocationAdapter.a_5.a();
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : loadFavoritePlaces => On Next");
        Log.i(NewMainMapActivity.TAG3, activity.favoriteLocations.toString());
        activity.setFavoriteLocationsTitle();
        if (activity.userInputStateStack.peek() == UserInputState.DROP_OFF_ONE || activity.userInputStateStack.peek() == UserInputState.DROP_OFF_TWO) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : loadFavoritePlaces => On Next => Is in rop off one or two state,, going to show favorite locations.");
            activity.showFavoriteLocationsWithAnimation();
        }
        // Runs whatever the input state, using the list as delivered rather than the activity's
        // copy.
        activity.drawFavoritePlacesOnMap(locations);
    }
}
