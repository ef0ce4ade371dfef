/*
 * Handles the result of the fresh-location request that NewMainMapActivity$29$1 starts with a
 * five-second timeout. On the first location it calls access$10900 and then unsubscribes. It moves
 * the camera to that fix only when the top of userInputStateStack is PICK_UP. If the stream fails,
 * including when the timeout fires, it posts a fallback to the UI thread instead. The fallback
 * calls the map fragment's moveToCurrentLocation2, again only in the PICK_UP state. Every callback
 * reaches the shared activity state through the parent.outer.activity chain.
 */
package com.tornevo.cytevia.activities;

import android.location.Location;
import android.util.Log;

import com.tornevo.cytevia.state.input.UserInputState;
import com.tornevo.cytevia.models.Geolocation;

import rx.Subscriber;

class NewMainMapActivity$29$1$1 extends Subscriber<Location> {
    /**
     * This is the NewMainMapActivity$29$1 instance that created this subscriber. Its outer field
     * leads to the activity.
     */
    final NewMainMapActivity$29$1 parent;

    NewMainMapActivity$29$1$1(NewMainMapActivity$29$1 parent) {
        this.parent = parent;
    }

    @Override
    public void onCompleted() {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS is turned on => Subscribing updated location => onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS is turned on => Subscribing updated location => onError => " + e.toString());
        e.printStackTrace();
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => 5s up for searching for updated location");
        if (this.parent.outer.activity.stopSubscription != null) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => 5s up for searching for updated location => going to unsubscribe updatedLocationSubscription");
        }
        NewMainMapActivity$29$1$1 subscriber = this;
        // RxJava's timeout operator emits its error on the computation scheduler by default, so
        // the camera work is posted to the UI thread.
        this.parent.outer.activity.runOnUiThread(() -> subscriber.moveToCurrentLocationAfterTimeout());
    }

    @Override
    public void onNext(Location location) {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs  => GPS is turned on => Subscribing updated location => onNext");
        NewMainMapActivity.access$10900(this.parent.outer.activity);
        // The camera moves only when the top of the stack equals PICK_UP. In any other input state
        // the fix is consumed and the camera stays put.
        if (((UserInputState) this.parent.outer.activity.userInputStateStack.peek()).equals(UserInputState.PICK_UP)) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs  => GPS is turned on => Subscribing updated location => onNext => User input stack state is pickup so going to move camera to current location");
            this.parent.outer.activity.moveCameraToLocation(new Geolocation(location.getLatitude(), location.getLongitude()));
        }
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS is turned on => My location enable is: " + this.parent.outer.activity.mapFragment.map.d());
        // Unsubscribing after the first fix also cancels the pending timeout. That way a later
        // timeout error cannot call onError for this request.
        unsubscribe();
    }

    /**
     * Runs on the UI thread after a failed or timed-out request. It repeats the access$10900 call
     * and the PICK_UP check from onNext.
     */
    private void moveToCurrentLocationAfterTimeout() {
        NewMainMapActivity.access$10900(this.parent.outer.activity);
        if (((UserInputState) this.parent.outer.activity.userInputStateStack.peek()).equals(UserInputState.PICK_UP)) {
            Log.e(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs  => 5s up for searching for updated location => User input stack state is pickup so going to move camera to current location");
            try {
                // moveToCurrentLocation2 declares IllegalAccessException. Here it is logged and
                // not rethrown, so the callback returns normally.
                this.parent.outer.activity.mapFragment.moveToCurrentLocation2();
            } catch (IllegalAccessException e) {
                Log.e(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs  => 5s up for searching for updated location => ERROR => " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
