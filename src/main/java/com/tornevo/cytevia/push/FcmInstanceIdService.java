package com.tornevo.cytevia.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.utils.UserSession;

import rx.Subscriber;

public class FcmInstanceIdService extends FirebaseInstanceIdService {

    String logTag = FcmInstanceIdService.class.getName();

    /**
     * Called when the FCM token is refreshed. Stores the new token and, if the user
     * is registered, sends it to the server along with the device info.
     */
    @Override
    public final void onTokenRefresh() {
        Log.i(logTag, "FUNCTION : onTokenRefresh");
        // The superclass runs first, before the new token is read and stored.
        super.onTokenRefresh();

        //Get updated InstanceID token.
        final String fcmToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(logTag, "FUNCTION : onTokenRefresh => Fcm Token received");


        // Mark the token as not yet sent and keep it for later retries.
        final boolean tokenIsUpdated = true;
        // The flag is set to true before any send, so a failed or skipped upload leaves the token
        // marked for sending later.
        UserSession.setFcmTokenUpdated(this, tokenIsUpdated);
        // The token is saved even when the user is not registered, so it can be sent once they
        // are.
        PushTokenProvider.saveFcmToken(this, fcmToken);

        //Only a registered user can send the token to the server
        Log.i(logTag, "FUNCTION : sendFcmTokenToServer");
        // An unregistered user has no user id to attach the device info to, so nothing is sent.
        if (UserSession.isUserRegistered(this)) {
            final String userId = UserSession.getUserId(this);
            // Subscribes with no scheduler here, so it runs wherever the returned observable runs.
            ServiceLocator.ApiClient.getApi().updateDeviceInfo(userId, NeksoApplication.getInstance().getDeviceInfo()).subscribe(
                    new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(final Throwable e) {
                            Log.e(logTag, "FUNCTION : sendFcmTokenToServer => ERROR => " + e.toString());

                            e.printStackTrace();
                            // On failure the flag stays true, so a later attempt knows the token
                            // still has to go out.
                            final boolean tokenIsUpdated = true;
                            UserSession.setFcmTokenUpdated(FcmInstanceIdService.this, tokenIsUpdated);
                        }

                        @Override
                        public void onNext(final Object res) {
                            Log.e(logTag, "FUNCTION : sendFcmTokenToServer => Succeed ");
                            // The flag is cleared only once the server answers, meaning the stored
                            // token has been delivered.
                            final boolean tokenIsUpdated = false;
                            UserSession.setFcmTokenUpdated(FcmInstanceIdService.this, tokenIsUpdated);
                        }
                    }
            );

        } else {
            Log.i(logTag, "FUNCTION : sendFcmTokenToServer => User is not registered yet!");
        }

    }
}
