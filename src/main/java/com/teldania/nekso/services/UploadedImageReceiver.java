/*
 * Handles the uploaded-image broadcast by reading the JSON image list, setting each image's id as
 * the user's profile picture and saving the profile. Each successful save broadcasts a profile
 * refresh, and failures are only logged.
 */
package com.teldania.nekso.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.utils.JSONParser;
import com.teldania.nekso.utils.RxHelper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import rx.Observable;

public class UploadedImageReceiver extends BroadcastReceiver implements OnObserverFailure {

    @Override
    public void onReceive(final Context context, Intent intent) {
        List<Image> images = JSONParser.readValue(intent.getStringExtra("com.teldania.nekso.intent.data.UPLOAD_IMAGE"), new TypeReference<List<Image>>() {});

        // Nothing happens when readValue yields null; for each image, the profile is loaded,
        // updated and saved, and a setter exception becomes an error.
        if(images != null) Observable.from(images).flatMap(image -> UserProfileManager.getUserProfile(context)
                    .flatMap(p -> {
                        try {
                            p.setPicture(image.getId());
                            return UserProfileManager.setUserProfile(context, p);
                        } catch (Throwable throwable) {
                            return Observable.<Boolean>error(throwable);
                        }
                    })
        ).subscribe(bool -> context.sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.data.REFRESH_PROFILE")), RxHelper.onFail(this));
    }

    @Override
    public void onFail(Throwable throwable) {
        // The error is only logged, with no retry or failure broadcast.
        Log.e(UploadedImageReceiver.class.getName(), "onFail", throwable);
    }
}
