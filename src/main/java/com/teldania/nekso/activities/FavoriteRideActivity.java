/*
 * Lets the user create, edit, use or delete a saved favorite that is either a ride with pickup and
 * dropoff or a place with only a pickup. show packs the favorite, the ride-or-place choice and
 * whether the caller is RatingActivity into the intent, and setupReferences reads them into
 * mFavoriteRide, favoriteType and mBackEnabled. Address picks go to InputMapActivity and come back
 * through onActivityResult, the description field feeds the model through a text-change
 * subscription, and onClick dispatches on view IDs to save, open preferences or leave. mModified
 * and mBackEnabled together decide in setFavoriteRide which of the save and use buttons is shown.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.FavoriteLocation;
import com.teldania.nekso.models.FavoriteRide;
import com.teldania.nekso.models.PaymentInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.MapInputMode;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.HashSet;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FavoriteRideActivity extends DefaultActivity implements View.OnClickListener {

	/**
	 * Intent keys shared by show and setupReferences; the type key carries a boolean, true meaning
	 * Ride.
	 */
	private static final String DATA_INTENT_COMING_FROM_RATING = "com.teldania.nekso.intent.data.COMING_FROM_RATING";
	private static final String DATA_INTENT_FAVORITE_RIDE = "com.teldania.nekso.intent.data.FAVORITE_RIDE";
	private static final String DATA_INTENT_TYPE = "com.teldania.nekso.intent.data.TYPE";

	/**
	 * Set on the first resume without a session so the login screen opens only once; a later
	 * resume still without a session finishes the activity instead.
	 */
	private boolean mLeedLoginShowed;
	private FavoriteRide mFavoriteRide;
	private FavoriteLocation mFavoriteLocation;
	/**
	 * True while the screen holds unsaved changes. It drives the discard confirmation in
	 * onBackPressed and, together with mBackEnabled, which button setFavoriteRide shows.
	 */
	private boolean mModified;
	/**
	 * False when opened from RatingActivity. In that case back presses are ignored, and leaving
	 * goes to MainMapActivity.
	 */
	private boolean mBackEnabled;
	private MenuItem menuActionDelete;

	private FavoriteType favoriteType;
	private Subscription subscription;

	/**
	 * The favorite extra is written only when favoriteRide is non-null, and setupReferences tests
	 * for that extra to choose between editing it and starting a new one. Any type other than Ride
	 * is stored as false and read back as Place.
	 */
	public static void show(@NonNull DefaultActivity activity, FavoriteRide favoriteRide, FavoriteType favoriteType) {
		Intent i = new Intent(activity, FavoriteRideActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (favoriteRide != null)
			i.putExtra(DATA_INTENT_FAVORITE_RIDE, favoriteRide);
		i.putExtra(DATA_INTENT_COMING_FROM_RATING, activity instanceof RatingActivity);
		i.putExtra(DATA_INTENT_TYPE, favoriteType == FavoriteType.Ride);
		activity.startActivity(i);
	}

	public enum FavoriteType {
		Place,
		Ride
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request codes 341 and 342 are handled here. Any other code, or a result other than
		// RESULT_OK for these two, goes to the superclass.
		switch (requestCode) {
			case 342:
			case 341:
				if (resultCode == RESULT_OK) {
					mModified = true;
					Address address = InputMapActivity.getInputAddress(intent);
					// 341 sets the pickup and, for a Place, does not break but falls through to
					// 342, so a place gets the same address as pickup and dropoff. For a Ride, 341
					// stops after the pickup and 342 sets only the dropoff.
					switch (requestCode) {
						case 341:
							mFavoriteRide.setPickup(address);
							if (favoriteType == FavoriteType.Ride) break;
						case 342:
							mFavoriteRide.setDropoff(address);
							break;
					}
				} else
					super.onActivityResult(requestCode, resultCode, intent);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_ride);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxHelper.unsubscribeIfNotNull(subscription);
	}

	@Override
	protected void onPause() {
		super.onPause();

		RxHelper.unsubscribeIfNotNull(subscription);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Without a session the login screen is shown once, and coming back still logged out
		// finishes. When OngoingService reports started, the screen is closed.
		if (!SessionManager.hasTokenSession(this)) {
			if (!mLeedLoginShowed) {
				mLeedLoginShowed = true;
				NeedLoginActivity.show(this);
			} else
				finish();
		} else if (OngoingService.isStarted()) {
			finish();
		} else {

			// The model is written to the views before subscribing, so the first text event
			// compares the field with the description already stored.
			setFavoriteRide();
			// Description favorite name
			addSubscription(RxTextView.textChangeEvents(txtDescription)
					.observeOn(AndroidSchedulers.mainThread())
					.map(txtChEvent -> txtChEvent.text().toString())
					.subscribe(text ->
					{
						boolean hasChanged = mFavoriteRide.isHasChanged();
						// The comparison ignores case, so changing "Home" to "home" does not count
						// as an edit. Any other difference marks the screen modified, stores the
						// text and swaps to the save button, labeled to continue once the favorite
						// has an ID.
						if (mFavoriteRide != null && !text.equalsIgnoreCase(mFavoriteRide.getDescription())) {
							mModified = true;
							mFavoriteRide.setDescription(text);
							btnGetService.setVisibility(View.GONE);
							btnSaveRide.setVisibility(View.VISIBLE);
							if (mFavoriteRide.getId() != null)
								btnSaveRide.setText(R.string.btn_login_continue);
						}
						// For an emptied field, the hasChanged value read before this update is
						// written back, undoing any change to it from the steps above.
						if (text.length() == 0)
							mFavoriteRide.setHasChanged(hasChanged);
					}, RxHelper.onFail(FavoriteRideActivity.this))
			);
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing when opened from RatingActivity. Otherwise unsaved changes need the
		// user's confirmation, and only a positive response closes the screen.
		if (mBackEnabled) {
			sendGAEvent(R.string.ga_category_preferences, R.string.ga_label_confirm, R.string.ga_label_recover);

			if (mModified) {
				addSubscription(
						DialogHelper.showConfirmDialog(this, R.string.dlg_msg_not_mock_location, R.string.accept, R.string.hint_add_credit_card_payment_type, -1)
						.subscribe(response -> {
							if (response) {
								super.onBackPressed();
							}
						}, RxHelper.onFail(FavoriteRideActivity.this))
				);
			} else
				super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The delete action is visible only for a favorite that already has an ID. mFavoriteRide
		// must already be set when the menu is built.
		getMenuInflater().inflate(R.menu.menu_favorite_ride, menu);
		menuActionDelete = menu.findItem(com.tornevo.cytevia.R.id.action_delete);
		menuActionDelete.setVisible(mFavoriteRide.getId() != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case com.tornevo.cytevia.R.id.action_delete:
				// A declined confirmation yields an empty stream, so nothing else happens. An
				// accepted one opens a wait dialog, calls removeFavorite, unsubscribes the wait
				// dialog's subscription once the removal emits, and finishes the activity on the
				// main thread; failures go to RxHelper.onFail.
				addSubscription(
						DialogHelper.showConfirmDialog(this, R.string.dlg_msg_not_location_services, R.string.error_server_user_already_exist_phone, R.string.car, R.string.dlg_title_ongoing_driver_replaced)
						.flatMap(response -> {
							if (response)
								return DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
										.subscribeOn(AndroidSchedulers.mainThread())
										.flatMap(subscription -> Constants.BUSINESS_DELEGATE.getPassengersBI()
												.removeFavorite(SessionManager.getUserId(FavoriteRideActivity.this), mFavoriteRide)
												.doOnNext(v -> RxHelper.unsubscribeIfNotNull(subscription)));
							else
								return Observable.empty();
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this)));
				return super.onOptionsItemSelected(item);
			// The up arrow follows the same path as back, including the block when opened from
			// rating and the discard confirmation.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void setupReferences() {

		Intent myIntent = getIntent();

		// The rating flag defaults to false and the type flag to true, so an intent without them
		// opens as a ride that allows going back.
		mBackEnabled = !myIntent.getBooleanExtra(DATA_INTENT_COMING_FROM_RATING, false);
		setDisplayHomeAsUpEnabled(mBackEnabled);
		favoriteType = myIntent.getBooleanExtra(DATA_INTENT_TYPE, true) ? FavoriteType.Ride : FavoriteType.Place;
		lblPickup1.setText(getString(favoriteType == FavoriteType.Ride ?
				R.string.lbl_tutorial_how_it_works_title : R.string.message));
		// The dropoff controls, the views held in viewDropoff and fabSwap, are hidden for a place.
		viewDropoff.setVisibility(favoriteType == FavoriteType.Ride ? View.VISIBLE : View.GONE);
		fabSwap.setVisibility(favoriteType == FavoriteType.Ride ? View.VISIBLE : View.GONE);

		if (myIntent.hasExtra(DATA_INTENT_FAVORITE_RIDE)) {
			// When editing, the leave button held in btnLater shows only when coming from rating,
			// where back is disabled.
			btnLater.setVisibility(!mBackEnabled ? View.VISIBLE : View.GONE);
			mFavoriteRide = (FavoriteRide) getIntent().getSerializableExtra(DATA_INTENT_FAVORITE_RIDE);
			setTitle(getString(R.string.error_server_sms_code_invalid));
			// Fill in missing country, province and city by geocoding both ends
			if (mFavoriteRide.getPickup().getCountryCode() == null) {
				// combineLatest runs the combiner once both lookups have emitted, copying country,
				// province and city into both ends of the model, and the null it returns is
				// discarded. Only the pickup's country code is tested, so a pickup that already
				// has one skips the lookup for both ends.
				addSubscription(Observable.combineLatest(
						getAppContext().getGeocodingHelper().getAddress(mFavoriteRide.getPickup().getGeolocation(), 19),
						getAppContext().getGeocodingHelper().getAddress(mFavoriteRide.getDropoff().getGeolocation(), 19),
						(pickup, dropoff) ->
						{
							mFavoriteRide.getPickup().setCountryCode(pickup.getCountryCode());
							mFavoriteRide.getPickup().setProvinceName(pickup.getProvinceName());
							mFavoriteRide.getPickup().setCityName(pickup.getCityName());
							mFavoriteRide.getDropoff().setCountryCode(dropoff.getCountryCode());
							mFavoriteRide.getDropoff().setProvinceName(dropoff.getProvinceName());
							mFavoriteRide.getDropoff().setCityName(dropoff.getCityName());
							return null;
						})
						.subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
			}
			// An existing favorite without a description counts as unsaved; a new one always does.
			mModified = mFavoriteRide.getDescription() != null ? false : true;
		} else {
			setTitle(getString(R.string.format_rides_completed));
			mFavoriteRide = new FavoriteRide();
			mModified = true;
		}

		// The change flag starts cleared whichever branch ran, so later edits are measured from
		// this point.
		mFavoriteRide.setHasChanged(false);
		if (favoriteType == FavoriteType.Place) {
			txtDescription.setHint(R.string.lbl_add_credit_card_mercado_pago_error_default_error);
			lblPickup.setText(getString(R.string.lbl_ride_history_new_user));
		} else {
			txtDescription.setHint(R.string.lbl_add_credit_card_mercado_pago_error_card_expiration);
			lblPickup.setText(getString(R.string.lbl_ride_price));
		}
	}

	@Override
	@OnClick({R.id.lblPickupAddress, R.id.btnPickupEdit, R.id.lblDropoffAddress, R.id.viewDropoff,
			R.id.lblPickup, R.id.fabSwap, R.id.btnDropoffEdit,
			R.id.lblDropoffReferencePoint, R.id.fabSwap1,
			R.id.btnLater, R.id.btnSaveRide, R.id.button_one})
	public void onClick(View view) {
		// The keyboard is hidden for every click. For IDs without a case below, such as
		// R.id.btnPickupEdit and R.id.btnDropoffEdit, that is all that happens.
		hideKeyboard();

		// Cases switch on layout IDs, not field names. The view in fabSwap has ID R.id.viewDropoff
		// and swaps the ends, btnSaveRide has R.id.btnLater and saves, btnGetService has
		// R.id.btnSaveRide and opens preferences, and btnLater has R.id.button_one and leaves.
		switch (view.getId()) {
			case R.id.viewDropoff:
				sendGAEvent(R.string.ga_category_preferences, R.string.ga_label_confirm, com.tornevo.cytevia.R.string.ga_label_swap_address);
				// Exchanges pickup and dropoff in the model, then redraws the views from it.
				if (mFavoriteRide != null) {
					Address swap = mFavoriteRide.getPickup();
					Address pickAddress = mFavoriteRide.getDropoff();
					mFavoriteRide.setPickup(pickAddress);
					mFavoriteRide.setDropoff(swap);
					setFavoriteRide();
				}
				break;
			case R.id.lblPickup:
			case R.id.lblPickupAddress:
			case R.id.fabSwap:
				sendGAEvent(R.string.ga_category_preferences, R.string.ga_label_confirm, R.string.ga_label_manual_rate);
				// The current address, if any, seeds the map picker, and the picked address comes
				// back through onActivityResult. The hint colors are reset from the accent that
				// showInputInvalid may have set.
				InputMapActivity.showForResult(this,
						mFavoriteRide != null ? mFavoriteRide.getPickup() : null,
						MapInputMode.SET_PICKUP);
				lblPickupAddress.setHintTextColor(getColorResource(R.color.Grey_Light));
				lblPickupReferencePoint.setHintTextColor(getColorResource(R.color.Grey_Light));
				break;
			case R.id.lblDropoffReferencePoint:
			case R.id.fabSwap1:
			case R.id.lblDropoffAddress:
				sendGAEvent(R.string.ga_category_preferences, R.string.ga_label_confirm, R.string.ga_label_login);
				InputMapActivity.showForResult(this, mFavoriteRide != null ? mFavoriteRide.getDropoff() : null, MapInputMode.SET_DROPOFF);
				lblDropoffAddress.setHintTextColor(getColorResource(R.color.Grey_Light));
				break;
			case R.id.btnLater: {
				// An empty description stops the save with an error on the field before any path
				// check.
				if (("" + txtDescription.getText()).length() < 1) {
					removeError(txtDescription);
					setErrorMessage(txtDescription, R.string.alert_input_national_code);
					return;
				}

				if (favoriteType == FavoriteType.Ride) {
					// A ride is saved only with a valid path. The trimmed description goes into
					// the model before createFavorite, and the wait dialog's subscription is
					// released when the call emits.
					if (mFavoriteRide != null && mFavoriteRide.isValidPath()) {
						sendGAEvent(
								R.string.ga_category_preferences,
								R.string.ga_label_confirm,
								R.string.ga_label_show_counterpart_details);

						mFavoriteRide.setDescription(txtDescription.getText().toString().trim());
						addSubscription(DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
								.flatMap(subscription ->
										Constants.BUSINESS_DELEGATE.getPassengersBI()
												.createFavorite(SessionManager.getUserId(this), mFavoriteRide)
									.doOnNext(favoriteRide -> RxHelper.unsubscribeIfNotNull(subscription)))
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(favoriteRide ->
								{
									// The returned ID makes the delete action visible. When opened
									// from rating, the screen goes to the main map. Otherwise it
									// is marked saved and, if the button was labeled to continue,
									// onClick(btnGetService) runs the R.id.btnSaveRide case to
									// open preferences; if not, setFavoriteRide swaps the buttons.
									mFavoriteRide.setHasChanged(false);
									mFavoriteRide.setId(favoriteRide.getId());
									menuActionDelete.setVisible(mFavoriteRide.getId() != null);
									showToast(favoriteType == FavoriteType.Ride ?
											R.string.notify_action_start_service : R.string.notify_action_stop_service);
									if (favoriteType == FavoriteType.Ride) {
										if (!mBackEnabled) {
											MainMapActivity.showAndFinish(this, true);
										} else {
											mModified = false;
											if (btnSaveRide.getText().equals(getString(R.string.btn_login_continue))) {
												onClick(btnGetService);
											} else {
												setFavoriteRide();
											}
										}
									} else
										super.onBackPressed();
								}, RxHelper.onFail(FavoriteRideActivity.this))
						);
					} else
						showInputInvalid();
					return;
				}

				if (mFavoriteRide != null && mFavoriteRide.isValidPath()) {
					sendGAEvent(
							R.string.ga_category_preferences,
							R.string.ga_label_confirm,
							R.string.ga_label_show_counterpart_details);

					mFavoriteRide.setDescription(txtDescription.getText().toString().trim());
					// A place is saved as a FavoriteLocation built from the description and the
					// pickup's geolocation and full address; the dropoff is not sent.
					mFavoriteLocation = new FavoriteLocation();
					mFavoriteLocation.setName(mFavoriteRide.getDescription());
					mFavoriteLocation.setLocation(mFavoriteRide.getPickup().getGeolocation());
					mFavoriteLocation.setAddress(mFavoriteRide.getPickup().getFullAddress());
					addSubscription(DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
							.flatMap(subscription ->
									Constants.BUSINESS_DELEGATE.getPassengersBI()
											.createFavoriteLocation(SessionManager.getUserId(this), mFavoriteLocation)
								.doOnNext(favoriteLocation -> RxHelper.unsubscribeIfNotNull(subscription)))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(favoriteLocation ->
							{
								mFavoriteLocation.setHasChanged(false);
								mFavoriteLocation.setId(favoriteLocation.getId());
								menuActionDelete.setVisible(mFavoriteLocation.getId() != null);
								showToast(favoriteType == FavoriteType.Ride ?
										R.string.notify_action_start_service : R.string.notify_action_stop_service);
								// favoriteType is Place on this path, so the ride branch is not
								// taken. super.onBackPressed closes the screen directly, skipping
								// this class's unsaved-changes confirmation.
								if (favoriteType == FavoriteType.Ride) {
									if (!mBackEnabled) {
										MainMapActivity.showAndFinish(this, true);
									} else {
										mModified = false;
										if (btnSaveRide.getText().equals(getString(R.string.btn_login_continue))) {
											onClick(btnGetService);
										} else {
											setFavoriteRide();
										}
									}
								} else
									super.onBackPressed();
							}, RxHelper.onFail(FavoriteRideActivity.this))
					);
				} else
					showInputInvalid();
				return;
			}
			case R.id.btnSaveRide: {
				if (mFavoriteRide != null && mFavoriteRide.isValidPath()) {
					sendGAEvent(
							R.string.ga_category_preferences,
							R.string.ga_label_confirm,
							R.string.ga_label_show_car_details);

					// Fetches the user profile, then opens PreferencesActivity with a ride request
					// built from the pickup and dropoff, a new PaymentInfo and an empty set.
					addSubscription(
							UserProfileManager.getUserProfile(this)
									.subscribe(userProfile ->
											PreferencesActivity.show(this, userProfile, new RideRequest.Builder()
													.setPickup(mFavoriteRide.getPickup())
													.setDropoff(mFavoriteRide.getDropoff())
													.setPaymentInfo(new PaymentInfo())
													.build(), new HashSet<>()), RxHelper.onFail(FavoriteRideActivity.this)));
				} else
					showInputInvalid();
				return;
			}
			case R.id.button_one:
				// Leaving goes to the main map when opened from rating, and otherwise just
				// finishes.
				if (!mBackEnabled)
					MainMapActivity.showAndFinish(this, true);
				else
					this.finish();
				return;
		}
	}

	private void setFavoriteRide() {
		// Writes the model into the views and picks the button. A description typed before the
		// model had one is copied in, trimmed, so the setText below does not wipe it. Missing
		// pickup or dropoff addresses and reference points become empty text.
		if (mFavoriteRide != null) {

			if ((mFavoriteRide.getDescription() == null || mFavoriteRide.getDescription().length() == 0) &&
					txtDescription.getText().toString().length() > 0)
				mFavoriteRide.setDescription(txtDescription.getText().toString().trim());
			txtDescription.setText(mFavoriteRide.getDescription());

			if (mFavoriteRide.getPickup() != null) {
				lblPickupAddress.setText(mFavoriteRide.getPickup().getFullAddress());
				if (mFavoriteRide.getPickup().getReferencePoint() != null) {
					lblPickupReferencePoint.setText(mFavoriteRide.getPickup().getReferencePoint());
				} else {
					lblPickupReferencePoint.setText("");
				}
			} else {
				lblPickupAddress.setText("");
				lblPickupReferencePoint.setText("");
			}
			if (mFavoriteRide.getDropoff() != null) {
				lblDropoffAddress.setText(mFavoriteRide.getDropoff().getFullAddress());
				if (mFavoriteRide.getDropoff().getReferencePoint() != null) {
					lblDropoffReferencePoint.setText(mFavoriteRide.getDropoff().getReferencePoint());
				} else {
					lblDropoffReferencePoint.setText("");
				}
			} else {
				lblDropoffAddress.setText("");
				lblDropoffReferencePoint.setText("");
			}
		}
		// The use button shows only when back is allowed and nothing is unsaved, as when editing
		// an untouched favorite. Otherwise the save button shows, labeled to continue when the
		// favorite already has an ID.
		if (mBackEnabled && !mModified) {
			btnSaveRide.setVisibility(View.GONE);
			btnGetService.setVisibility(View.VISIBLE);
		} else {
			btnGetService.setVisibility(View.GONE);
			btnSaveRide.setVisibility(View.VISIBLE);
			if (mFavoriteRide.getId() != null)
				btnSaveRide.setText(R.string.btn_login_continue);
		}
	}

	private void showInputInvalid() {
		// Clears the old field error and shows an OK dialog. Each empty address field is then
		// marked by coloring its hint with the accent color.
		removeError(txtDescription);

		addSubscription(
				DialogHelper.showOkDialog(this, R.string.download, R.string.dlg_msg_uploading_photo)
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));

		if (lblPickupAddress.getText().length() == 0)
			lblPickupAddress.setHintTextColor(getColorResource(R.color.Brand_Accent));
		if (lblPickupReferencePoint.getText().length() == 0)
			lblPickupReferencePoint.setHintTextColor(getColorResource(R.color.Brand_Accent));
		if (lblDropoffAddress.getText().length() == 0)
			lblDropoffAddress.setHintTextColor(getColorResource(R.color.Brand_Accent));
		// The empty-name check runs after the name-validity check, so for an empty field its
		// message is the one set last.
		if (!Functions.isValidName(txtDescription.getText().toString()))
			setErrorMessage(txtDescription, R.string.alert_input_error_favorite_name);
		if (txtDescription.getText().length() == 0)
			setErrorMessage(txtDescription, R.string.alert_input_favorite_name);
	}

	/**
	 * Each field is bound to the layout ID in its annotation, the same pairs the view binder uses.
	 * onClick and setupReferences rely on these pairings rather than on the field names.
	 */
	@Bind(R.id.lblPickup)
	protected TextView lblPickupAddress;
	@Bind(R.id.lblDropoffReferencePoint)
	protected TextView lblDropoffAddress;
	@Bind(R.id.fabSwap)
	protected TextView lblPickupReferencePoint;
	@Bind(R.id.fabSwap1)
	protected TextView lblDropoffReferencePoint;
	@Bind(R.id.lblPickup1)
	protected TextView txtDescription;
	@Bind(R.id.lblPickupReferencePoint)
	protected TextView lblPickup;
	@Bind(R.id.btnLater)
	protected Button btnSaveRide;
	@Bind(R.id.btnSaveRide)
	protected Button btnGetService;
	@Bind(R.id.button_one)
	protected Button btnLater;
	@Bind(R.id.btnDropoffEdit)
	protected View viewDropoff;
	@Bind(R.id.viewDropoff)
	protected View fabSwap;
	@Bind(R.id.viewPickup)
	protected TextView lblPickup1;

}
