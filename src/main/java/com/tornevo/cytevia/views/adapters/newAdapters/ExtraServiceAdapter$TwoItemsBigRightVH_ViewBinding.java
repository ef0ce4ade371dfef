/*
 * Binds the two-item row in which the right item is the large one: a separator, the left and right
 * images and labels, and the progress bars pb6 and pb7. The constructor checks each id and type.
 * unbind nulls all of them and can run only once.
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

public class ExtraServiceAdapter$TwoItemsBigRightVH_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null here and throws.
   */
  private ExtraServiceAdapter.TwoItemsBigRightVH target;

  public ExtraServiceAdapter$TwoItemsBigRightVH_ViewBinding(
      ExtraServiceAdapter.TwoItemsBigRightVH target, View source) {
    this.target = target;

    // The field names match the big-left binding, but every id uses the two_items_big_right_
    // prefix, so the two layouts cannot share a binding.
    target.separator = Utils.findRequiredViewAsType(source, R.id.two_items_big_right_separator, "field 'separator'", RelativeLayout.class);
    target.leftIv = Utils.findRequiredViewAsType(source, R.id.two_items_big_right_first_iv, "field 'leftIv'", RoundedImageView.class);
    target.leftTv = Utils.findRequiredViewAsType(source, R.id.two_items_big_right_first_tv, "field 'leftTv'", TextView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.two_items_big_right_second_iv, "field 'rightIv'", RoundedImageView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.two_items_big_right_second_tv, "field 'rightTv'", TextView.class);
    // pb6 and pb7 follow pb4 and pb5 from the big-left row, so each row type has its own progress
    // bar ids.
    target.pb6 = Utils.findRequiredViewAsType(source, R.id.pb6, "field 'pb6'", ProgressBar.class);
    target.pb7 = Utils.findRequiredViewAsType(source, R.id.pb7, "field 'pb7'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ExtraServiceAdapter.TwoItemsBigRightVH target = this.target;
    // The guard comes before clearing, so a repeated call has no side effects other than the
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.separator = null;
    target.leftIv = null;
    target.leftTv = null;
    target.rightIv = null;
    target.rightTv = null;
    target.pb6 = null;
    target.pb7 = null;
  }
}
