/*
 * Checks GPS state once the map is ready and decides what to set up. It stores the application's
 * GPS state in gpsEnabled and calls map.b with that state, but only when location permission is
 * held. With GPS off, it calls access$10900, and then calls access$3600 and access$11100 if
 * canShowFavorites is set. With GPS on and either canShowFavorites or locationSettingsOpened set,
 * it calls access$3800, access$3600 and access$11000, and dismisses any existing alert dialog. It
 * then starts a location request with a five-second timeout, handled by NewMainMapActivity$30$1.
 * With GPS on and neither flag set, only the map.b call happens.
 */
package com.tornevo.cytevia.activities;

import android.annotation.SuppressLint;
import android.util.Log;

import com.tornevo.cytevia.NeksoApplication;

import geo.reactive.location.provider.UpdatedLocationProvider;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.schedulers.Schedulers;

class NewMainMapActivity$30 extends Subscriber<Object> {
    final NewMainMapActivity activity;

    NewMainMapActivity$30(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens => onMapReady => ERROR =>  " + e.toString());
        e.printStackTrace();
    }

    @SuppressLint({"MissingPermission"})
    @Override
    public void onNext(Object object) {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens => onMapReady => onNext ");
        // The GPS state is stored on the activity so the other branches below, and other code, see
        // the same value.
        NewMainMapActivity$30.this.activity.gpsEnabled = ((NeksoApplication) NewMainMapActivity$30.this.activity.getApplication()).isGpsEnabled();
        if ( NewMainMapActivity$30.this.activity.gpsEnabled) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens => onMapReady => GPS IS ENABLE ");
            if ( NewMainMapActivity$30.this.activity.hasLocationPermission()) {
                Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens => onMapReady => GPS IS ENABLE => hasLocationPermission => enabling setMyLocation");
                NewMainMapActivity$30.this.activity.mapFragment.map.b(true);
            }
        }
        // This check is a second test of the same field. The GPS-off branch therefore runs after
        // the enabled-only map.b(true) step has been skipped.
        if (!NewMainMapActivity$30.this.activity.gpsEnabled) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens => onMapReady => GPS IS NOT ENABLE ");
            if ( NewMainMapActivity$30.this.activity.hasLocationPermission()) {
                Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens => onMapReady => GPS IS NOT ENABLE => hasLocationPermission => disabling setMyLocation");
                NewMainMapActivity$30.this.activity.mapFragment.map.b(false);
            }
            NewMainMapActivity.access$10900( NewMainMapActivity$30.this.activity);
            // If canShowFavorites is false while GPS is off, nothing more happens after
            // access$10900.
            if ( NewMainMapActivity$30.this.activity.canShowFavorites) {
                Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens => Gps is disabled and gps setting dialog is null ,, going to show gps setting dialog");
                NewMainMapActivity.access$3600(NewMainMapActivity$30.this.activity);
                NewMainMapActivity.access$11100(NewMainMapActivity$30.this.activity);
                return;
            }
        } else if ( NewMainMapActivity$30.this.activity.canShowFavorites || NewMainMapActivity$30.this.activity.locationSettingsOpened) {
            NewMainMapActivity.access$3800( NewMainMapActivity$30.this.activity);
            NewMainMapActivity.access$3600( NewMainMapActivity$30.this.activity);
            NewMainMapActivity.access$11000( NewMainMapActivity$30.this.activity);
            // Unlike the GPS-status path in NewMainMapActivity$29$1, this branch checks only for
            // null, not isShowing, before calling dismiss.
            if ( NewMainMapActivity$30.this.activity.locationAlertDialog != null) {
                Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens  => GPS is turned on => Alert is Here! => Dismissing location alert dialog");
                NewMainMapActivity$30.this.activity.locationAlertDialog.dismiss();
            }
            // The request is subscribed and torn down on io threads. The five-second timeout turns
            // a missing fix into an onError, which NewMainMapActivity$30$1 uses for its fallback.
            // The handle is kept in stopSubscription so it can be cancelled later.
            NewMainMapActivity$30.this.activity.stopSubscription = new UpdatedLocationProvider((NeksoApplication) NewMainMapActivity$30.this.activity.getApplication()).getUpdatedLocation(NewMainMapActivity.locationRequest).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).timeout(5, TimeUnit.SECONDS).subscribe(new NewMainMapActivity$30$1(this));
        }
    }
}
