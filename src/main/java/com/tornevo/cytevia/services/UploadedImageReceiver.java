/*
 * Handles the broadcast sent when an upload batch finishes. It reads the uploaded images from a
 * JSON string extra and, for each image, loads the user profile, sets its picture to the image id
 * and saves it. Each successful save broadcasts a profile refresh, while errors go to onFail,
 * which ignores them.
 */
package com.tornevo.cytevia.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.tornevo.cytevia.listeners.FailureListener;
import com.tornevo.cytevia.profile.ProfileLoader;
import com.tornevo.cytevia.models.Image;
import com.tornevo.cytevia.utils.JSONParser;
import com.tornevo.cytevia.utils.RxHelper;

import java.util.List;

import rx.Observable;

public class UploadedImageReceiver extends BroadcastReceiver implements FailureListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        List<Image> images = JSONParser.readValue(
                intent.getStringExtra("com.tornevo.cytevia.intent.data.UPLOAD_IMAGE"),
                new TypeReference<List<Image>>() {});
        // When parsing yields null, no profile is touched and no broadcast is sent.
        if (images != null) {
            Observable.from(images)
                    .flatMap(image -> ProfileLoader.getProfile(context)
                            .flatMap(userProfile -> {
                                // The try turns a throw from setPicture or saveProfile into an
                                // error on the stream, so it reaches onFail instead of escaping
                                // the flatMap.
                                try {
                                    userProfile.setPicture(image.getId());
                                    return ProfileLoader.saveProfile(context, userProfile);
                                } catch (Throwable e){
                                    return Observable.error(e);
                                }
                            }))
                    .subscribe(isSaved -> context.sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.data.REFRESH_PROFILE")), RxHelper.onFail(this));
        }
    }

    @Override
    public void onFail(Throwable e) {

    }
}
