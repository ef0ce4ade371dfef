/*
 * Handles the fresh-location request that NewMainMapActivity$30 starts when the app opens with GPS
 * enabled. On the first location it calls access$10900, moves the camera to the fix if the top
 * input state is PICK_UP, then unsubscribes. On an error, including the five-second timeout, it
 * posts a fallback to the UI thread. That fallback calls the map fragment's moveToCurrentLocation2
 * under the same PICK_UP condition.
 */
package com.tornevo.cytevia.activities;

import android.location.Location;
import android.util.Log;

import com.tornevo.cytevia.state.input.UserInputState;
import com.tornevo.cytevia.models.Geolocation;

import rx.Subscriber;

class NewMainMapActivity$30$1 extends Subscriber<Location> {
    /**
     * This is the NewMainMapActivity$30 instance that created this subscriber. The activity is
     * reached through it.
     */
    final NewMainMapActivity$30 outer;

    NewMainMapActivity$30$1(NewMainMapActivity$30 outer) {
        this.outer = outer;
    }

    @Override
    public void onCompleted() {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens  => GPS is turned on => Subscribing updated location => onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens => GPS is turned on => Subscribing updated location => onError: " + e.getMessage());
        e.printStackTrace();
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setTimeOutForUpdatedLocation => 5s up for searching for updated location");
        if (this.outer.activity.stopSubscription != null) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : setTimeOutForUpdatedLocation  => 5s up for searching for updated location => going to unsubscribe updatedLocationSubscription");
        }
        NewMainMapActivity$30$1 subscriber = this;
        // The timeout error arrives on an RxJava scheduler thread, not the main thread, so the
        // camera fallback is posted to the UI thread.
        this.outer.activity.runOnUiThread(() -> subscriber.moveToCurrentLocationAfterTimeout());
    }

    @Override
    public void onNext(Location location) {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens =>  GPS is turned on => Subscribing updated location => onNext");
        NewMainMapActivity.access$10900(this.outer.activity);
        // The fix is used only when the user is choosing a pickup point. In other states the
        // camera is left alone.
        if (((UserInputState) this.outer.activity.userInputStateStack.peek()).equals(UserInputState.PICK_UP)) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens =>  GPS is turned on => Subscribing updated location => onNext => User input stack state is pickup so going to move camera to current location");
            this.outer.activity.moveCameraToLocation(new Geolocation(location.getLatitude(), location.getLongitude()));
        }
        // Unsubscribing after one fix ends the request and cancels its timeout. Because the
        // request used unsubscribeOn(Schedulers.io()), the teardown runs on an io thread.
        unsubscribe();
    }

    /**
     * The fallback runs on the UI thread. It repeats the access$10900 call and the PICK_UP check
     * before asking the fragment to move the camera.
     */
    private void moveToCurrentLocationAfterTimeout() {
        NewMainMapActivity.access$10900(this.outer.activity);
        if (((UserInputState) this.outer.activity.userInputStateStack.peek()).equals(UserInputState.PICK_UP)) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGpsStatusChecker  => 5s up for searching for updated location => User input stack state is pickup so going to move camera to current location");
            try {
                // An IllegalAccessException from moveToCurrentLocation2 is logged and swallowed
                // here, so the callback finishes normally.
                this.outer.activity.mapFragment.moveToCurrentLocation2();
            } catch (IllegalAccessException e) {
                Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGpsStatusChecker  => 5s up for searching for updated location => ERROR => " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
