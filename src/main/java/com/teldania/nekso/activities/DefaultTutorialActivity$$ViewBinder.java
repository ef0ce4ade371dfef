/*
 * Binds the tutorial screen's five views into the activity's fields after the parent binder has
 * bound its own, and clears them again on unbind. Each view is looked up by id, then cast to the
 * field's type. The back and close images also get a debounced click listener that forwards to the
 * activity's onClick.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;
import com.teldania.nekso.views.CustomViewPager;

public class DefaultTutorialActivity$$ViewBinder<T extends DefaultTutorialActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // source, so every listed view must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.design_menu_item_action_area_stub, "field 'pagerTutorial'");
    target.pagerTutorial = finder.castView(view, R.id.design_menu_item_action_area_stub, "field 'pagerTutorial'");
    view = finder.findRequiredView(source, R.id.tvCurrencyLabel, "field 'imgBulletPage'");
    target.imgBulletPage = finder.castView(view, R.id.tvCurrencyLabel, "field 'imgBulletPage'");
    view = finder.findRequiredView(source, R.id.etAmount, "field 'lblPageDescription'");
    target.lblPageDescription = finder.castView(view, R.id.etAmount, "field 'lblPageDescription'");
    view = finder.findRequiredView(source, R.id.design_menu_item_text, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.design_menu_item_text, "field 'imgBack'");
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to the
    // activity, which adds its own double-click check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAmountLabel, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.tvAmountLabel, "field 'imgClose'");
    // Close shares the same onClick as back, so the activity tells them apart only by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields after the parent unbind drops the activity's references to the old view
    // tree.
    target.pagerTutorial = null;
    target.imgBulletPage = null;
    target.lblPageDescription = null;
    target.imgBack = null;
    target.imgClose = null;
  }
}
