/*
 * Reacts to each GPS status event and copies the application's current GPS state into the
 * activity's gpsEnabled field. When GPS is off, it calls map.b(false) if location permission is
 * held, then calls access$10900. It also unsubscribes any pending fresh-location request stored in
 * stopSubscription and clears that field. When GPS is on, it calls map.b(true) on the UI thread if
 * permission is held, then calls access$11000 and dismisses a visible location alert dialog.
 * Finally it starts a new location request with a five-second timeout, handled by
 * NewMainMapActivity$29$1$1.
 */
package com.tornevo.cytevia.activities;

import android.annotation.SuppressLint;
import android.util.Log;

import com.tornevo.cytevia.NeksoApplication;

import geo.reactive.location.provider.UpdatedLocationProvider;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

class NewMainMapActivity$29$1 extends Subscriber<Object> {
    final NewMainMapActivity$29 outer;

    NewMainMapActivity$29$1(NewMainMapActivity$29 outer) {
        this.outer = outer;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => gpsStatus => ERROR => " + e.toString());
        e.printStackTrace();
    }

    @SuppressLint({"MissingPermission"})
    @Override
    public void onNext(Object locationProviderStatusEvent) {
        // The value is read from the application on every event, not derived from the event
        // object, so the activity field always reflects the latest check.
        this.outer.activity.gpsEnabled = ((NeksoApplication) this.outer.activity.getApplication()).isGpsEnabled();
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => gpsStatus => isGPSEnable => " + this.outer.activity.gpsEnabled);
        if (!this.outer.activity.gpsEnabled) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS is turned off");
            if (this.outer.activity.hasLocationPermission()) {
                Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS turned on => disabling setMyLocationEnable");
                this.outer.activity.mapFragment.map.b(false);
            }
            // This runs on the GPS-off path before the pending request is cancelled.
            NewMainMapActivity.access$10900(this.outer.activity);
            if (this.outer.activity.stopSubscription != null) {
                Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS is turned off => Unsubscribing updatedLocationSubscription");
                // The field is set to null after unsubscribing, so a later null check correctly
                // reports that no request is pending.
                this.outer.activity.stopSubscription.unsubscribe();
                this.outer.activity.stopSubscription = null;
            }
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS is turned off => My location enable is: " + this.outer.activity.mapFragment.map.d());
            return;
        }
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS turned on");
        if (this.outer.activity.hasLocationPermission()) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS turned on => enabling setMyLocationEnable");
            // This subscriber runs on an io thread because NewMainMapActivity$29 subscribes with
            // Schedulers.io(). The map call is therefore posted to the UI thread.
            this.outer.activity.runOnUiThread(() -> this.outer.activity.mapFragment.map.b(true));
        }
        NewMainMapActivity.access$11000(this.outer.activity);
        NewMainMapActivity$29$1 subscriber = this;
        // Dismissing the dialog is a view operation, so it is posted to the UI thread like the map
        // update above.
        this.outer.activity.runOnUiThread(() -> subscriber.dismissGpsDialog());
        // Waits at most five seconds for a fresh location fix.
        this.outer.activity.stopSubscription = new UpdatedLocationProvider((NeksoApplication) this.outer.activity.getApplication()).getUpdatedLocation(NewMainMapActivity.locationRequest).doOnSubscribe(() -> {
                    // The doOnSubscribe and doOnUnsubscribe hooks only write log lines. The
                    // timeout and the subscriber below decide what happens to the request.
                    NewMainMapActivity$29$1.logLocationSubscribe();
                })
                .doOnUnsubscribe(() -> {
                    NewMainMapActivity$29$1.logLocationUnsubscribe();
                })
                .timeout(5, TimeUnit.SECONDS)
                .subscribe(new NewMainMapActivity$29$1$1(this));
    }

    /**
     * The dialog is dismissed only when it exists and is showing. Repeated GPS-on events therefore
     * do nothing to an absent or already hidden dialog.
     */
    private void dismissGpsDialog() {
        if (NewMainMapActivity$29$1.this.outer.activity.locationAlertDialog != null && NewMainMapActivity$29$1.this.outer.activity.locationAlertDialog.isShowing()) {
            NewMainMapActivity$29$1.this.outer.activity.locationAlertDialog.dismiss();
        }
    }

    /**
     * These two static helpers are the bodies of the doOnSubscribe and doOnUnsubscribe lambdas.
     * Each writes one info log line.
     */
    private static void logLocationSubscribe() {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS turned on => Subscribing updated location");
    }

    private static void logLocationUnsubscribe() {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => GPS turned on => Subscribing updated location");
    }
}
