/*
 * Casts the resource it receives to a Bitmap and sets it on the ImageView passed in. Unlike the
 * dialog target, it stores nothing on the activity.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.g.a.f;

final class DriverImageTarget extends f {
    final NewOngoingActivity activity;
    final ImageView imageView;
    DriverImageTarget(NewOngoingActivity newOngoingActivity,ImageView imageView){
        this.activity = newOngoingActivity;
        this.imageView = imageView;
    }
    @Override
    public void a(Object resource) {
        Bitmap bitmap = (Bitmap) resource;
        imageView.setImageBitmap(bitmap);
    }
}
