/*
 * Declares image loading over Observables: downloads either emit a Bitmap or place the image into
 * a given ImageView and emit a Boolean, with optional sizing and rounding, plus cache clearing and
 * inherited upload methods.
 */
package com.tornevo.cytevia.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import rx.Observable;

public interface ImageBI extends UploadImageBI {

    enum Size {
        /**
         * Each constant wraps a square size string, so MEDIUM.get() returns "200x200"; sizes grow
         * from SMALL at 135 to HUGE at 780.
         */
        SMALL("135x135"), MEDIUM("200x200"), NORMAL("270x270"), BIG("360x360"), VERY_BIG("520x520"), HUGE("780x780");

        private String size;

        Size(String size) {
            this.size = size;
        }

        public String get() {
            return this.size;
        }
    }

    Observable<Boolean> download(Context context, String photo, ImageView imageView);
    Observable<Bitmap> download(Context context, String photo, Size size);
    Observable<Bitmap> download(Context context, String photo);
    Observable<Bitmap> downloadRounded(Context context, String photo, Size size);
    Observable<Boolean> downloadImage(Context context, String photo, ImageView imageView);
    Observable<Boolean> downloadRounded(Context context, String photo, Size size, ImageView imageView);
    void clearCache(Context context);
}
