/*
 * Checks that the device is ready for the app and opens outside pages: Google Play services
 * availability, network connectivity and the app's update page. The availability checks compare
 * the result code from g.a().a(...) to 0. When the code is not 0, getGooglePlayServices returns an
 * Observable that shows either the GooglePlayServicesUtil error dialog or a failure dialog,
 * depending on g.a().a(result). checkConnectivity emits true at once when a network is connected
 * and available; otherwise it defers to DialogHelper's internet settings dialog. The two
 * navigation methods open the update page and fall back to a market URI if starting the activity
 * throws.
 */
package com.tornevo.cytevia.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.g;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.passenger.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Useful methods about google services or others
 */
public class ServicesHelper {

    private static String TAG = ServicesHelper.class.getCanonicalName();

    public static boolean checkGooglePlayServices(@NonNull Context context) {
        // Synchronized on the class so that concurrent callers run the check one at a time; only a
        // code of 0 counts as available.
        synchronized (ServicesHelper.class) {
            g googlePlayServicesAvailability = g.a();
            return googlePlayServicesAvailability.a(context) == 0;
        }
    }

    public static Observable<Boolean> getGooglePlayServices(DefaultActivity activity) {

        Log.i(TAG, "FUNCTION : getGooglePlayServices ");

        // The code is computed once and reused both to choose the branch and to build the error
        // dialog.
        final int result = g.a().a(activity);

        Log.i(TAG, "FUNCTION : getGooglePlayServices => result code => " + String.valueOf(result));

        if (g.a().a(result)) {
            // The dialog is created and shown on subscription, on the main thread through
            // subscribeOn. 9544 is the request code the activity receives back, and cancelling the
            // dialog passes the subscriber to unsubscribeIfNotNull. Unsubscribing dismisses the
            // dialog through the added Subscription. No value is ever emitted.
            return Observable.create(subscriber -> {
                Dialog googlePlayDialog = GooglePlayServicesUtil.getErrorDialog(result,
                        activity, 9544, dialogInterface ->
                                RxHelper.unsubscribeIfNotNull(subscriber));
                subscriber.add(Subscriptions.create(googlePlayDialog::dismiss));
                googlePlayDialog.show();
                // Fonts are applied after show() so that the dialog's content view exists.
                Functions.overrideFonts(googlePlayDialog.findViewById(android.R.id.content),
                        NeksoApplication.getTypeface());
            })
                    .subscribeOn(AndroidSchedulers.mainThread());
        } else {
            return DialogHelper
                    .showFailureDialog(activity, R.string.dlg_msg_not_support_google_play_services)
                    .subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    public static Observable<Boolean> checkConnectivity(DefaultActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        // A null active network, or one that is not both connected and available, goes to the
        // settings dialog instead of emitting true.
        return isConnected && activeNetwork.isAvailable() ?
                Observable.just(true) :
                DialogHelper.showInternetSettingsDialog(activity);
    }

    public static void goToGooglePlay(DefaultActivity activity) {
        // Open the update page
        try {
            // The update page type follows the build flavor. If no activity can handle the URI and
            // startActivity throws, the market URI is opened instead, and a failure there is not
            // caught.
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://update.rideapp.example/" +
                                    "?platform=android&type=" +
                                    (Functions.isPassengerFlavor() ? "passenger" : "driver") +
                                    "&version=3.6.6")));
            Log.e("goToGooglePlay: ", "https://update.rideapp.example/" +
                    "?platform=android&type=" +
                    (Functions.isPassengerFlavor() ? "passenger" : "driver") +
                    "&version=3.6.6");
        } catch (Exception ignored) {
            // Launch the store app
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=")));
        }
    }

    public static void goToCafeBazaar(@NonNull DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : goToCafeBazaar ");
        // Same flow as goToGooglePlay, but the type is always passenger, and the failure is logged
        // before falling back.
        try {
            // Open the passenger update page
            Uri uri = Uri.parse("https://update.rideapp.example/?platform=android&type=passenger&version=3.6.6");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            Log.i(TAG, "FUNCTION : goToCafeBazaar => " + uri.toString());
        } catch (Exception e) {
            Log.e(TAG, "FUNCTION : goToCafeBazaar => ERROR => " + e.toString());
            e.printStackTrace();
            // Launch the store app
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=")));
        }
    }
}
