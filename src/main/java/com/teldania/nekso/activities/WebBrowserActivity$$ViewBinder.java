/*
 * Binds the browser activity's views after the parent binder has run. It finds the swipe layout
 * and the web view by id and casts each into its field on the target. On unbind it clears both
 * fields after the parent's unbind.
 */
package com.teldania.nekso.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class WebBrowserActivity$$ViewBinder<T extends WebBrowserActivity> extends DefaultActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.swpLayout, "field 'swpLayout'");
    target.swpLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swpLayout, "field 'swpLayout'");
    // The web view field is looked up under the tv_current_credit id, the same id named in the
    // activity's @Bind on that field.
    view = (View) finder.findRequiredView(source, R.id.tv_current_credit, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.tv_current_credit, "field 'webView'");
  }

  @Override
  public void unbind(final T target) {
    super.unbind(target);

    target.swpLayout = null;
    target.webView = null;
  }
}
