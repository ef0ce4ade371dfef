/*
 * Connects TaxiPlateView's three plate parts, its character view and its background image for
 * ButterKnife, failing when a required id is missing from source or has the wrong type. unbind
 * nulls these fields and throws if called again, since target is cleared on the first call.
 */
package com.tornevo.cytevia.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class TaxiPlateView_ViewBinding implements Unbinder {
  private TaxiPlateView target;

  /**
   * Each lookup writes straight into the view's package-private fields.
   */
  public TaxiPlateView_ViewBinding(TaxiPlateView target, View source) {
    this.target = target;

    target.txtPlate1 = Utils.findRequiredViewAsType(source, R.id.txtPlate1, "field 'txtPlate1'", EditText.class);
    target.txtPlate2 = Utils.findRequiredViewAsType(source, R.id.txtPlate2, "field 'txtPlate2'", EditText.class);
    target.txtPlate3 = Utils.findRequiredViewAsType(source, R.id.txtPlate3, "field 'txtPlate3'", EditText.class);
    target.plateCharTv = Utils.findRequiredViewAsType(source, R.id.plate_char_et, "field 'plateCharTv'", TextView.class);
    target.plateIv = Utils.findRequiredViewAsType(source, R.id.plate_backg_iv, "field 'plateIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    TaxiPlateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPlate1 = null;
    target.txtPlate2 = null;
    target.txtPlate3 = null;
    target.plateCharTv = null;
    target.plateIv = null;
  }
}
