/*
 * Binds the image, label and progress bar of a one-item ExtraServiceAdapter row to the holder's
 * fields; unbind nulls them again and throws if it is called a second time.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tornevo.cytevia.passenger.R;

public class ExtraServiceAdapter$OneItemVH_ViewBinding implements Unbinder {
    /**
     * A null value here means unbind has already run.
     */
    private ExtraServiceAdapter.OneItemVH target;

    public ExtraServiceAdapter$OneItemVH_ViewBinding(ExtraServiceAdapter.OneItemVH target, View view) {
        this.target = target;
        // Each lookup throws when its id is absent from the view or the view has a different type.
        target.oneItemIv = Utils.findRequiredViewAsType(view, R.id.one_item_iv, "field 'oneItemIv'", RoundedImageView.class);
        target.oneItemTv = Utils.findRequiredViewAsType(view, R.id.one_item_tv, "field 'oneItemTv'", TextView.class);
        target.pb1 = Utils.findRequiredViewAsType(view, R.id.pb1, "field 'pb1'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local so that its fields can be cleared after this.target is
        // set to null.
        ExtraServiceAdapter.OneItemVH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.oneItemIv = null;
            target.oneItemTv = null;
            target.pb1 = null;
        }
    }
}
