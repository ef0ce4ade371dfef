/*
 * Stores the FCM registration id in shared preferences and reads it back for other code.
 * isDeviceRegistered and getRegistrationId both read the same preference with an empty-string
 * default, so a missing id and a blank id look the same. storeRegistrationId writes the id
 * together with an app version value.
 */
package com.tornevo.cytevia.push;

import android.content.Context;

import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import rx.Observable;
import rx.Subscriber;

public final class PushNotificationHelper {

    private static String TAG = "com.tornevo.cytevia.push.PushNotificationHelper";


    public static boolean isDeviceRegistered(Context context) {

        String registrationId = SharedPreferencesHelper.get(context,
                SharedPreferencesHelper.Property.FCM_REGISTRATION_ID, "");

        // A missing preference comes back as the "" default, so a length of zero means no id was
        // ever stored.
        return registrationId.length() > 0;
    }

    public static Observable<String> getRegistrationId(final Context context) {

        // The preference is read only when the observable is subscribed to, and a fresh read
        // happens on each subscription.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                final String registrationId = SharedPreferencesHelper.get(context,
                        SharedPreferencesHelper.Property.FCM_REGISTRATION_ID, "");

                // An empty id is emitted as null rather than "", so subscribers must check for
                // null; either way, exactly one item is emitted before completion.
                if (registrationId.length() == 0) {
                    subscriber.onNext(null);
                } else {
                    subscriber.onNext(registrationId);
                }

                subscriber.onCompleted();
            }
        });
    }

    public static Observable<String> registerDevice(final DefaultActivity activity) {
        return Observable.just(null);
    }

    public static void storeRegistrationId(Context context, String registrationId) {
        // Null or empty ids are ignored, so a stored id is never replaced by a blank one.
        if (registrationId == null || registrationId.equals("")){
            return;
        }

        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.FCM_REGISTRATION_ID, registrationId);
        // app version code at build time
        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.APP_VERSION, 343);
    }

}
