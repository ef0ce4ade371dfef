/*
 * Receives Google Cloud Messaging intents on the IntentService worker thread and passes only
 * regular messages whose userId matches the signed-in user to a subclass through
 * processNotification. The protected helpers give subclasses shared steps: updating the cached
 * user profile's rating or status, invalidating the session, matching a push against the ride
 * stored in SharedPreferences, and starting or stopping OngoingService. The helpers block on their
 * Rx observables, which the background worker thread allows, and report results with broadcasts.
 */
package com.teldania.nekso.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import rx.Observable;

public abstract class DefaultPushNotificationService extends IntentService {

    /**
     * Category values that subclasses compare against the bundle's category entry.
     */
    public static final String CATEGORY_AUTO_COMPLETED = "AUTO_COMPLETED";
    public static final String CATEGORY_CANCELLATION = "CANCELLATION";
    public static final String CATEGORY_CANCELLATION_ALERT = "CANCELLATION_ALERT";
    public static final String CATEGORY_INVALIDATE_SESSION = "INVALIDATE_SESSION";
    public static final String CATEGORY_ONGOING = "ONGOING";
    public static final String CATEGORY_ONGOING_EXPIRED = "ONGOING_EXPIRED";
    public static final String CATEGORY_PICKUP = "PICKUP";
    public static final String CATEGORY_PICKUP_REMINDER = "PICKUP_REMINDER";
    public static final String CATEGORY_RATING = "RATING";
    public static final String CATEGORY_RIDE_NOTIFICATION = "RIDE_NOTIFICATION";
    public static final String CATEGORY_RIDE_STATUS_CHANGED = "RIDE_STATUS_CHANGED";
    public static final String CATEGORY_USER_STATUS_CHANGED = "USER_STATUS_CHANGED";

    /**
     * Bundle keys of the push payload; the shown handlers read their values as Strings and parse
     * them where a number or enum is needed.
     */
    protected static final String KEY_ERROR_NUMBER = "errorNumber";
    protected static final String KEY_USER_DESCRIPTION = "userDescription";
    protected static final String KEY_RIDE_CURRENT_STATUS = "currentStatus";
    protected static final String KEY_PAYMENT_CARD_TOKEN = "cardToken";
    protected static final String KEY_STATEMENT_DESCRIPTOR = "statementDescriptor";
    protected static final String KEY_PAYMENT_METHOD_ID = "methodId";
    protected static final String KEY_PAYMENT_STATUS = "paymentStatus";
    protected static final String KEY_PAYMENT_TYPE = "paymentType";
    protected static final String KEY_TRANSACTION = "transactionId";
    protected static final String KEY_MESSAGE = "message";
    protected static final String KEY_MESSAGE_CATEGORY = "category";
    protected static final String KEY_MESSAGE_TITLE = "title";
    protected static final String KEY_STATUS = "status";
    protected static final String KEY_RATE = "rate";
    protected static final String KEY_PRICE = "price";
    protected static final String KEY_COMMISSION = "commission";
    protected static final String KEY_PRICE_CHANGED = "priceChanged";
    protected static final String KEY_PAYMENT_INFO = "paymentInfo";
    protected static final String KEY_RIDE_VALIDATION = "rideValidation";
    protected static final String KEY_REASON = "reason";
    protected static final String KEY_PRICE_PLUS_COMMISSION = "pricePlusCommission";
    protected static final String KEY_RATE_AVERAGE = "rateAverage";
    protected static final String KEY_RIDES_COMPLETED = "ridesCount";
    protected static final String KEY_RIDE_INFO = "rideInfo";
    protected static final String KEY_RIDE_ID = "rideId";
    protected static final String KEY_USER_ID = "userId";

    /**
     * Passed to the IntentService constructor, which uses it to name the worker thread.
     */
    protected static final String SERVICE_NAME = "PushNotificationService";

    public DefaultPushNotificationService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // getMessageType tells a regular message apart from a send error or a deleted-messages
        // notice.
        String messageType = gcm.getMessageType(intent);
        Bundle data = intent.getExtras();

        // Only regular messages addressed to the signed-in user are processed
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        } else if (!GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        } else if (data.getString(KEY_USER_ID, "").equalsIgnoreCase(SessionManager.getUserId(this))) {
            processNotification(data);
        }

        // Runs whichever branch was taken, releasing the wake lock held for this intent by the
        // WakefulBroadcastReceiver that started the service.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Overload for broadcasts that carry only an action and no extras.
     */
    protected void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    protected void processRatingNotification(@NonNull Bundle bundle) {
        try {

            // Replaces the cached profile's rating with the pushed average and ride count, saves
            // it, and blocks until the first emission. A missing or non-numeric value makes
            // Float.valueOf or Integer.valueOf throw before setUserProfile is reached, and the
            // catch swallows it, so the saved profile keeps its old rating.
            UserProfileManager.getUserProfile(this)
                    .flatMap((userProfile) -> {
                        userProfile.setRatingInfo(new RatingInfo.Builder()
                                .setRate(Float.valueOf(bundle.getString(KEY_RATE_AVERAGE)))
                                .setRidesCompleted(Integer.valueOf(bundle.getString(KEY_RIDES_COMPLETED)))
                                .build());

                        return UserProfileManager.setUserProfile(DefaultPushNotificationService.this, userProfile);
                    })
                    .toBlocking().first();

        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Applies a pushed status change and returns the status acted on, or NONE if a step inside the
     * try fails. The parse on the next line sits outside the try, so a missing or unknown status
     * throws to the caller.
     */
    protected UserStatus processUserStatus(@NonNull Bundle bundle) {
        UserStatus userStatus = UserStatus.valueOf(bundle.getString(KEY_STATUS));

        try {
            // A suspended user is signed out; the profile and SessionManager status are not
            // updated in this branch.
            if (userStatus.equals(UserStatus.SUSPENDED)) {
                Functions.invalidateSession(this)
                        .toBlocking().first();
            } else {
                // userStatus is reassigned in the catch, so it is not effectively final and cannot
                // be captured by the lambda; this copy can.
                final UserStatus newStatus = userStatus;

                UserProfileManager.getUserProfile(this)
                        .flatMap((userProfile) -> {
                            userProfile.setStatus(newStatus);

                            return UserProfileManager.setUserProfile(DefaultPushNotificationService.this, userProfile);
                        })
                        .toBlocking().first();

                // Set only after the profile save has completed without error.
                SessionManager.setStatus(this, userStatus);
            }

            // Sent for suspended and other statuses alike, but skipped when an earlier step
            // throws.
            sendBroadcast(
                    new Intent("com.teldania.nekso.passenger.intent.data.USER_STATUS_CHANGED")
                            .putExtra("com.teldania.nekso.intent.data.USER_STATUS", userStatus.name())
            );
        } catch (Exception e) {
            userStatus = UserStatus.NONE;
        }

        return userStatus;
    }

    /**
     * Clears the session synchronously and only then broadcasts; if clearing fails, nothing is
     * sent.
     */
    protected void invalidateSession() {
        try {
            Functions.invalidateSession(this).toBlocking().first();

            sendBroadcast("com.teldania.nekso.passenger.intent.data.INVALIDATE_SESSION");
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * True only when a ride is stored and its id matches the pushed rideId ignoring case; a push
     * without rideId gives false, since equalsIgnoreCase(null) returns false.
     */
    protected boolean isCurrentRideId(Bundle bundle) {
        return SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE) &&
                SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class)
                        .getId().equalsIgnoreCase(bundle.getString(KEY_RIDE_ID));
    }

    /**
     * Both guards consult OngoingService's own state, so the several push branches that call these
     * need not track whether the service is running.
     */
    protected void startOngoingService(RideInfo rideInfo) {
        if (OngoingService.isStopped()) {
            OngoingService.startService(this, rideInfo);
        }
    }

    protected void stopOngoingService() {
        if (OngoingService.isStarted()) {
            OngoingService.stopService(this);
        }
    }

    /**
     * Called on the worker thread with the intent's extras, once per regular message addressed to
     * the signed-in user; the wake lock is released after it returns.
     */
    protected abstract void processNotification(Bundle bundle);

}
