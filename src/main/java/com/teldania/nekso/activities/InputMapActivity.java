/*
 * Lets the user choose a pickup or drop-off address on a map and hands it back to the calling
 * activity as a result. Callers start it with showForResult, passing the mode and an optional
 * starting address, and read the answer with getInputAddress. On each resume it subscribes to the
 * map fragment's camera and address streams, which show a loading state and then the reported
 * address, and it animates the camera to a starting location. While mCurrentAddress is set, map
 * updates are ignored; the end of the camera animation clears it, so from then on moving the map
 * picks the address. Confirming attaches the typed reference point and finishes with the address.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.fragments.InputMapFragment;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.GeocodingHelper;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.MapInputMode;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class InputMapActivity extends DefaultActivity implements View.OnClickListener, GoogleMap.OnCameraChangeListener {

    //region Constants
    private static final String DATA_INTENT_INPUT_MODE = "com.teldania.nekso.intent.data.INPUT_MODE";
    private static final String DATA_INTENT_INPUT_ADDRESS = "com.teldania.nekso.intent.data.INPUT_ADDRESS";
    /**
     * showForResult picks the request code from the mode: SET_PICKUP uses 341 and every other mode
     * uses 342.
     */
    public static final int REQUEST_PICKUP_ADDRESS = 341;
    public static final int REQUEST_DROPOFF_ADDRESS = 342;
    //endregion.

    @Bind(R.id.webViewSplash) protected ImageView imgInputCircle;
    @Bind(R.id.btnSearchInput) protected TextView txtInputAddress;
    @Bind(R.id.btnCurrentLocation) protected ProgressBar progressInput;
    @Bind(R.id.txtInputAddress) protected ImageView btnSearchInput;
    @Bind(R.id.imgDropoffCursor) protected ImageView btnSetPickup;
    @Bind(R.id.fabsContainer) protected ImageView btnSetDropoff;
    @Bind(R.id.lblDescription) protected View viewReferencePoint;
    @Bind(R.id.imgBulletPage) protected EditText txtReferencePoint;
    @Bind(R.id.lblPageDescription) protected TextView txtCounter;
    @Bind(R.id.crdItem_Location) protected ImageView imageViewEdit;

    /**
     * Starts as NONE and is replaced in setupReferences with the mode from the launching intent;
     * the Rx filters and setupInputMode read it.
     */
    private AtomicReference<MapInputMode> mInputMode = new AtomicReference<>(MapInputMode.NONE);
    private InputMapFragment mInputMapFragment;
    /**
     * The confirm button the current mode shows; the address streams disable and re-enable it, and
     * it stays null until setupInputMode handles a pickup or drop-off mode.
     */
    private ImageView mFabAction;
    /**
     * Cancelled on pause, on destroy and before setupInputMode starts a new animation.
     */
    private Subscription mCameraAnimateSubscription;
    /**
     * Address the screen was opened with or one picked by search. While it is non-null, camera and
     * address updates are filtered out.
     */
    private Address mCurrentAddress;

    //region Override Methods
    public static void showForResult(@NonNull DefaultActivity activity, Address currentAddress, @NonNull MapInputMode inputMode) {
        Intent intent = new Intent(activity, InputMapActivity.class)
                .putExtra(DATA_INTENT_INPUT_MODE, inputMode.name());
        // The extra is only added when an address is given; with no address, getSerializableExtra
        // finds no extra and returns null.
        if(currentAddress != null) intent.putExtra(DATA_INTENT_INPUT_ADDRESS, currentAddress);
        activity.startActivityForResult(intent, inputMode == MapInputMode.SET_PICKUP ? REQUEST_PICKUP_ADDRESS : REQUEST_DROPOFF_ADDRESS);
    }

    public static Address getInputAddress(@NonNull Intent data) {
        return (Address) data.getSerializableExtra(DATA_INTENT_INPUT_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 391 result stores the picked place as the current address and in the fragment, and the
        // screen stays open; onResume then runs setupInputMode, which shows that address and
        // animates the camera to it. A 392 result goes straight back to the caller as this
        // screen's result.
        if(requestCode == 391 && resultCode == RESULT_OK){
            mCurrentAddress = SearchPlaceActivity.getPlaceAddress(data);

            mInputMapFragment.setLastAddress(mCurrentAddress);

        } else if(requestCode == 392 && resultCode == RESULT_OK){
            setResult(RESULT_OK, new Intent().putExtra(DATA_INTENT_INPUT_ADDRESS, SearchPlaceActivity.getPlaceAddress(data)));
            finish();

        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both calls use mInputMapFragment, which is set in setupReferences, so that method must
        // have run before the first resume.
        setupSubscriptions();
        setupInputMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RxHelper.unsubscribeIfNotNull(mCameraAnimateSubscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxHelper.unsubscribeIfNotNull(mCameraAnimateSubscription);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                hideKeyboard();
                // Finishing without setResult gives the caller RESULT_CANCELED, the platform
                // default.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion

    //region Interface Methods
    @Override
    protected void setupReferences() {
        setDisplayHomeAsUpEnabled(true);

        mInputMapFragment = (InputMapFragment) super.getSupportFragmentManager().findFragmentById(R.id.viewCenter);

        //region Setup Data
        Intent intent = getIntent();
        if(getIntent().hasExtra(DATA_INTENT_INPUT_ADDRESS)){
            mCurrentAddress = (Address) intent.getSerializableExtra(DATA_INTENT_INPUT_ADDRESS);
            mInputMapFragment.setLastAddress(mCurrentAddress);
        }
        // Enum valueOf throws when the mode extra is missing or is not a MapInputMode name, so the
        // intent must carry that extra, as showForResult's does.
        mInputMode.set(MapInputMode.valueOf(intent.getStringExtra(DATA_INTENT_INPUT_MODE)));
        //endregion.
        txtReferencePoint.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard();
                onClick(btnSetPickup);
                return true;
            }
            return false;
        });
    }

    @OnClick({R.id.txtInputAddress, R.id.imgInputCircle, R.id.imgDropoffCursor, R.id.fabsContainer, R.id.lblLoginStatus, R.id.relPassword, R.id.imgBulletPage,R.id.crdItem_Location})
    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.imgDropoffCursor:

                // Pads short input with three spaces so the length check below passes. For
                // example, "ab" becomes "ab   " (length 5), and the trim further down stores just
                // "ab" as the reference point. Empty text becomes three spaces (length 3) and is
                // stored as an empty reference point.
                if(txtReferencePoint.getText().toString().trim().length() < 3) txtReferencePoint.setText(txtReferencePoint.getText() + "   ");

                if(txtReferencePoint.getText().toString().length() >= 3) {
                    sendGAEvent(R.string.ga_category_rate_method, R.string.ga_label_confirm, com.tornevo.cytevia.R.string.ga_label_set_pickup);

                    // Falls back to the fragment's last address. If that is also null, no address
                    // is returned and the screen stays open.
                    mCurrentAddress = (mCurrentAddress == null) ? mInputMapFragment.getLastAddress() : mCurrentAddress;
                    if(mCurrentAddress != null) mCurrentAddress.setReferencePoint(txtReferencePoint.getText().toString().trim());
                    txtReferencePoint.setSelection(0);
                    setInputAddress(mCurrentAddress);
                }
                else {
                    if (txtReferencePoint.getText().length() == 0) {
                        txtReferencePoint.setHintTextColor(getColorResource(R.color.Brand_Accent));
                    }
                    showKeyboard(txtReferencePoint);
                    txtReferencePoint.setCursorVisible(true);
                    // Passing the reference field to onClick runs that field's own case, which
                    // swaps the edit icon for the character counter.
                    onClick(txtReferencePoint);

                }
                break;
            // Drop-off confirm button: same steps as the pickup case above, with a different
            // analytics label.
            case R.id.fabsContainer:

                if(txtReferencePoint.getText().toString().trim().length() < 3) txtReferencePoint.setText(txtReferencePoint.getText() + "   ");
                if(txtReferencePoint.getText().toString().length() >= 3){
                    sendGAEvent(R.string.ga_category_rate_method, R.string.ga_label_confirm, R.string.lbl_rating_thanks);

                    mCurrentAddress = (mCurrentAddress == null) ? mInputMapFragment.getLastAddress() : mCurrentAddress;
                    if(mCurrentAddress != null) mCurrentAddress.setReferencePoint(txtReferencePoint.getText().toString().trim());

                    txtReferencePoint.setSelection(0);
                    setInputAddress(mCurrentAddress);
                }
                else {
                    if(txtReferencePoint.getText().length() == 0){
                        txtReferencePoint.setHintTextColor(getColorResource(R.color.Brand_Accent));
                    }
                    showKeyboard(txtReferencePoint);
                    txtReferencePoint.setCursorVisible(true);
                    onClick(txtReferencePoint);

                }
                break;
            // Opens place search seeded with the fragment's last address and the current mode; if
            // the fragment has no address yet, only the analytics event is sent.
            case R.id.imgInputCircle: case R.id.txtInputAddress:

                sendGAEvent(R.string.ga_category_rate_method, R.string.ga_label_confirm, mInputMode.get() == MapInputMode.SET_PICKUP
                        ? R.string.ga_label_support : R.string.ga_label_sign_up);

                if(mInputMapFragment.getLastAddress() != null)  SearchPlaceActivity.showForResult(this, mInputMapFragment.getLastAddress(), mInputMode.get());

                break;
            case R.id.relPassword:
                // Flips the traffic layer on the fragment's map; does nothing while the map is
                // null.
                if(mInputMapFragment.mMap != null){
                    if(mInputMapFragment.mMap.isTrafficEnabled()) mInputMapFragment.mMap.setTrafficEnabled(false);
                    else mInputMapFragment.mMap.setTrafficEnabled(true);
                }
                break;
            case R.id.lblLoginStatus:
                mInputMapFragment.moveToCurrentLocation();
                break;
            case R.id.imgBulletPage:
                // Tapping the reference field hides the edit icon and shows the counter; a camera
                // move in setupSubscriptions reverses this.
                imageViewEdit.setVisibility(View.INVISIBLE);
                txtCounter.setVisibility(View.VISIBLE);
                txtReferencePoint.setCursorVisible(true);
                break;
            case R.id.crdItem_Location:
                showKeyboard(txtReferencePoint);
                txtReferencePoint.setCursorVisible(true);
                onClick(txtReferencePoint);

                break;
        }
    }
    //endregion.

    //region .. Map Methods ..
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        /*
         * Set view state to gone after debounce.
         */

        progressInput.setVisibility(View.VISIBLE);
        // Puts the panel into a loading state with placeholder text and disabled search and
        // confirm buttons; the address subscription in setupSubscriptions undoes each of these
        // when an address arrives.
        txtInputAddress.setText(R.string.lbl_payment_registration);
        btnSearchInput.setEnabled(false);
        if(mFabAction != null) mFabAction.setEnabled(false);
    }
    //endregion.

    //region .. Helper Methods ..
    private void setupSubscriptions(){
        // Each raw camera event hides the keyboard and restores the edit icon at once. debounce
        // then passes on only the last event of a burst with no 100 ms gap: five moves 20 ms apart
        // yield one. debounce emits off the main thread, so observeOn must come before the filter
        // and the subscriber touch views.
        addSubscription(mInputMapFragment.onCameraChange().doOnNext(cameraPosition -> {
            hideKeyboard();
            imageViewEdit.setVisibility(View.VISIBLE);
            txtCounter.setVisibility(View.INVISIBLE);
            txtReferencePoint.setCursorVisible(false);
        }).debounce(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .filter(cameraPosition -> mCurrentAddress == null && (mInputMode.get() == MapInputMode.SET_PICKUP || mInputMode.get() == MapInputMode.SET_DROPOFF))
                .subscribe(RxHelper.onCameraChange(this), RxHelper.onFail(this)));

        addSubscription(mInputMapFragment.onAddressChange().debounce(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .filter(address -> mCurrentAddress == null && (mInputMode.get() == MapInputMode.SET_PICKUP || mInputMode.get() == MapInputMode.SET_DROPOFF))
                .subscribe(address -> {
                    progressInput.setVisibility(View.GONE);
                    // An address without text shows a fallback string instead of an empty label.
                    txtInputAddress.setText(address.hasAddress() ? address.getFullAddress() : getString(R.string.lbl_payment_title));
                    btnSearchInput.setEnabled(true);
                    if(mFabAction != null) mFabAction.setEnabled(true);
                }, RxHelper.onFail(this)));

        // The counter limit is read from a string resource; Integer.valueOf throws if that
        // resource is not a plain integer.
        addSubscription(RxHelper.textCounter(this , txtReferencePoint, txtCounter, Integer.valueOf(getString(R.string.dlg_msg_add_credit)), RxHelper.onFail(this)));

    }

    /**
     * A null address leaves the screen open with no result set.
     */
    private void setInputAddress(Address address){
        if(address != null){
            Intent data = new Intent().putExtra(DATA_INTENT_INPUT_ADDRESS, address);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void setupInputMode(){
        RxHelper.unsubscribeIfNotNull(mCameraAnimateSubscription);

        if(mCurrentAddress != null) {
            txtInputAddress.setText(mCurrentAddress.getFullAddress());
        }else if(mInputMapFragment.getLastAddress() != null){
            txtInputAddress.setText(mInputMapFragment.getLastAddress().getFullAddress());
        }

        // Starting location, in order of preference: the current address's coordinates; else the
        // map's own location; else, when location providers are off and a default exists, that
        // default; else the first fresh location update, fetched on the io scheduler. If no update
        // arrives within 5 seconds, it switches to the observable from showLocationSettingsDialog,
        // which is called when this branch is built, not when the timeout fires.
        Observable<Geolocation> geoObservable = mInputMapFragment.onMapReady()
                .flatMap(map -> mCurrentAddress != null ? Observable.just(new Geolocation(mCurrentAddress.getLatitude(), mCurrentAddress.getLongitude())) :
                                map.getMyLocation() != null ? Observable.just(new Geolocation(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())) : (!getAppContext().isLocationProviderEnable() && GeocodingHelper.getDefaultGeoLocation() != null ? Observable.just(GeocodingHelper.getDefaultGeoLocation()) :
                getAppContext().getGeocodingHelper().getUpdatedLocation().first().subscribeOn(Schedulers.io()).timeout(5L, TimeUnit.SECONDS, showLocationSettingsDialog())));

        // Only SET_PICKUP and SET_DROPOFF are handled; any other mode starts no camera animation
        // and leaves mFabAction unset.
        switch (mInputMode.get()) {
            case SET_PICKUP:
                setTitle(R.string.visibility);
                imgInputCircle.setImageResource(R.drawable.ic_plusone_small_off_client);

                // Restores the address's reference point only when it is non-blank.
                if(mCurrentAddress != null && mCurrentAddress.getReferencePoint() != null && mCurrentAddress.getReferencePoint().trim().length() > 0){
                    txtReferencePoint.setText(mCurrentAddress.getReferencePoint());
                }

                // Pickup zooms to level 16, closer than drop-off's 14. When the animation
                // finishes, mCurrentAddress is cleared, so the filters in setupSubscriptions start
                // passing map updates, and only the pickup button is shown.
                mCameraAnimateSubscription = geoObservable.observeOn(AndroidSchedulers.mainThread())
                        .flatMap(geo -> mInputMapFragment.animateCamera(CameraUpdateFactory.newLatLngZoom(Functions.toLatLng(geo), 16))).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(finish -> {
                            mCurrentAddress = null;
                            btnSetPickup.setVisibility(View.VISIBLE);
                            btnSetDropoff.setVisibility(View.GONE);
                        }, RxHelper.onFail(this));

                mFabAction = btnSetPickup;
                viewReferencePoint.setVisibility(View.VISIBLE);
                break;
            case SET_DROPOFF:
                setTitle(R.string.violet);

                imgInputCircle.setImageResource(R.drawable.ic_exclamation);

                if(mCurrentAddress != null && mCurrentAddress.getReferencePoint() != null && mCurrentAddress.getReferencePoint().trim().length() > 0){
                    txtReferencePoint.setText(mCurrentAddress.getReferencePoint());
                }


                // Same flow as pickup at zoom 14, ending with only the drop-off button shown.
                mCameraAnimateSubscription = geoObservable.observeOn(AndroidSchedulers.mainThread())
                        .flatMap(geo -> mInputMapFragment.animateCamera(CameraUpdateFactory.newLatLngZoom(Functions.toLatLng(geo), 14))).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(finish -> {
                            mCurrentAddress = null;
                            btnSetPickup.setVisibility(View.GONE);
                            btnSetDropoff.setVisibility(View.VISIBLE);
                        }, RxHelper.onFail(this));

                mFabAction = btnSetDropoff;
                viewReferencePoint.setVisibility(View.VISIBLE);
                break;
        }

        // For the label, the fragment's last address wins over mCurrentAddress: when both are set,
        // its text replaces what the first check wrote.
        if(mInputMapFragment.getLastAddress() != null){
            txtInputAddress.setText(mInputMapFragment.getLastAddress().getFullAddress());
        }
    }
    //endregion.
}
