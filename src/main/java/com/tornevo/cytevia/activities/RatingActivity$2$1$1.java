/*
 * Handles the server's reply when the ride's dropoff point is saved as a favorite location. It
 * reaches the activity through nameSubscriber.clickListener.activity. On success it shows the
 * submitted dialog with the returned location's name. If the error is an ApiException with code
 * 671, it shows the favorites-full alert; any other error code is logged and otherwise ignored.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.models.FavoriteLocation;

import rx.Subscriber;

final class RatingActivity$2$1$1 extends Subscriber<FavoriteLocation> {
    /**
     * The dropoff name subscriber that created this one; it is the only route to the activity.
     */
    final RatingActivity$2$1 nameSubscriber;

    RatingActivity$2$1$1(RatingActivity$2$1 nameSubscriber) {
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
        // Code 671 is the only code that is acted on; the default branch does nothing beyond the
        // logging above.
        switch (((ApiException) e).code) {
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
        // The stream is observed on the main thread, so the dialog is shown straight away through
        // runOnUiThread.
        nameSubscriber.clickListener.activity.runOnUiThread(() -> showSubmittedDialog(returnedLoc));
    }

    private void showSubmittedDialog(FavoriteLocation returnedLoc) {
        RatingActivity.showOkDialog(nameSubscriber.clickListener.activity, returnedLoc.getName());
    }
}
