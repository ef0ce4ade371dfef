/*
 * Binds a NewFeatureActivity to its layout by finding the required close button and forwarding its
 * debounced clicks to activity.onClick; no activity fields are assigned.
 */
package com.tornevo.cytevia.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class NewFeatureActivity_ViewBinding extends DefaultActivity_ViewBinding {
  private NewFeatureActivity activity;

  private View closeView;

  public NewFeatureActivity_ViewBinding(final NewFeatureActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    // If btnClose is absent from the layout, this lookup fails.
    View closeButton = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");

    closeView = closeButton;

    closeButton.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public final void doClick(View view) {
            activity.onClick(view);
          }
        }
    );
  }
}
