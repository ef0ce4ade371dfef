/*
 * Holds an ImageView captured at construction. Its a(Object) casts the value it receives to a
 * Bitmap and sets it on that view.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.g.a.f;

final class NewPaymentActivity$3 extends f {
    final NewPaymentActivity this$0;
    final ImageView val$imageView;

    NewPaymentActivity$3(NewPaymentActivity this$0, ImageView imageView) {
        this.this$0 = this$0;
        this.val$imageView = imageView;
    }

    @Override
    public final void a(Object o) {
        // A value that is not a Bitmap makes this cast throw ClassCastException.
        Bitmap resource = (Bitmap) o;
        this.val$imageView.setImageBitmap(resource);
    }
}
