/*
 * Supplies small RxJava functions and actions that adapt Android objects to reactive chains. They
 * pull typed payloads out of broadcast intents, turn locations into Geolocation values, route
 * errors to an OnObserverFailure listener, and change views, maps or the current activity from
 * inside operators. A few helpers build larger flows: a wait dialog raced against stop or pause
 * service broadcasts, a length-limited input counter, session caching into application state, and
 * a subscription that unbinds a service.
 */
package com.teldania.nekso.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.SmsMessage;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.models.AcceptRequest;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.Session;
import com.teldania.rx.android.content.ContentObservable;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class RxHelper extends com.teldania.rx.RxHelper {

	/**
	 * Recolours the paired view by its validity flag and passes the flag on, so the function can
	 * sit in a map before a filter; for example (false, view) sets invalidColor and yields false.
	 */
	public static Func1<Pair<Boolean, TextView>, Boolean> applyTextValidationColor(int validColor, int invalidColor) {
		return pair -> {
			pair.second.setTextColor(pair.first ? validColor : invalidColor);
			return pair.first;
		};
	}

	@SuppressWarnings("ConstantConditions")
	@Nullable
	public static Func1<Intent, AcceptRequest> applyIntentToAcceptRide() {
		return intent -> {
			AcceptRequest data = null;
			try {
				// A missing extra gives null, and a payload of another type throws
				// ClassCastException, which is swallowed, so in both cases downstream operators
				// receive null.
				data = (AcceptRequest) intent.getSerializableExtra("com.teldania.nekso.intent.data.ACCEPT_REQUEST");
			} catch (Exception ignore) {}
			return data;
		};
	}

	@SuppressWarnings("ConstantConditions")
	@Nullable
	public static Func1<Intent, RideRequest> applyIntentToRideRequest() {
		return intent -> {
			RideRequest data = null;
			try {
				// Same null result as the accept-request mapper when the extra is missing or of
				// another type.
				data = (RideRequest) intent.getSerializableExtra("com.teldania.nekso.intent.data.RIDE_REQUEST");
			} catch (Exception ignore) {}
			return data;
		};
	}

	@SuppressWarnings("ConstantConditions")
	@Nullable
	public static Func1<Intent, ActorLocation> applyIntentToActorLocation() {
		return intent -> {
			ActorLocation data = null;
			try {
				// Same null result as the accept-request mapper when the extra is missing or of
				// another type.
				data = (ActorLocation) intent.getSerializableExtra("com.teldania.nekso.intent.data.ACTOR_LOCATION");
			} catch (Exception ignore) {}
			return data;
		};
	}

	@Nullable
	public static Func1<Intent, SmsMessage> applyIntentToSmsMessage() {
		return intent -> {
			Bundle bundle = intent.getExtras();
			// Only the first PDU in the pdus array is decoded, so a message delivered as several
			// PDUs yields just its first part; an intent with no extras maps to null.
			return bundle != null ? SmsMessage.createFromPdu((byte[]) ((Object[]) bundle.get("pdus"))[0]) : null;
		};
	}

	@Nullable
	public static Func1<Location, Geolocation> applyLocationToGeolocation() {
		return location -> new Geolocation(location.getLatitude(), location.getLongitude());
	}

	public static Observable<String> OngoingWait(DefaultActivity activity, Observable<String> ongoing) {
		// combineLatest emits only after both the wait dialog and the outcome source have emitted.
		// The outcome source is whichever comes first of a stop or pause service broadcast or the
		// ongoing stream, cut to one value by take(1); the combiner passes the dialog's value to
		// unsubscribeIfNotNull and returns the action string.
		return Observable.combineLatest(
				DialogHelper.showWaitDialog(activity, R.string.dlg_title_cancel_request)
						.subscribeOn(AndroidSchedulers.mainThread()),
				Observable.merge(
						ContentObservable.fromBroadcast(activity,
								Functions.getIntentFilter("com.teldania.nekso.passenger.intent.action.STOP_SERVICE",
										"com.teldania.nekso.passenger.intent.action.PAUSE_SERVICE"))
								.subscribeOn(Schedulers.io())
								.unsubscribeOn(Schedulers.io())
								.map(applyIntentToAction()), ongoing).take(1),
				(subscription, action) -> {
					unsubscribeIfNotNull(subscription);
					return action;
				}
		);
	}

	public static Action1<Throwable> onFail(OnObserverFailure listener) {
		return listener::onFail;
	}

	/**
	 * Used as an onErrorResumeNext handler: the error goes to the listener, and the stream then
	 * never emits or completes, so subscribers see neither onError nor further items.
	 */
	public static <T> Func1<Throwable, Observable<? extends T>> onFailNever(OnObserverFailure listener) {
		return throwable -> {
			listener.onFail(throwable);
			return Observable.never();
		};
	}

	public static <T> Action1<T> finishActivity(DefaultActivity activity) {
		return aVoid -> activity.finish();
	}

	public static Action1<GoogleMap> mapPadding(int left, int top, int right, int bottom) {
		return googleMap -> googleMap.setPadding(left, top, right, bottom);
	}

	public static Action0 setSwipeRefreshing(SwipeRefreshLayout swpLayout, boolean refreshing) {
		// post queues the change on the layout's UI thread, so this action may run on any
		// scheduler without touching the view off the main thread.
		return () -> swpLayout.post(() -> swpLayout.setRefreshing(refreshing));
	}

	public static Action1<? super CameraPosition> onCameraChange(GoogleMap.OnCameraChangeListener listener) {
		return listener::onCameraChange;
	}

	public static Subscription textCounter(DefaultActivity activity, EditText txtInput, TextView txtCounter, int maxLength, Action1<Throwable> onFail) {
		// Each text change is handled on the main thread. Text longer than maxLength triggers a
		// DEL key event and a vibration, and that value is dropped by Observable.never(); the
		// deletion fires a new change event, which is counted. With maxLength 10, typing an
		// eleventh character deletes one character and the counter then shows 0.
		return RxTextView.textChangeEvents(txtInput)
				.observeOn(AndroidSchedulers.mainThread())
				.map(
						textViewTextChangeEvent -> textViewTextChangeEvent
				)
				.map(
						textViewTextChangeEvent -> String.valueOf(textViewTextChangeEvent.text())
				)
				.flatMap(
						input -> {
							if (input.length() > maxLength) {
								new BaseInputConnection(txtInput, true).sendKeyEvent(
										new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
								activity.vibrate();
								return Observable.never();
							}
							return Observable.just(input);
						}
				)
				.subscribe(
						input -> txtCounter.setText(String.valueOf(maxLength - input.length())),
						onFail
				);
	}

	public static Action1<Session> cacheSession() {
		// Copies the session's token, refresh token and id into application-wide state and sets
		// the Crashlytics user identifier; each call overwrites the values from earlier sessions.
		return session -> {
			NeksoApplication.setCurrentToken(session.token());
			NeksoApplication.setRefreshToken(session.getRefreshToken());
			NeksoApplication.setUserId(session.getId());
			NeksoApplication.setGAUserId(session.getId());
			Crashlytics.setUserIdentifier(session.getId());
		};
	}

	public static <T> Func1<T, Observable<Boolean>> invalidateSession(DefaultActivity activity) {
		// Ignores the emitted item and switches to the activity's invalidateSession observable.
		return t -> activity.invalidateSession();
	}

	public static Subscription onUnsubscribeService(Context context, ServiceConnection conn) {
		// unbindService throws IllegalArgumentException when the connection is not bound, so a
		// repeated or early unsubscribe is swallowed instead of crashing.
		return Subscriptions.create(() -> {
			try {
				context.unbindService(conn);
			} catch (Throwable ignore) {}
		});
	}

}
