/*
 * Shows one web page inside the app, started through show() with a title resource and a URL passed
 * as intent extras. setupReferences reads those extras, sets up the web view and, when online,
 * posts the first load. The web client keeps pages on the app's own host in the view, sends mail
 * links and other hosts to outside apps, and steps back with a dialog on load errors. The chrome
 * client drives the swipe layout's spinner from load progress. Back presses walk the page history
 * before leaving the activity.
 */
package com.teldania.nekso.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.teldania.nekso.R;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.RxHelper;

import rx.android.schedulers.AndroidSchedulers;

public final class WebBrowserActivity extends DefaultActivity {

    /**
     * Extra keys shared by show() and setupReferences; both sides must use the same key for the
     * title and URL to arrive.
     */
    private static String TITLE_INTENT_DATA = "com.teldania.nekso.intent.data.TITLE";
    private static String URL_INTENT_DATA = "com.teldania.nekso.intent.data.URL";

    @Bind(R.id.swpLayout)
    protected SwipeRefreshLayout swpLayout;

    @Bind(R.id.tv_current_credit)
    protected WebView webView;

    private final WebViewClient m_wvClient = new WebViewClient() {

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // mailto links go to a mail app through ACTION_SENDTO, and returning true stops the
            // web view from trying to load them itself.
            if (url.startsWith("mailto:")) { // handle mail requests
                final Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));

                startActivity(mailIntent);
                return true;
            }
            final String host = Uri.parse(url).getHost();
            // Covers hosts equal to portal.example or ending in .portal.example. Returning false
            // while connected lets the view load the page, and returning true while offline
            // cancels the load without opening anything else.
            if ((host != null) && (host.equals("portal.example") || host.endsWith(".portal.example"))) { // own pages stay in this view while online
                return !isConnected();
            }
            final String httpUrl =
                    (Uri.parse(url).getScheme() != null) ? url : "http://" + url;
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));

            startActivity(browserIntent);
            return true;
        }

        @Override
        public final void onReceivedError(final WebView view, final int errorCode, final String description,
                                          final String failingUrl) {
            // Steps back from the failed page, then shows the error description in an OK dialog.
            // The subscription is handed to addSubscription so the activity keeps track of it.
            webView.goBack();
            addSubscription(DialogHelper
                    .showOkDialog(WebBrowserActivity.this, description)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(WebBrowserActivity.this)));
        }
    };

    private final WebChromeClient m_wvChromeClient = new WebChromeClient() {

        @Override
        public final void onProgressChanged(final WebView view, final int newProgress) {
            // Progress of 100 means the load is done, so the spinner stops and the toolbar is
            // hidden; any lower value keeps the spinner showing.
            if (newProgress == 100) {
                RxHelper.setSwipeRefreshing(swpLayout, false).call();
                hideToolbar();
            } else {
                RxHelper.setSwipeRefreshing(swpLayout, true).call();
            }
        }
    };

    public static void show(@NonNull final Context context, final int titleRes, @NonNull final String url) {
        context.startActivity(new Intent(context, WebBrowserActivity.class)
                .putExtra(TITLE_INTENT_DATA, titleRes).putExtra(URL_INTENT_DATA, url));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        hideToolbar();
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first and leaves the activity only once the view has
        // nowhere left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupReferences() {
        final int accentColor = getColorResource(R.color.Brand_Accent);

        // The accent color tints the refresh spinner. Disabling the layout turns off the pull
        // gesture, so only code shows or hides the spinner.
        swpLayout.setColorSchemeColors(accentColor, accentColor, accentColor, accentColor);
        swpLayout.setEnabled(false);

        final Intent intent = getIntent();
        final String url = intent.hasExtra(URL_INTENT_DATA) ? intent.getStringExtra(URL_INTENT_DATA) : null;

        if (url == null) {
            finish();
        }

        setDisplayHomeAsUpEnabled(true);
        // A missing title extra falls back to R.string.available.
        setTitle(intent.getIntExtra(TITLE_INTENT_DATA, R.string.available));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(m_wvClient);
        webView.setWebChromeClient(m_wvChromeClient);
        // Offline, nothing is loaded. Online, the spinner starts at once and the load is posted to
        // the view's message queue, so it runs after the current setup step has finished.
        if (isConnected()) {
            RxHelper.setSwipeRefreshing(swpLayout, true).call();
            webView.post(() -> loadWebPage(url));
        }
    }

    void loadWebPage(final String url) {
        webView.loadUrl(url);
    }

    private void hideToolbar() {
        if ((toolbar != null) && (toolbar.getVisibility() == View.VISIBLE)) {
            toolbar.setVisibility(View.GONE);
        }
    }
}
