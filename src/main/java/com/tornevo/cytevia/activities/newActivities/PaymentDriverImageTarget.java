/*
 * Receives the loaded driver bitmap and stores it in the activity's bigDriverImage field. It then
 * shows that stored bitmap in the ImageView passed in, so the activity keeps its own reference to
 * the image.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.image.loader.request.target.ResourceTarget;

final class PaymentDriverImageTarget extends ResourceTarget<Bitmap> {
    final NewPaymentActivity activity;
    final ImageView imageView;

    PaymentDriverImageTarget(final NewPaymentActivity newPaymentActivity, ImageView imageView) {
        this.activity = newPaymentActivity;
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap) {
        Log.i(NewPaymentActivity.TAG10, "FUNCTION : showDriverImageDialog => onResourceReady");
        this.activity.bigDriverImage = bitmap;
        this.imageView.setImageBitmap(this.activity.bigDriverImage);
    }
}
