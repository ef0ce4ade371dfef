/*
 * Checks device prerequisites, Google Play services and network connectivity, and opens the app's
 * store listing. The check methods return Observables that either succeed at once or show a dialog
 * built on the main thread, so callers can chain them before work that needs these services.
 */
package com.teldania.nekso.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class ServicesHelper {

	public synchronized static boolean checkGooglePlayServices(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	public static Observable<Boolean> getGooglePlayServices(DefaultActivity activity) {
		final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// A recoverable error shows the Play services error dialog with request code 9544.
		// Cancelling it unsubscribes the subscriber, and unsubscribing dismisses it, so the dialog
		// and subscription end together; this branch emits no items itself.
		return GooglePlayServicesUtil.isUserRecoverableError(resultCode) ?
				Observable.<Boolean>create(subscriber -> {
					final Dialog ad = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9544, dialog -> RxHelper.unsubscribeIfNotNull(subscriber));
					subscriber.add(Subscriptions.create(ad::dismiss));
					ad.show();
					// Fonts are overridden after show(), once the dialog's content view is
					// populated.
					Functions.overrideFonts(ad.findViewById(android.R.id.content), activity.getAppContext().getFont());
				}).subscribeOn(AndroidSchedulers.mainThread()) :
				DialogHelper.showFailureDialog(activity, R.string.dlg_msg_ongoing_wait_to_cancel)
						.subscribeOn(AndroidSchedulers.mainThread());
	}

	public static Observable<Boolean> checkConnectivity(DefaultActivity activity) {
		final ConnectivityManager connectivityManager = (ConnectivityManager)
				activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A connected, available network continues at once with true; a null active network, as
		// with no connection at all, leads to the settings dialog.
		return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable() ?
				Observable.just(true) : DialogHelper.showInternetSettingsDialog(activity);
	}

	public static void goToGooglePlay(DefaultActivity activity) {
		try {
			// The web listing is tried first; if no activity handles it, startActivity throws and
			// the market scheme is used instead, and a failure there is not caught.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		}
	}

}
