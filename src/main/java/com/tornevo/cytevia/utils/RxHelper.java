/*
 * Static factories that hand out RxJava functions and actions for reuse inside observable chains.
 * They map broadcast intents and locations to model objects, update widgets, route errors to a
 * FailureListener and copy session credentials into NeksoApplication. Most of them only return a
 * lambda, so nothing runs until a subscriber drives the chain. OngoingWait and textCounter build
 * whole pipelines instead: the first ties a wait dialog to the first value of a merged stream, and
 * the second enforces a character limit on an EditText. onUnsubscribeService wraps unbinding a
 * service in a Subscription, so the unbind happens when the caller unsubscribes.
 */
package com.tornevo.cytevia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.SmsMessage;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.c.b.b.a_2;
import com.c.b.b.b_2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.tornevo.rx.BaseComponent;
import com.tornevo.rx.android.content.RxBroadcastReceiver;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.listeners.FailureListener;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.models.AcceptRequest;
import com.tornevo.cytevia.models.ActorLocation;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.passenger.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Useful methods or common methods which wrote by using
 * RxJava features that we faced.
 */
public class RxHelper extends BaseComponent {

    /**
     * The incoming value is discarded and each emission is replaced by the Observable from
     * Functions.invalidateSession for the same activity, so this fits flatMap.
     */
    public static <T> Func1<T, Observable<Boolean>> invalidateSession(
            DefaultActivity activity) {
        return ignored -> Functions.invalidateSession(activity);
    }

    public static Func1<Pair<Boolean, TextView>, Boolean> applyTextValidationColor(
            @ColorInt int highlightColor, @ColorInt int defaultColor) {
        // Colors the TextView from the pair's boolean and passes that boolean on unchanged; for
        // example, (true, view) sets highlightColor and emits true.
        return pair -> {
            pair.second.setTextColor(pair.first ? highlightColor : defaultColor);
            return pair.first;
        };
    }

    public static Func1<Intent, AcceptRequest> applyIntentToAcceptRide() {
        return intent -> {
            // Any failure while reading or casting the extra, including a different Serializable
            // stored under this key, yields null instead of an error, so downstream operators must
            // tolerate null.
            try {
                return (AcceptRequest) intent
                        .getSerializableExtra("com.tornevo.cytevia.intent.data.ACCEPT_REQUEST");
            } catch (Exception ignored) {
                return null;
            }
        };
    }

    public static Func1<Intent, RideRequest> applyIntentToRideRequest() {
        return intent -> {
            // Same null-on-failure contract as applyIntentToAcceptRide, applied to the ride
            // request extra.
            try {
                return (RideRequest) intent
                        .getSerializableExtra("com.tornevo.cytevia.intent.data.RIDE_REQUEST");
            } catch (Exception ignored) {
                return null;
            }
        };
    }

    public static Func1<Intent, ActorLocation> applyIntentToActorLocation() {
        return intent -> {
            // Same null-on-failure contract, applied to the actor location extra.
            try {
                return (ActorLocation) intent
                        .getSerializableExtra("com.tornevo.cytevia.intent.data.ACTOR_LOCATION");
            } catch (Exception ignored) {
                return null;
            }
        };
    }

    public static Func1<Intent, SmsMessage> applyIntentToSmsMessage() {
        return intent -> {
            Object[] pdus;
            SmsMessage smsMessage = null;
            Bundle bundle = intent.getExtras();
            // A broadcast without extras yields null; otherwise only the first entry of the "pdus"
            // array is decoded into the message.
            if (bundle != null) {
                pdus = (Object[]) bundle.get("pdus");
                byte[] pdu = (byte[]) pdus[0];
                smsMessage = SmsMessage.createFromPdu(pdu);
            }
            return smsMessage;
        };
    }

    public static Func1<Location, Geolocation> applyLocationToGeolocation() {
        return location -> new Geolocation(location.getLatitude(), location.getLongitude());
    }

    public static Observable<String> OngoingWait(DefaultActivity activity,
                                                 Observable<String> ongoingObservable) {
        // combineLatest emits only after both sources have produced a value, so the dialog stream
        // must emit once for any string to reach the caller; take(1) lets the first of the stop or
        // pause broadcast (mapped to its action string) or the ongoing value win.
        return Observable.combineLatest(
                DialogHelper.showWaitDialog(activity, R.string.dlg_msg_wait)
                        .subscribeOn(AndroidSchedulers.mainThread()),
                Observable.merge(
                        RxBroadcastReceiver
                                .fromBroadcast(activity, Functions.getIntentFilter(
                                        "com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE",
                                        "com.tornevo.cytevia.cytevia.intent.action.PAUSE_SERVICE")
                                )
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .map(RxHelper.applyIntentToAction()),
                        ongoingObservable
                ).take(1), (subscription, str) -> {
                    // The value emitted by the dialog stream is passed to unsubscribeIfNotNull as
                    // soon as a result arrives, before the string is forwarded.
                    unsubscribeIfNotNull(subscription);
                    return str;
                });
    }

    public static Action1<Throwable> onFail(FailureListener failListener) {
        return failListener::onFail;
    }

    public static <T> Func1<Throwable, Observable<? extends T>>
    onFailNever(FailureListener failListener) {
        // Reports the error and then returns never(), so the chain stops emitting without
        // completing or erroring; the signature matches onErrorResumeNext.
        return throwable -> {
            failListener.onFail(throwable);
            return Observable.never();
        };
    }

    public static <T> Action1<T> finishActivity(DefaultActivity activity) {
        return ignored -> activity.finish();
    }

    public static Action1<GoogleMap> mapPadding(int left, int top, int right, int bottom) {
        return googleMap -> googleMap.setPadding(left, top, right, bottom);
    }

    public static Action0 setSwipeRefreshing(SwipeRefreshLayout swipeRefreshLayout,
                                             boolean isRefreshing) {
        // View.post moves setRefreshing onto the UI thread's message queue, so the action can be
        // invoked from any scheduler.
        return () -> swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(isRefreshing));
    }

    public static Action1<? super CameraPosition> onCameraChange(GoogleMap.OnCameraChangeListener listener) {
        return listener::onCameraChange;
    }

    public static Subscription textCounter(DefaultActivity activity, EditText editText,
                                           TextView textView, int length,
                                           Action1<Throwable> onError) {
        // The stream starts from a_2.a(editText) and is mapped through b_2::a to text. While the
        // text fits, textView shows the remaining count; for example, a length of 140 with 12
        // characters shows 128.
        return a_2.a(editText)
                .observeOn(AndroidSchedulers.mainThread())
                .map(b_2::a)
                .map(CharSequence::toString)
                .flatMap(str -> {
                    if (str.length() > length) {
                        // An over-limit value deletes one character through a synthetic DEL key
                        // event at the cursor rather than truncating the text, and the counter is
                        // left unchanged for that value.
                        new BaseInputConnection(editText, true)
                                .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_DEL));
                        activity.vibrateDevice();
                        return Observable.never();
                    }
                    return Observable.just(str);
                })
                .subscribe(str -> textView.setText(String.valueOf(length - str.length())), onError);
    }

    public static Action1<Session> cacheSession() {
        return session -> {
            // Copies the token, the refresh token and the session id into application-wide
            // setters, so later code can read them without holding the Session.
            NeksoApplication.setToken(session.token());
            NeksoApplication.setRefreshToken(session.getRefreshToken());
            NeksoApplication.setSessionId(session.getId());
        };
    }

    public static Subscription onUnsubscribeService(Context context,
                                                    ServiceConnection serviceConnection) {
        return Subscriptions.create(new Action0() {
            @Override
            public void call() {
                // unbindService throws when the connection is not registered, for example on a
                // second unsubscribe; that failure is swallowed so unsubscribing never throws.
                try {
                    context.unbindService(serviceConnection);
                } catch (Throwable throwable) {
                    // ignore unbind failures
                }
            }
        });
    }


}
