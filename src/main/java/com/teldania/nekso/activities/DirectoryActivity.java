/*
 * Shows a list of controllers near the user's location. setupReferences builds an empty adapter.
 * Then onResume, while that list is empty, resolves the current location, falling back to a
 * default after 10 seconds, turns it into an address, fetches the controllers for that position
 * and city, and passes them to the adapter. The swipe layout serves only as a loading indicator,
 * and call dials a number after logging an analytics event and obtaining call permission.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.Bind;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.GeocodingHelper;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.adapters.DirectoryAdapter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DirectoryActivity extends DefaultActivity {


	public static void show(DefaultActivity context) {
		// With CLEAR_TOP, if a DirectoryActivity is already in the task, the activities above it
		// are cleared.
		Intent intent = new Intent(context, DirectoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Starts the directory first, then finishes the calling screen so back does not return to it.
	 */
	public static void showAndFinish(DefaultActivity context) {
		show(context);
		context.finish();
	}
	@Bind(R.id.rvDirectory) protected RecyclerView mRecyclerView;

	@Bind(R.id.swpLayout) protected SwipeRefreshLayout swpLayout;

	private DirectoryAdapter mAdapter;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory);
	}

	@Override protected void onResume() {
		super.onResume();
		// Loads only when the list is empty, so returning to a filled screen does not refetch. A
		// result with no controllers leaves it empty, and every resume retries.
		if(mAdapter.getItemCount()==0){
			final GeocodingHelper geocodingHelper = getAppContext().getGeocodingHelper();
			final Geolocation defaultGeolocation = GeocodingHelper.getDefaultGeoLocation();

			// first() takes a single location update; if none arrives within 10 seconds the stored
			// default is used, or the observable from setDefaultGeolocation when none is stored.
			final Observable<Address> flatMap = geocodingHelper.getUpdatedLocation()
					.first()
					.timeout(10, TimeUnit.SECONDS, defaultGeolocation == null
							? GeocodingHelper.setDefaultGeolocation(this)
							: Observable.just(defaultGeolocation))
					// we then pass it to address request
					.flatMap(geolocation -> geocodingHelper.getAddress(geolocation, 15));

			// The refresh indicator turns on at subscription and off when a controller list
			// arrives on the main thread, and that list then goes to setChildren.
			addSubscription(flatMap.flatMap(address -> Constants.BUSINESS_DELEGATE.getControllersBI().getAll(address.getGeolocation(), address.getCityName()))
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true))
					.doOnNext(controllers -> RxHelper.setSwipeRefreshing(swpLayout, false).call())
					.subscribe(mAdapter::setChildren,RxHelper.onFail(this)));


		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		// The home/up item just finishes the activity, while any other item goes to the parent
		// handler.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result=true;
				break;
			default:
				result= super.onOptionsItemSelected(item);
		}
		return result;
	}
	@Override protected void setupReferences() {
		super.setDisplayHomeAsUpEnabled(true);
		int brandAccent = getColorResource(R.color.Brand_Accent);
		// The same accent colour fills all four slots. The layout is disabled so a pull gesture
		// cannot start a refresh, and the spinner is driven only from onResume.
		swpLayout.setColorSchemeColors(brandAccent, brandAccent, brandAccent, brandAccent);
		swpLayout.setEnabled(false);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		// onResume reads the adapter's item count, so this method must have run before the first
		// resume.
		mAdapter = new DirectoryAdapter(this);
		mRecyclerView.setAdapter(mAdapter);

	}

	public void call(String phone, String controllerId) {
		sendGAEvent(R.string.ga_category_ongoing_notifications,R.string.ga_label_cash,controllerId);
		// The analytics event is sent before the permission check, so it is logged even if
		// permission is refused; the call starts only when checkPermission emits.
		addSubscription(checkPermission(R.string.rdb_preferences_driver_choose,true, "android.permission.CALL_PHONE").subscribe(ok->Functions.launchCall(this, phone),RxHelper.onFail(this)));
	}
}
