package com.teldania.nekso.views;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

/**
 * Binds the three plate boxes; findRequiredView throws if an id is absent from the inflated
 * layout.
 */
public class TaxiPlateView$$ViewBinder<T extends com.teldania.nekso.views.TaxiPlateView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // txtPlate1 is looked up by R.id.action_call, matching the @Bind on the field, while the other
    // two boxes use ids from the com.tornevo.cytevia R class.
    view = finder.findRequiredView(source, R.id.action_call, "field 'txtPlate1'");
    target.txtPlate1 = finder.castView(view, R.id.action_call, "field 'txtPlate1'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.txtPlate2, "field 'txtPlate2'");
    target.txtPlate2 = finder.castView(view, com.tornevo.cytevia.R.id.txtPlate2, "field 'txtPlate2'");
    view = finder.findRequiredView(source, com.tornevo.cytevia.R.id.txtPlate3, "field 'txtPlate3'");
    target.txtPlate3 = finder.castView(view, com.tornevo.cytevia.R.id.txtPlate3, "field 'txtPlate3'");
  }

  /**
   * Clearing the fields drops the references to the views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.txtPlate1 = null;
    target.txtPlate2 = null;
    target.txtPlate3 = null;
  }
}
