/*
 * Binds a NewPlaceAddressAdapter.ViewHolder to one search-result row. The icon and the address
 * label are found by id and stored on the holder. The row's card view gets a debouncing click
 * listener that forwards to the holder's onClick. The card itself is kept only here, for unbind.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class NewPlaceAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewPlaceAddressAdapter.ViewHolder target;

  private View view;

  public NewPlaceAddressAdapter$ViewHolder_ViewBinding(NewPlaceAddressAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imgPlaceIcon = Utils.a(source, R.id.imgPlaceIcon, "field 'imgPlaceIcon'", ImageView.class);
    target.lblPlaceAddress = Utils.a(source, R.id.lblPlaceAddress, "field 'lblPlaceAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.crdItem, "method 'onClick'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    NewPlaceAddressAdapter.ViewHolder target = this.target;
    // Clearing target first means a repeated unbind fails here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPlaceIcon = null;
    target.lblPlaceAddress = null;

    // Detaching the listener drops its reference to the holder.
    view.setOnClickListener(null);
    view = null;
  }
}
