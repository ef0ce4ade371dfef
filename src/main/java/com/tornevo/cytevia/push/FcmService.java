/*
 * Receives Firebase data messages, turns their payload into a Bundle of strings and acts on them
 * according to the payload's "category" value. A payload carrying category, image URL, text and
 * title keys is handled as a campaign and can open LandingPage with the payload as extras. The
 * category switch then handles session, user status, ride, payment, rating and chat events. Most
 * branches first require the payload userId to match the session user and, for ride events, the
 * rideId to match the ride saved in shared preferences. Handlers update the stored ride or
 * profile, start or stop OngoingService, post notifications and send broadcasts; exceptions raised
 * while handling are caught and logged, so a bad message is dropped without stopping the service.
 */
package com.tornevo.cytevia.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.newActivities.LandingPage;
import com.tornevo.cytevia.session.ProfileLoader;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.notifications.NotificationHelper;
import com.tornevo.cytevia.models.CancellationReason;
import com.tornevo.cytevia.models.OngoingMessageType;
import com.tornevo.cytevia.models.PaymentInfo;
import com.tornevo.cytevia.models.PaymentStatus;
import com.tornevo.cytevia.models.PaymentType;
import com.tornevo.cytevia.models.RatingInfo;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.models.TalkMessage;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.models.UserStatus;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.services.OngoingService;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class FcmService extends FirebaseMessagingService {

    private String logTag = FcmService.class.getName();

    /**
     *
     * @param remoteMessage -> remoteMessage Object that holds the data sent from the server.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i(logTag, "FUNCTION : onMessageReceived => called!!");
        Log.i(logTag, "FUNCTION : onMessageReceived => message: "+remoteMessage.toString());
        // This JSON copy of the data map is used only for the log line below; the try block builds
        // its own copy from the same map.
        JSONObject remoteMessageData = new JSONObject(remoteMessage.getData());
        Log.i(logTag, "FUNCTION : onMessageReceived => RemoteMessageData => "+remoteMessageData.toString());
        try {
            // All payload values become strings here, so every later lookup uses getString.
            Bundle data = jsonToBundle(new JSONObject(remoteMessage.getData()));
            // The id is looked up under "google.message_id" first and under "message_id" only when
            // that is null; it is used only for logging.
            String notificationID = remoteMessage.a.getString("google.message_id");
            if (notificationID == null) {
                notificationID = remoteMessage.a.getString("message_id");
            }
            Log.i(logTag, "FUNCTION : notificationReceived => notificationID = "+notificationID);
            Log.i(logTag, "FUNCTION : notificationReceived => going to processNotification(bundle).");
            // The message text, with its fallback from string resources, is only logged here;
            // RIDE_NOTIFICATION reads "message" from the bundle again, without this fallback.
            String message = data.getString("message");
            if (message == null)
                message = getString(R.string.notify_title_welcome);
            String category = data.getString("category");
            String userID = data.getString("userId","");
            // Defaulting to an empty string matters because a switch on a null String throws
            // NullPointerException; an empty category instead reaches the default branch.
            if (category == null)
                category = "";

            Log.i(logTag, "FUNCTION : processNotification => extras : "+data.toString());
            Log.i(logTag, "FUNCTION : processNotification => message : "+message);
            Log.i(logTag, "FUNCTION : processNotification => category : "+category);
            Log.i(logTag, "FUNCTION : processNotification => userID : "+userID);

            // Case-insensitive comparison of the payload userId with the session user id. A
            // missing userId is compared as an empty string, and a null session id makes
            // equalsIgnoreCase return false. Most branches below test this flag before doing
            // anything.
            Boolean sameUserIDCheck = data.getString("userId", "").equalsIgnoreCase(UserSession.getUserId(FcmService.this));
            Log.i(logTag, "FUNCTION : processNotification => sameUserIDCheck = "+(sameUserIDCheck));

            // A campaign needs all four keys present; any missing key skips the LandingPage
            // launch, but the category switch below still runs.
            if (data.getString(ServiceLocator.NotificationKey.Category.toString()) != null
                    && data.get(ServiceLocator.NotificationKey.Image_URL.toString()) != null
                    && data.get(ServiceLocator.NotificationKey.Text.toString()) != null
                    && data.get(ServiceLocator.NotificationKey.Title.toString()) != null
                    ) {
                    Log.i(logTag, "FUNCTION : processNotification => Campaign notification!");
                    // The flag is added to the same bundle that becomes the LandingPage intent's
                    // extras.
                    data.putBoolean("Called_From_Fcm",true);
                    Boolean hasIntents = false;
                    Log.i(logTag, "FUNCTION : checkIfWeHaveNotificationIntents");

                    if (data.getString(ServiceLocator.NotificationKey.Category.toString())==null) {
                        Log.i(logTag, "FUNCTION : checkIfWeHaveNotificationIntents => Notification Category is NULL");
                        hasIntents = false;
                    } else {
                        String category2 = data.getString(ServiceLocator.NotificationKey.Category.toString());
                        if (category2==null) {
                            Log.i(logTag, "FUNCTION : checkIfWeHaveNotificationIntents => Notification Category is NULL");
                            hasIntents = false;
                        } else {
                            // valueOf throws IllegalArgumentException for a name that is not a
                            // NotificationCategory constant; the outer catch then ends handling of
                            // the whole message, so the category switch below never runs.
                            switch ((ServiceLocator.NotificationCategory.valueOf(category2))) {
                                case Campaign:
                                    Log.i(logTag, "FUNCTION : checkIfWeHaveNotificationIntents => It's a Campaign Notif");
                                    hasIntents = true;
                                    break;

                                case Clickable_Campaign:
                                    Log.i(logTag, "FUNCTION : checkIfWeHaveNotificationIntents => It's a Clickable_Campaign Notif");
                                    hasIntents = true;
                                    break;

                                default:
                                    Log.i(logTag, "FUNCTION : checkIfWeHaveNotificationIntents => Category is not identified");
                                    hasIntents = false;
                            }
                        }
                    }

                    if (hasIntents){
                        // FLAG_ACTIVITY_NEW_TASK is required because an activity is started from a
                        // service context rather than from an activity.
                        final Intent intent = new Intent(this, LandingPage.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtras(data);
                        startActivity(intent);
                    }
            }

            // Nothing follows this switch inside the method, so a break and an early return end
            // the message in the same way.
            switch (category) {
                case "INVALIDATE_SESSION": {
                    // Repeats the sameUserIDCheck comparison inline; a mismatch ends handling
                    // without touching the session.
                    if (!data.getString("userId", "").equalsIgnoreCase(UserSession.getUserId(FcmService.this))) {
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_INVALIDATE_SESSION => userID is same in extras and sessionManager so return!");
                        return;
                    }
                    Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_INVALIDATE_SESSION => going to invalidateSession");

                    try {
                        // Only the broadcast inside takes effect; the returned Observable is not
                        // used.
                        invalidateSessionFCM();
                    } catch (Exception e) {
                        Log.e(logTag, "FUNCTION : invalidateSession => ERROR");
                        e.printStackTrace();
                    }
                }
                break;

                case "USER_STATUS_CHANGED": {
                    if (!sameUserIDCheck) {
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_USER_STATUS_CHANGED => sameUserIDCheck so return!");
                        return;
                    }
                    Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_USER_STATUS_CHANGED => going to processUserStatus");
                    // Runs synchronously on the messaging thread, including any blocking profile
                    // load and save.
                    processUserStatus(data);
                }
                break;

                case "DRIVER_ARRIVAL": {
                    // Here a user mismatch breaks out instead of returning, which has the same
                    // effect because nothing runs after the switch.
                    if (!sameUserIDCheck) {
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_DRIVER_ARRIVAL => sendBroadcast TALK_MESSAGE");
                        break;
                    }
                    if (!isCurrentRideId(data)) {
                        return;
                    }
                    sendBroadcastAction("com.tornevo.cytevia.cytevia.intent.action.DRIVER_ARRIVED_SERVICE");
                    Log.i(logTag, "FUNCTION : processNotification => DRIVER_ARRIVED");
                }
                break;

                case "PICKUP": {
                    if (!sameUserIDCheck) {
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_ONGOING_EXPIRED or CATEGORY_PICKUP or CATEGORY_AUTO_PICKUP => sameUSerID checked so return!");
                        return;
                    }
                    if (!isCurrentRideId(data)) {
                        return;
                    }

                    Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_ONGOING_EXPIRED or CATEGORY_PICKUP or CATEGORY_AUTO_PICKUP => startOngoingService and send PICKUP bordcast.");
                    // isCurrentRideId has just shown that a ride is stored, so this read finds the
                    // matching ride.
                    RideInfo rideInfo = SharedPreferencesHelper.get(FcmService.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                    // Starts the ongoing service only when it reports stopped, so a repeated
                    // PICKUP push does not start a second one.
                    startOngoingService(rideInfo);

                    sendBroadcastAction("com.tornevo.cytevia.cytevia.intent.action.PICKUP_SERVICE");
                }
                break;

                case "PAYMENT": {
                    if (!sameUserIDCheck) {
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_AUTO_PAYMENT or CATEGORY_PAYMENT => sameUserIDCheck so return!");
                        return;
                    }
                    try {
                        if (!isCurrentRideId(data)) {
                            return;
                        }
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_AUTO_PAYMENT or CATEGORY_PAYMENT => going to stopOngoingService and get and put rideInfo.");
                        // The ongoing service is stopped before the stored ride is updated with
                        // payment data.
                        stopOngoingService();
                        RideInfo rideInfo = SharedPreferencesHelper.get(FcmService.this,
                                SharedPreferencesHelper.Property.RIDE,
                                RideInfo.class);

                        // Missing fields take defaults: paymentType becomes CASH, paymentStatus
                        // becomes AUTO_COMPLETE and errorNumber becomes 0. An errorNumber of "12"
                        // becomes 12, while a non-numeric errorNumber or an unknown enum name
                        // throws, and the catch below skips the save and the broadcast.
                        PaymentInfo paymentInfo = (new PaymentInfo.Builder())
                                .setCardToken(data.getString("cardToken"))
                                .setMethodId(data.getString("methodId"))
                                .setType(data.getString("paymentType") != null ?
                                        PaymentType.valueOf(data.getString("paymentType")) : PaymentType.CASH)
                                .setStatus(data.getString("paymentStatus") != null ?
                                        PaymentStatus.valueOf(data.getString("paymentStatus")) : PaymentStatus.AUTO_COMPLETE)
                                .setStatementDescriptor(data.getString("statementDescriptor"))
                                .setTransactionId(data.getString("transactionId"))
                                .setUserDescription(data.getString("userDescription"))
                                .setErrorNumber(data.getString("errorNumber") != null ?
                                        Integer.parseInt(data.getString("errorNumber")) : 0)
                                .setCarCategory(data.getString("carCategory"))
                                .build();

                        // Both branches attach the payment to the ride; only a FAILED status also
                        // posts a payment-failed notification built from that ride.
                        if (paymentInfo.getStatus().equals(PaymentStatus.FAILED)) {
                            Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_AUTO_PAYMENT or CATEGORY_PAYMENT => payment status is failed ,, set this on rideInfo.");
                            rideInfo.setPaymentInfo(paymentInfo);
                            NotificationHelper.notifyPaymentFailed(FcmService.this, rideInfo);
                        } else {
                            Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_AUTO_PAYMENT or CATEGORY_PAYMENT => set payment info.");
                            rideInfo.setPaymentInfo(paymentInfo);
                        }
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_AUTO_PAYMENT or CATEGORY_PAYMENT => put ride to SharedPrefrencesHelper and send PAYMENT_INFO broadcast.");
                        // The ride is saved before the broadcast, so a receiver that reads the
                        // stored ride already sees the new payment info.
                        SharedPreferencesHelper.put(FcmService.this, SharedPreferencesHelper.Property.RIDE, rideInfo);
                        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.PAYMENT_SERVICE")
                                .setPackage(getPackageName())
                                .putExtra("com.tornevo.cytevia.intent.data.PAYMENT_INFO", paymentInfo));

                    } catch (Exception e) {
                        Log.e(logTag, "FUNCTION : processNotification => case CATEGORY_AUTO_PAYMENT or CATEGORY_PAYMENT => ERROR on getting and setting payment info :"+e.toString());
                        e.printStackTrace();
                    }
                }
                break;

                case "AUTO_COMPLETED": {
                    if (!sameUserIDCheck) {
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_AUTO_COMPLETED => sameUserIDCheck so return!");
                        return;
                    }
                    // When the ride does not match, no broadcast is sent here, and the RATING
                    // checks reached by fall-through then return.
                    if (isCurrentRideId(data)) {
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_AUTO_COMPLETED => going to stopOngoingService and deleteRide and send AUTO_RATE broadcast.");
                        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.PAYMENT_SERVICE"));
                    }
                }
                // falls through to the rating handling

                case "RATING":
                     if (!sameUserIDCheck) {
                         Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_RATING => sameUserIDCheck so return!");
                         return;
                     }
                     // For AUTO_COMPLETED this repeats the user and ride checks, which have
                     // already passed when the broadcast above was sent.
                     if (!isCurrentRideId(data)) {
                         return;
                     }
                     Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_RATING => go to processRatingNotification and a commented stopOngoingService.");
                     try {
                         // Blocks until the profile with the new rating has been loaded and saved;
                         // any failure, such as a missing rateAverage, is logged here.
                         processRatingNotification(data);
                     } catch (Exception e) {
                         Log.e(logTag, "FUNCTION : processRatingNotification => ERROR");
                         e.printStackTrace();
                     }
                    break;

                case "RIDE_NOTIFICATION": {
                    if (!sameUserIDCheck) {
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_RIDE_NOTIFICATION => sameUserIDChecked so return!");
                        return;
                    }
                    Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_RIDE_NOTIFICATION => sendBroadcast TALK_MESSAGE");

                    Intent intentTalkMessage = new Intent("com.tornevo.cytevia.cytevia.intent.action.FCM_EVENT_MESSAGE_SERVICE")
                            .setPackage(getPackageName());

                    // Stays null when the payload has no "notification" key; any value outside the
                    // listed cases maps to NONE.
                    OngoingMessageType ongoingMessageType = null;
                    if (data.getString("notification")!=null) {
                        switch(data.getString("notification")){
                            case"PLEASE_WAIT":
                                ongoingMessageType = OngoingMessageType.PLEASE_WAIT;
                                break;

                            case "ARRIVAL_DELAYED":
                                ongoingMessageType = OngoingMessageType.ARRIVAL_DELAYED;
                                break;

                            case "IN_LOCATION":
                                ongoingMessageType = OngoingMessageType.IN_LOCATION;
                                break;

                            case "CUSTOM_MESSAGE":
                                ongoingMessageType = OngoingMessageType.CUSTOM_MESSAGE;
                                break;

                            case "NONE":
                                ongoingMessageType = OngoingMessageType.CUSTOM_MESSAGE;
                                break;

                            default:
                                ongoingMessageType = OngoingMessageType.NONE;
                                break;
                        }
                    }
                    // The timestamp is the device time when the push is handled, not a time taken
                    // from the payload.
                    TalkMessage talkMessage = new TalkMessage.Builder()
                            .setMessageType(ongoingMessageType)
                            .setMessage(data.getString("message"))
                            .setTimestamp(System.currentTimeMillis())
                            .build();
                    intentTalkMessage.putExtra("com.tornevo.cytevia.intent.data.FCM_MESSAGE", talkMessage);
                    sendBroadcast(intentTalkMessage);
                }
                break;

                case "RIDE_STATUS_CHANGED":
                    if (!sameUserIDCheck) {
                        Log.i(logTag, "FUNCTION : processNotification => case CATEGORY_RIDE_STATUS_CHANGED => sameUserIDChecked so return!");
                        return;
                    }
                    // valueOf throws on a missing or unknown currentStatus, and the outer catch
                    // drops the message. Only CANCELLED is acted on; any other status leaves the
                    // inner switch and reaches the break.
                    RideStatus currentStatus = RideStatus.valueOf(data.getString("currentStatus"));
                    switch (currentStatus) {
                        case CANCELLED:
                            if (!isCurrentRideId(data)) {
                                return;
                            }
                            // The reason must be a CancellationReason constant name. It is saved
                            // to the session before the broadcast, so receivers can read it from
                            // there.
                            CancellationReason cancellationReason = CancellationReason.valueOf(data.getString("reason"));
                            UserSession.saveCancellationReason(FcmService.this, cancellationReason.name());
                            sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.CANCELLATION_SERVICE"));
                            RideInfo info = SharedPreferencesHelper.get(FcmService.this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                            NotificationHelper.notifyCancellation(FcmService.this,"com.tornevo.cytevia.cytevia.intent.action.CANCELLATION",cancellationReason,info);
                            Log.i(logTag, "FUNCTION : processNotification => case CANCELLED => cancel reason : "+cancellationReason);
                    }
                    break;

                // Unknown categories and the empty default category are only logged.
                default: {
                    Log.i(logTag, "FUNCTION : processNotification => case default => put massege into pushnotification");
                }
                break;
            }
        } catch (Exception e) {
            Log.e(logTag, "FUNCTION : notificationReceived => ERROR on receiving notification.");
            e.printStackTrace();
        }
    }

    /**
     * Copies every top-level key into the bundle as a string. JSONObject.getString turns a number
     * or boolean into text, so {"ridesCount":5} becomes "5"; callers must parse numbers
     * themselves.
     */
    private Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Log.i(logTag, "FUNCTION : jsonToBundle.");
        Log.i(logTag, "FUNCTION : jsonToBundle => "+jsonObject.toString());
        Bundle extras = new Bundle();
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = jsonObject.getString(key);
            extras.putString(key, value);
        }

        return extras;
    }

    /**
     * Sends an intent that carries only the action: no package, no extras.
     */
    private void sendBroadcastAction(String broadcast)
    {
        Log.i(logTag, "FUNCTION : sendBroadcast => broadcast = "+broadcast);
        sendBroadcast(new Intent(broadcast));
    }

    /**
     * Parses rateAverage as a float and ridesCount as an integer, so "4.5" and "12" give a rate of
     * 4.5 with 12 rides. A missing or non-numeric value throws before the profile is changed. The
     * result is the Observable from saving the profile.
     */
    private Observable updateRatingProfile(Bundle extras, UserProfile userProfile) {
        RatingInfo ratingInfo = (new RatingInfo.Builder())
                .setRate(Float.valueOf(extras.getString("rateAverage")))
                .setRidesCompleted(Integer.valueOf(extras.getString("ridesCount")))
                .build();
        userProfile.setRatingInfo(ratingInfo);
        return ProfileLoader.saveProfile(FcmService.this, userProfile);
    }

    /**
     * Chains loading the profile into saving it with new rating data. toBlocking().first() blocks
     * the calling thread until the save emits, and throws NoSuchElementException if the chain
     * completes without emitting.
     */
    private void processRatingNotification(final Bundle bundle) {
        Log.i(logTag, "FUNCTION : processRatingNotification");
        ProfileLoader.loadProfile(FcmService.this)
            .flatMap(new Func1<UserProfile, Observable<UserProfile>>() {
                @Override
                public Observable<UserProfile> call(UserProfile profile) {
                    return updateRatingProfile(bundle, profile);
                }
            })
            .toBlocking().first();
    }

    /**
     * Sends the session-invalidation broadcast right away and returns an Observable that emits
     * true.
     */
    private Observable invalidateSessionFCM() {
        Log.i(logTag, "FUNCTION : invalidateSessionFCM");
        sendBroadcastAction("com.tornevo.cytevia.cytevia.intent.data.INVALIDATE_SESSION");
        return Observable.just(true);
    }


    /**
     * valueOf sits outside the try, so a missing or unknown status throws to onMessageReceived.
     * SUSPENDED invalidates the session and skips the profile and session status updates. Any
     * other status is written to the saved profile and then to the session. Both paths broadcast
     * the status name. The method returns the status, or NONE if anything inside the try fails.
     */
    private UserStatus processUserStatus(Bundle extras) {
        Log.i(logTag, "FUNCTION : processUserStatus.");
        UserStatus userStatus = UserStatus.valueOf(extras.getString("status"));
        try {
            if (userStatus.equals(UserStatus.SUSPENDED)) {
                Functions.invalidateSession(FcmService.this).toBlocking().first();
            } else {
                ProfileLoader.loadProfile(FcmService.this)
                        .flatMap(new Func1<UserProfile, Observable<UserProfile>>() {
                            @Override
                            public Observable<UserProfile> call(UserProfile userProfile) {
                                return updateProfileStatus(userStatus, userProfile);
                            }
                        })
                        .toBlocking().first();
                // The session status is saved only after the profile save has emitted, so a failed
                // save leaves the session unchanged and skips the broadcast.
                UserSession.saveUserStatus(FcmService.this, userStatus);
            }
            sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.data.USER_STATUS_CHANGED")
                    .setPackage(getPackageName())
                    .putExtra("com.tornevo.cytevia.intent.data.USER_STATUS", userStatus.name()));
            return userStatus;
        } catch (Exception e) {
            Log.e(logTag, "FUNCTION : processUserStatus =>  userStatus = "+userStatus);
            e.printStackTrace();
        }
        return UserStatus.NONE;
    }

    /**
     * Sets the status on the loaded profile object and returns the Observable from saving it.
     */
    private Observable updateProfileStatus(UserStatus userStatus, UserProfile userProfile) {
        userProfile.setStatus(userStatus);
        return ProfileLoader.saveProfile(FcmService.this, userProfile);
    }

    private void stopOngoingService() {
        Log.i(logTag, "FUNCTION : stopOngoingService");
        // Checking the service's started state first makes a stop request a no-op when the service
        // is not running.
        if (OngoingService.isStarted()) {
            OngoingService.stopService(this);
        }
    }

    /**
     * True only when a ride is stored and its id equals the payload rideId, ignoring case: a
     * stored "AB12" matches a payload "ab12". A missing rideId makes equalsIgnoreCase return
     * false.
     */
    private boolean isCurrentRideId(Bundle extras) {
        Log.i(logTag, "FUNCTION : isCurrentRideId");
        return SharedPreferencesHelper.has(FcmService.this, SharedPreferencesHelper.Property.RIDE)
                && SharedPreferencesHelper.get(FcmService.this, SharedPreferencesHelper.Property.RIDE
                , RideInfo.class).getId().equalsIgnoreCase(extras.getString("rideId"));
    }

    private void startOngoingService(RideInfo rideInfo) {
        Log.i(logTag, "FUNCTION : startOngoingService");
        // Starts the service only when it reports stopped, so an already running ride session is
        // left as it is.
        if (OngoingService.isStopped()) {
            OngoingService.startService(FcmService.this, rideInfo);
        }
    }
}
