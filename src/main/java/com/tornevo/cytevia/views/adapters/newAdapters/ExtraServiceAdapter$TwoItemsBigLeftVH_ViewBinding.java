/*
 * Binds the two-item row in which the left item is the large one: a separator, an image and label
 * for the left and right slots, and the progress bars pb4 and pb5. The constructor checks each id
 * and type. unbind nulls the fields and throws if it is called again.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tornevo.cytevia.passenger.R;

public class ExtraServiceAdapter$TwoItemsBigLeftVH_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ExtraServiceAdapter.TwoItemsBigLeftVH target;

  public ExtraServiceAdapter$TwoItemsBigLeftVH_ViewBinding(
      ExtraServiceAdapter.TwoItemsBigLeftVH target, View source) {
    this.target = target;

    // Every lookup uses a two_items_big_left_ id, and the holder fields share their names with the
    // big-right variant.
    target.separator = Utils.findRequiredViewAsType(source, R.id.two_items_big_left_separator, "field 'separator'", RelativeLayout.class);
    target.leftIv = Utils.findRequiredViewAsType(source, R.id.two_items_big_left_first_iv, "field 'leftIv'", RoundedImageView.class);
    target.leftTv = Utils.findRequiredViewAsType(source, R.id.two_items_big_left_first_tv, "field 'leftTv'", TextView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.two_items_big_left_second_iv, "field 'rightIv'", RoundedImageView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.two_items_big_left_second_tv, "field 'rightTv'", TextView.class);
    // The progress bars are looked up by bare id and are not tied to a slot by name.
    target.pb4 = Utils.findRequiredViewAsType(source, R.id.pb4, "field 'pb4'", ProgressBar.class);
    target.pb5 = Utils.findRequiredViewAsType(source, R.id.pb5, "field 'pb5'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ExtraServiceAdapter.TwoItemsBigLeftVH target = this.target;
    // Throws before touching the holder when the bindings are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.separator = null;
    target.leftIv = null;
    target.leftTv = null;
    target.rightIv = null;
    target.rightTv = null;
    target.pb4 = null;
    target.pb5 = null;
  }
}
