/*
 * Shows an animated splash in a WebView and supplies `DefaultLauncherActivity` with its session
 * checks. Each resume reloads the WebView with a GIF read from a raw resource and embedded as a
 * base64 data URI. `refreshSession` uses the stored session, app version and local database to
 * decide whether to refresh. When it does, it chains token refresh, device registration, profile
 * download and an ongoing-ride lookup, storing results along the way.
 */
package com.teldania.nekso.activities;

import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.sql.NeksoDB;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class LauncherActivity extends DefaultLauncherActivity {

    @Bind(R.id.btnSignUp)
    protected WebView webViewSplash;

    @SuppressWarnings("deprecation")
    @Override
    protected void setupReferences() {
        // `setLayerType` only exists from API 11, so the software layer is applied on versions 11
        // through 20 and skipped elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Disable hardware acceleration
            webViewSplash.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A default `WebViewClient` keeps page loads inside this WebView rather than handing them
        // to another app.
        webViewSplash.setWebViewClient(new WebViewClient());
        webViewSplash.clearCache(true);
        webViewSplash.reload();
        // A transparent background lets the activity show through around and behind the image.
        webViewSplash.setBackgroundColor(getColorResource(R.color.Transparent));
        // Posting defers the read and load to the view's message queue on the UI thread, after the
        // reload above.
        webViewSplash.post(() -> {
            try {
                // Reading file
                String source = Base64.encodeToString(Functions.readBytes(getResources().openRawResource(R.drawable.traffic)), Base64.DEFAULT);

                // The image is sized to 100% of the page, so it stretches to the WebView's bounds.
                // The base URL lets relative references resolve into assets.
                webViewSplash.loadDataWithBaseURL("file:///android_asset/", "<html style=\"margin: 0;\"> <body style=\"margin: 0;\"><img " +
                        "src=\"data:image/gif;base64," + source + "\" style=\"width: 100%; height: 100%\" /> </body></html>", "text/html", "utf-8", null);
            } catch (Exception e) {
            }
        });
    }

    @Override
    protected Observable<Boolean> refreshSession() {
        // The two `just` sources emit once, so `combineLatest` emits when the database check does.
        // The result is true only with a token session and either a version other than 20 or an
        // empty database. For example, a session, version 20 and a non-empty database give false.
        return Observable.combineLatest(Observable.just(SessionManager.hasTokenSession(this)),
                Observable.just(20 != getAppVersion()), NeksoDB.isEmpty(LauncherActivity.this), (hasSession, isOtdated, isEmptyDB) -> hasSession && (isOtdated || isEmptyDB))
                .flatMap(shouldRefresh -> {
                    if (shouldRefresh) {
                        // A stored status is kept; OK is written only when none exists.
                        if (!SessionManager.hasStatus(LauncherActivity.this)) {
                            SessionManager.setStatus(LauncherActivity.this, UserStatus.OK);
                        }
                        SessionManager.deleteRide(LauncherActivity.this);
                        // The chain ends with an ongoing-ride lookup whose error is replaced via
                        // `RxHelper.errorNull()`. That result is saved under `Property.RIDE`, then
                        // mapped through `RxHelper.applyTo` with the profile step's value.
                        return Constants.BUSINESS_DELEGATE.getSessionBI()
                                .refreshToken(NeksoApplication.getRefreshToken(), "2.0.0")
                                .flatMap(token -> {
                                    // Setting fresh tokens
                                    NeksoApplication.setCurrentToken(token.token());
                                    NeksoApplication.setRefreshToken(token.getRefreshToken());

                                    // Device info is sent only after `registerGCM` emits, and its
                                    // id is not used. The token is re-emitted so later steps can
                                    // read its id.
                                    return registerGCM()
                                            .flatMap(registrationId -> Constants.BUSINESS_DELEGATE.getSessionBI().updateDeviceInfo(token.getId(), getAppContext().getDeviceInfo()))
                                            .map(tokenResponse -> token);
                                })
                                .flatMap(token -> NeksoDB.isEmpty(LauncherActivity.this)
                                        .flatMap(isEmpty -> {
                                            // The database is checked again here, so the passenger
                                            // profile is fetched and stored only when it is still
                                            // empty.
                                            if (isEmpty) {
                                                return Constants.BUSINESS_DELEGATE.getPassengersBI().get(token.getId())
                                                        .flatMap(UserProfileManager.setUserProfile(LauncherActivity.this));
                                            } else {
                                                return Observable.just(true);
                                            }
                                        }))
                                .flatMap(isValidSession -> Constants.BUSINESS_DELEGATE.getRidesBI()
                                        .isOngoing(SessionManager.getUserId(LauncherActivity.this))
                                        .onErrorReturn(RxHelper.errorNull())
                                        .doOnNext(rideInfo -> SharedPreferencesHelper.put(LauncherActivity.this, SharedPreferencesHelper.Property.RIDE, rideInfo))
                                        .map(RxHelper.applyTo(isValidSession)));
                    } else {
                        // Without a refresh the session is reported valid as stored.
                        return Observable.just(true);
                    }
                });
    }

    /**
     * `delaySubscription` holds off subscribing for 3800 ms, so the splash stays at least 3.8
     * seconds from subscription.
     */
    @Override
    protected Observable<Boolean> isProfileValid() {
        // Always valid, emitted after a fixed delay
        return Observable.just(true).delaySubscription(3800, TimeUnit.MILLISECONDS);
    }
}
