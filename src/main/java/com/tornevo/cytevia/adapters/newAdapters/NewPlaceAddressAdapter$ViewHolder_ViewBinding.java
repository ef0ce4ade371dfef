/*
 * Connects a search-result row's icon and address label to its ViewHolder and sends taps on the
 * row's card to the holder's onClick. Unbind nulls both view fields and detaches the listener. It
 * throws if the bindings were already cleared.
 */
package com.tornevo.cytevia.adapters.newAdapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.R;

public class NewPlaceAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewPlaceAddressAdapter.ViewHolder target;

  /**
   * Held so unbind can remove the click listener from the card view it was set on.
   */
  private View view2131296408;

  @UiThread
  public NewPlaceAddressAdapter$ViewHolder_ViewBinding(final NewPlaceAddressAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imgPlaceIcon = Utils.findRequiredViewAsType(source, R.id.imgPlaceIcon, "field 'imgPlaceIcon'", ImageView.class);
    target.lblPlaceAddress = Utils.findRequiredViewAsType(source, R.id.lblPlaceAddress, "field 'lblPlaceAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.crdItem, "method 'onClick'");
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPlaceAddressAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPlaceIcon = null;
    target.lblPlaceAddress = null;

    view2131296408.setOnClickListener(null);
    view2131296408 = null;
  }
}
