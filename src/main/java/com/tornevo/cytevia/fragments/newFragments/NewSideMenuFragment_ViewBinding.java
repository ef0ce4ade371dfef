/*
 * Sets NewSideMenuFragment's four bound view fields from the inflated layout, after the parent
 * binding has run its own lookups through super.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class NewSideMenuFragment_ViewBinding extends NewDefaultSideMenuFragment_ViewBinding {
  private NewSideMenuFragment target;

  public NewSideMenuFragment_ViewBinding(NewSideMenuFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws if the id is missing from the layout; this field stays a plain View,
    // so no type check is made.
    target.viewMyCards = Utils.findRequiredView(source, R.id.viewMyCards_fragment_side_menu, "field 'viewMyCards'");
    target.btnSideMenuStatus = Utils.findRequiredViewAsType(source, R.id.btnSideMenuStatus_fragment_side_menu, "field 'btnSideMenuStatus'", Button.class);
    target.creditRemainTv = Utils.findRequiredViewAsType(source, R.id.credit_remain_tv_fragment_side_menu, "field 'creditRemainTv'", TextView.class);
    target.rechargeCreditBtn = Utils.findRequiredViewAsType(source, R.id.recharge_credit_btn_new_side_menu_fragment, "field 'rechargeCreditBtn'", Button.class);
  }
}
