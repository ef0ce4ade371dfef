/*
 * Binds the views of a three-item ExtraServiceAdapter row to fields on the holder. Each of the
 * three slots has a rounded image, a label and a progress bar, and the row has two separators
 * between the slots. The constructor checks that every id is present and has the right type.
 * unbind nulls all of the fields and can be called only once.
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

public class ExtraServiceAdapter$ThreeItemsVH_ViewBinding implements Unbinder  {
  /**
   * A null value marks the bindings as cleared; a second unbind throws for that reason.
   */
  private ExtraServiceAdapter.ThreeItemsVH target;

  public ExtraServiceAdapter$ThreeItemsVH_ViewBinding(ExtraServiceAdapter.ThreeItemsVH target,
      View source) {
    this.target = target;

    // The first/second/third ids are matched one to one with the holder fields, so renaming an id
    // in the layout means changing it here too.
    target.firstIv = Utils.findRequiredViewAsType(source, R.id.three_items_first_iv, "field 'firstIv'", RoundedImageView.class);
    target.firstTv = Utils.findRequiredViewAsType(source, R.id.three_items_first_tv, "field 'firstTv'", TextView.class);
    target.secondIv = Utils.findRequiredViewAsType(source, R.id.three_items_second_iv, "field 'secondIv'", RoundedImageView.class);
    target.secondTv = Utils.findRequiredViewAsType(source, R.id.three_items_second_tv, "field 'secondTv'", TextView.class);
    target.thirdIv = Utils.findRequiredViewAsType(source, R.id.three_items_third_iv, "field 'thirdIv'", RoundedImageView.class);
    target.thirdTv = Utils.findRequiredViewAsType(source, R.id.three_items_third_tv, "field 'thirdTv'", TextView.class);
    // The separators are typed as RelativeLayout, so the layout must declare them as that type or
    // this lookup throws.
    target.firstSeparator = Utils.findRequiredViewAsType(source, R.id.three_items_separator_one, "field 'firstSeparator'", RelativeLayout.class);
    target.secondSeparator = Utils.findRequiredViewAsType(source, R.id.three_items_separator_two, "field 'secondSeparator'", RelativeLayout.class);
    // The progress bars pb8, pb9 and pb10 are bound by their bare ids, in the same order as the
    // three slots.
    target.pb8 = Utils.findRequiredViewAsType(source, R.id.pb8, "field 'pb8'", ProgressBar.class);
    target.pb9 = Utils.findRequiredViewAsType(source, R.id.pb9, "field 'pb9'", ProgressBar.class);
    target.pb10 = Utils.findRequiredViewAsType(source, R.id.pb10, "field 'pb10'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ExtraServiceAdapter.ThreeItemsVH target = this.target;
    // The guard runs before anything is cleared, so a double unbind leaves the holder unchanged.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the holder keeps no references to the
    // view tree.
    target.firstIv = null;
    target.firstTv = null;
    target.secondIv = null;
    target.secondTv = null;
    target.thirdIv = null;
    target.thirdTv = null;
    target.firstSeparator = null;
    target.secondSeparator = null;
    target.pb8 = null;
    target.pb9 = null;
    target.pb10 = null;
  }
}
