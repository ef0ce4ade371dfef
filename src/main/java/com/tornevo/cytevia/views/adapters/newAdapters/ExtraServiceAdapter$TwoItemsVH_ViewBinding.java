/*
 * Binds the plain two-item row: the left and right images and labels, one separator, and the
 * progress bars pb2 and pb3. The constructor checks every id and type. unbind nulls the fields and
 * throws on a second call.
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

public class ExtraServiceAdapter$TwoItemsVH_ViewBinding implements Unbinder {
  /**
   * A null value means unbind has run; the constructor always sets it.
   */
  private ExtraServiceAdapter.TwoItemsVH target;

  public ExtraServiceAdapter$TwoItemsVH_ViewBinding(ExtraServiceAdapter.TwoItemsVH target,
      View source) {
    this.target = target;

    // The first_element and second_element ids become the left and right fields, so element order
    // in the layout decides which side is which.
    target.leftIv = Utils.findRequiredViewAsType(source, R.id.two_items_first_element_iv, "field 'leftIv'", RoundedImageView.class);
    target.leftTv = Utils.findRequiredViewAsType(source, R.id.two_items_first_element_tv, "field 'leftTv'", TextView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.two_items_second_element_iv, "field 'rightIv'", RoundedImageView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.two_items_second_element_tv, "field 'rightTv'", TextView.class);
    // The separator is required as a RelativeLayout, and any other type throws.
    target.separator = Utils.findRequiredViewAsType(source, R.id.two_items_separator, "field 'separator'", RelativeLayout.class);
    target.pb2 = Utils.findRequiredViewAsType(source, R.id.pb2, "field 'pb2'", ProgressBar.class);
    target.pb3 = Utils.findRequiredViewAsType(source, R.id.pb3, "field 'pb3'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ExtraServiceAdapter.TwoItemsVH target = this.target;
    // Checked before anything is cleared, so an extra unbind throws without side effects.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.leftTv = null;
    target.rightIv = null;
    target.rightTv = null;
    target.separator = null;
    target.pb2 = null;
    target.pb3 = null;
  }
}
