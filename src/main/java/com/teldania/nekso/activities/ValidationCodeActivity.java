/*
 * Screen where the user enters a four-character code sent to a phone number. setupReferences reads
 * the number and the new-user flag from the intent. It then starts an SMS listener that fills the
 * code in automatically and sends the first code request at once; the retry button repeats that
 * request. An accepted code goes back to the caller as the result, which the caller reads with
 * getInputCode(Intent). All Rx work sits in one CompositeSubscription, which onDestroy
 * unsubscribes.
 */
package com.teldania.nekso.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.rx.android.content.ContentObservable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class ValidationCodeActivity extends DefaultActivity implements View.OnClickListener
{
	/**
	 * Callers compare the request code they get in onActivityResult with this value to recognise
	 * this screen's result.
	 */
	public static final int REQUEST_VALIDATION_CODE = 376;
	private static final String DATA_INTENT_INPUT_CODE = "com.teldania.nekso.intent.data.INPUT_CODE";
	private static final String DATA_INTENT_ANDROID_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private static final String DATA_INTENT_PHONE_NUMBER = "com.teldania.nekso.intent.data.PHONE_NUMBER";
	private static final String DATA_INTENT_IS_NEW_USER = "com.teldania.nekso.intent.data.IS_NEW_USER";
	private static final int CODE_LENGHT = 4;
	/**
	 * Delay after a verify response before the retry button is shown and enabled again.
	 */
	private static final int TIME_TO_RETRY_SMS = 30; // seconds

	public static void showForResult(DefaultActivity from, @NonNull String phoneNumber, boolean isNewUser)
	{
		from.startActivityForResult(new Intent(from, ValidationCodeActivity.class)
				                            .putExtra(DATA_INTENT_PHONE_NUMBER, phoneNumber)
				                            .putExtra(DATA_INTENT_IS_NEW_USER, isNewUser),
		                            REQUEST_VALIDATION_CODE);
	}

	/**
	 * Reads the code from the result intent set in returnInputCode; getStringExtra gives null if
	 * the extra is absent.
	 */
	public static String getInputCode(@NonNull Intent intent)
	{
		return intent.getStringExtra(DATA_INTENT_INPUT_CODE);
	}

	@Bind(R.id.iv_cancel)
	protected EditText txtDigits;
	@Bind(R.id.tv_title)
	protected Button btnRetry;
	@Bind(R.id.progressBar)
	protected ProgressBar progressBar;
	private String mPhoneNumber;
	private boolean mIsNewUser;
	private CompositeSubscription mSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validation_code);
	}

	@Override
	protected void onDestroy()
	{
		// Cancels the SMS listener, any pending verify request and any retry timer, so none of
		// them touch views after the screen is destroyed.
		RxHelper.unsubscribeIfNotNull(mSubscription);
		super.onDestroy();
	}

	/**
	 * Back does nothing, so within this class the screen closes only through returnInputCode with
	 * a four-character code.
	 */
	@Override
	public void onBackPressed()
	{
	}

	@Override
	protected void setupReferences()
	{
		// Taps outside the window must not close the screen; before Honeycomb the outside-touch
		// flag is cleared instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setFinishOnTouchOutside(false);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		}
		// Must exist before the SMS listener and requestCode below add their subscriptions to it.
		mSubscription = new CompositeSubscription();
		mPhoneNumber = getIntent().getStringExtra(DATA_INTENT_PHONE_NUMBER);
		mIsNewUser = getIntent().getBooleanExtra(DATA_INTENT_IS_NEW_USER, false);

		// Fill in the code automatically from an incoming SMS.
		final Pattern pattern = Pattern.compile(getString(R.string.plate), Pattern.CASE_INSENSITIVE);
		// The broadcast stream starts only once checkPermission emits, and it registers on the io
		// scheduler. Each SMS_RECEIVED intent becomes a message whose body is matched against the
		// pattern. Messages without a match are dropped. Otherwise group 1 of the first match goes
		// into the field on the main thread.
		mSubscription.add(checkPermission(R.string.rdb_preferences_favorite_rides, true, Manifest.permission.RECEIVE_SMS)
				.flatMap(__ -> ContentObservable.fromBroadcast(this, new IntentFilter(DATA_INTENT_ANDROID_SMS_RECEIVED)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()))
				.map(RxHelper.applyIntentToSmsMessage())
				.map(smsMessage -> pattern.matcher(smsMessage.getMessageBody()))
				.filter(Matcher::find) // Just check if it has some token.
				.map(matcher -> matcher.toMatchResult().group(1)) // Then fetch the result of desired token.
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::setInputCode, RxHelper.onFail(this)));

		// The keyboard's send action submits the code just like the accept button; true marks it
		// handled, and other actions fall through.
		txtDigits.setOnEditorActionListener((v, actionId, event) ->
		{
			boolean retValue = false;
			if(actionId == EditorInfo.IME_ACTION_SEND)
			{
				returnInputCode();
				retValue = true;
			}
			return retValue;
		});
		// Focus goes to the code field, and the first code request goes out as soon as setup
		// finishes.
		txtDigits.requestFocus();
		requestCode(mPhoneNumber, mIsNewUser);
	}

	@OnClick({R.id.btnAccept, R.id.tv_title})
	@Override
	public void onClick(View view)
	{
		if(! isDoubleClick())
		{
			hideKeyboard();
			switch(view.getId())
			{
				case R.id.btnAccept:
					returnInputCode();
					break;
				case R.id.tv_title:
					// Retry sends a new verify request with the same number and flag.
					requestCode(mPhoneNumber, mIsNewUser);
					break;
			}
		}
	}

	private void requestCode(String phoneNumber, boolean isNewUser)
	{
		// onErrorReturn turns a failed verify into a normal item, so the 30-second timer still
		// runs and retry comes back after an error. doOnSubscribe disables retry and gives the
		// progress bar the button's current visibility, so the bar shows only when the button is
		// visible, as on a retry. When the timer fires, retry is shown and enabled and the bar is
		// hidden.
		mSubscription.add(Constants.BUSINESS_DELEGATE.getSessionBI().verify(phoneNumber, null, isNewUser).onErrorReturn(RxHelper.errorNull())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(() -> runOnUiThread(() ->
				{
					btnRetry.setEnabled(false);
					progressBar.setVisibility(btnRetry.getVisibility());
				}))
				.flatMap(__ -> Observable.timer(ValidationCodeActivity.TIME_TO_RETRY_SMS, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()))
				.subscribe(response ->
				           {
					           btnRetry.setVisibility(View.VISIBLE);
					           btnRetry.setEnabled(true);
					           progressBar.setVisibility(View.INVISIBLE);
				           }, RxHelper.onFail(this)));
	}

	private void returnInputCode()
	{
		final String code = getInputCode();
		// Any length other than exactly four is ignored and the screen stays open. Spaces count
		// toward the length, since the text is not trimmed.
		if(code.length() == CODE_LENGHT)
		{
			// RESULT_OK plus the code extra is exactly what getInputCode(Intent) reads on the
			// caller's side.
			setResult(Activity.RESULT_OK, new Intent().putExtra(DATA_INTENT_INPUT_CODE, code));
			finish();
		}
	}

	private String getInputCode()
	{
		return txtDigits.getText().toString();
	}

	final void setInputCode(@NonNull String code)
	{
		// Called by the SMS listener on the main thread; it replaces whatever the user had typed.
		txtDigits.setText(String.valueOf(code));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The soft keyboard is hidden on every resume even though the code field keeps focus, so
		// the user taps the field to type.
		final View view = getCurrentFocus();
		if(view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected String getScreenName()
	{
		return "Code Validation";
	}
}
