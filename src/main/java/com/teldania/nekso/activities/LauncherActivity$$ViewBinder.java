/*
 * Binds the launcher's `webViewSplash` field to the view with id `btnSignUp` on top of the parent
 * binder's bindings. On unbind it clears that field after the parent's cleanup.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.teldania.nekso.R;

public class LauncherActivity$$ViewBinder<T extends com.teldania.nekso.activities.LauncherActivity> extends DefaultActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // `findRequiredView` fails with the quoted field description if the id is absent from the
        // layout. `castView` then types it as the field's `WebView`.
        view = finder.findRequiredView(source, R.id.btnSignUp, "field 'webViewSplash'");
        target.webViewSplash = finder.castView(view, R.id.btnSignUp, "field 'webViewSplash'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Nulling the field drops the activity's reference to the view after unbinding.
        target.webViewSplash = null;
    }
}
