/*
 * Gives a bitmap to the driver-image dialog: it casts the resource it receives to a Bitmap, keeps
 * it on the activity as bigDriverImage and shows it in the given ImageView.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.b.a.g.a.f;

final class DriverImageDialogTarget extends f {
    final NewOngoingActivity activity;
    final ImageView imageView;
    DriverImageDialogTarget(NewOngoingActivity newOngoingActivity, ImageView imageView){
        this.activity = newOngoingActivity;
        this.imageView = imageView;
    }

    @Override
    public void a(Object resource) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : showDriverImageDialog => onResourceReady");
        // Keeping it on the activity leaves the bitmap reachable after this target is done.
        activity.bigDriverImage = (Bitmap) resource;
        imageView.setImageBitmap(activity.bigDriverImage);
    }
}
