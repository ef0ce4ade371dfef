/*
 * Shows the user's favorite rides and favorite places in one list, switched by two radio buttons,
 * and deletes an item on swipe after a confirmation dialog. On resume it first fills the lists
 * from shared preferences. It then fetches both lists from the API, writes them back to
 * preferences and redraws the selected tab. The favoriteRides and favoriteLocations fields are
 * shared state that the cache load, the API save, the filter switch and the list refresh all read
 * or replace. The adapter is handed whichever list the checked button selects, and the empty-state
 * labels follow the selected tab after each load, filter change and delete.
 */
package com.tornevo.cytevia.activities;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tornevo.cytevia.api.ApiClient;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.ApiStatusException;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.models.FavoriteRide;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.push.AnalyticsHelper;
import com.tornevo.cytevia.services.OngoingService;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.utils.DialogHelper;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.views.adapters.FavoriteAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FavoritesActivity extends DefaultActivity {

	public static final String   logTag                 = FavoritesActivity.class.getName();

	@BindView(R.id.lblNotHave)
	protected TextView               lblNotHave;      // Message showing when the favorites are empty
	/**
	 * Shown when the places tab is selected and has no items; lblNotHave plays that role for
	 * rides.
	 */
	@BindView(R.id.lblPlaceNotHave)
	protected TextView               lblPlaceNotHave;      // Message showing when the favorites are empty
	@BindView(R.id.rdbPlaces)
	AppCompatRadioButton rdbPlaces;
	@BindView(R.id.rdbTrips)
	AppCompatRadioButton rdbTrips;
	@BindView(R.id.rvFavorite)
	RecyclerView rvFavorite;
	@BindView(R.id.swpLayout)
	protected SwipeRefreshLayout     swpLayout;
	@BindView(R.id.fabAdd)
	FloatingActionButton fabAdd;

	private FavoriteAdapter          adapter;
	/**
	 * When true, onResume checks the places button before loading. The field is static, so every
	 * instance of this activity shares the value.
	 */
	static boolean selectPlacesOnResume = false;
	/**
	 * setFavorites and saveFavorites replace these with new lists; the adapter gets whichever one
	 * matches the checked button.
	 */
	ArrayList<FavoriteRide> favoriteRides = new ArrayList<>();
	ArrayList<FavoriteLocation> favoriteLocations = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(logTag, "FUNCTION : onCreate");

		super.onCreate(savedInstanceState);

		// The analytics event is logged on every creation, before the layout is set.
		AnalyticsHelper.logEvent(FirebaseAnalytics.getInstance(this), this, AnalyticsHelper.USER_CLICK_USERPROFILE_FAVORITEDDES);
		super.setContentView(R.layout.activity_favorite_rides);
	}

	@Override
	public void onResume() {
		Log.i(logTag, "FUNCTION : onResume");

		super.onResume();
        if(selectPlacesOnResume){
            rdbPlaces.setChecked(true);
        }

		// Loading happens only with a valid session. While OngoingService reports started, the
		// screen closes instead of loading.
		if (!UserSession.isSessionInvalid(this)) {
			if (OngoingService.isStarted()) {
				finish();
			} else {

				Log.e(logTag, "FUNCTION : loadFavorites");
				// setFavorites runs at once as the argument to just, so cached favorites are shown
				// before the network result arrives.
				Observable.just(setFavorites())
						.doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true))
						.doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false));

				// zip waits for both requests and combines their results once. If either request
				// fails, the error goes to RxHelper.onFail and neither list is replaced. The
				// combiner saves both lists, and its result only signals the UI steps that follow.
				addSubscription(Observable.zip(ApiClient.getFavoritesApi().getFavoriteRides(UserSession.getSession(this)), ApiClient.getFavoritesApi().getFavoriteLocations(UserSession.getSession(this)), (rides, locations) -> {
							return saveFavorites(rides, locations);
						}).observeOn(AndroidSchedulers.mainThread())
						.doOnNext((favorites) -> {
							// Results are moved to the main thread before any view is touched.
							// hideEmptyLabel runs before updateListView, which then sets the final
							// label visibility.
							hideEmptyLabel(favorites);
						})
						.subscribe((favorites) -> {
							updateListView(favorites);
						}, RxHelper.onFail(this))
				);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i(logTag, "FUNCTION : onCreateOptionsMenu");

		getMenuInflater().inflate(R.menu.menu_favorite_rides, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(logTag, "FUNCTION : onOptionsItemSelected");

		switch (item.getItemId()) {
			// The toolbar home button acts like back; the add action forwards to onClick with the
			// add button.
			case android.R.id.home:
				onBackPressed();
				return true;

			case R.id.action_add:
				onClick(fabAdd);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick
	public void onClick(View v) {
		Log.i(logTag, "FUNCTION : onClick => View id: " + v.getId());

		switch (v.getId()) {



			default:
				break;
		}
	}

	@Override
	protected final void setupReferences() {
		Log.i(logTag, "FUNCTION : setupRefrences");

		// Configures the bound views: toolbar with back arrow, the list, the swipe helper, the
		// refresh colors and the tab buttons.
		setupToolbar();

		showBackButton(true);

		// Initialize the recycler view
		rvFavorite.setHasFixedSize(true);
		rvFavorite.setLayoutManager(new LinearLayoutManager());
		rvFavorite.setItemAnimator(new DefaultItemAnimator());

		// One adapter serves both tabs; setRides and setLocations swap its contents.
		adapter = new FavoriteAdapter(this);
		rvFavorite.setAdapter(adapter);

		// On swiping an item ask to delete it from the list
		ItemTouchHelper swipeToDismissTouchHelper = new ItemTouchHelper(new ItemTouchHelper.d_2() {
			@Override
			public final void a(RecyclerView.x viewHolder) {
				final int        itemPosition   = viewHolder.e();
				final Object     selectedItem   = adapter.getItems().get(itemPosition);
				if (selectedItem instanceof FavoriteRide) { // A favorite ride

					final FavoriteRide ride = (FavoriteRide) selectedItem;

					// flatMap turns a confirmation into the delete request and a refusal into an
					// empty stream, so onRideRemoved runs only after the server delete emits.
					addSubscription(DialogHelper.showConfirmDialog(FavoritesActivity.this, R.string.dlg_msg_favorites_delete_ride, R.string.erase, R.string.cancel, R.string.dlg_title_favorites_delete_ride).flatMap((confirmed) -> {
						return removeRide(ride, confirmed);
					}).subscribe((v) -> onRideRemoved(viewHolder, v), RxHelper.onFail(FavoritesActivity.this)));
				} else { // A favorite location

					final FavoriteLocation location = (FavoriteLocation) selectedItem;

					addSubscription(DialogHelper.showConfirmDialog(FavoritesActivity.this, R.string.dlg_msg_favorites_delete_place, R.string.erase, R.string.cancel, R.string.dlg_title_favorites_delete_location).flatMap((confirmed) -> {
						return removeLocation(location, confirmed);
					}).subscribe((v) -> onLocationRemoved(viewHolder, v), RxHelper.onFail(FavoritesActivity.this)));
				}
			}

			private Observable<Void> removeRide(final FavoriteRide ride, final Boolean confirmed) {

				// Unboxing confirmed throws if the dialog emits null. When confirmed, the
				// swipe-refresh spinner shows while the request is subscribed and the result
				// arrives on the main thread. When refused, the empty stream completes without
				// emitting and notifyRidesChanged runs on completion.
				if (confirmed) {
					return ApiClient.getFavoritesApi().removeFavorite(UserSession.getSession(FavoritesActivity.this), ride).doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true)).doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false)).observeOn(AndroidSchedulers.mainThread());
				} else {
					return Observable.<Void>empty().doOnCompleted(() -> {
						notifyRidesChanged();
					});
				}
			}

			private void notifyRidesChanged() {
				adapter.a_5.a();
			}

			private void onRideRemoved(final RecyclerView.x viewHolder, final Void v) {

				// The row is removed from the adapter's list and the adapter is told at the same
				// index. If the list is now empty, the empty label for the checked tab is shown
				// and the other label is hidden.
				adapter.getItems().remove(viewHolder.e());
				adapter.c(viewHolder.e());
				if (adapter.getItemCount() == 0) {
					if (rdbPlaces.isChecked()) {
						lblPlaceNotHave.setVisibility(View.VISIBLE);
						lblNotHave.setVisibility(View.GONE);
					} else {
						lblNotHave.setVisibility(View.VISIBLE);
						lblPlaceNotHave.setVisibility(View.GONE);
					}
				}
			}

			private Observable<Void> removeLocation(final FavoriteLocation location, final Boolean confirmed) {

				// Mirrors removeRide for places: a refusal completes empty and calls
				// notifyLocationsChanged, and a confirmation sends the delete request with the
				// spinner shown.
				if (confirmed) {
					return ApiClient.getFavoritesApi().removeFavoriteLocation(UserSession.getSession(FavoritesActivity.this), location).doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true)).doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false)).observeOn(AndroidSchedulers.mainThread());
				} else {
					return Observable.<Void>empty().doOnCompleted(() -> {
						notifyLocationsChanged();
					});
				}
			}

			private void notifyLocationsChanged() {
				adapter.a_5.a();
			}

			private void onLocationRemoved(final RecyclerView.x viewHolder, final Void v) {
				// Applies the same list update and empty-label rule as onRideRemoved after a place
				// is deleted.
				adapter.getItems().remove(viewHolder.e());

				adapter.c(viewHolder.e());
				if (adapter.getItemCount() == 0) {
					if (rdbPlaces.isChecked()) {
						lblPlaceNotHave.setVisibility(View.VISIBLE);
						lblNotHave.setVisibility(View.GONE);
					} else {
						lblNotHave.setVisibility(View.VISIBLE);
						lblPlaceNotHave.setVisibility(View.GONE);
					}
				}
			}
		});

		// Attach the swipe helper to the recycler view, detaching it from a previous one first
		RecyclerView recyclerView = this.rvFavorite;
		if (swipeToDismissTouchHelper.p != recyclerView) {
			if (swipeToDismissTouchHelper.p != null) {
				swipeToDismissTouchHelper.p.b(swipeToDismissTouchHelper);
				swipeToDismissTouchHelper.p.b(swipeToDismissTouchHelper.w);
				RecyclerView previous = swipeToDismissTouchHelper.p;
				if (previous.x != null) {
					previous.x.remove(swipeToDismissTouchHelper);
				}
				for (int i = swipeToDismissTouchHelper.n.size() - 1; i >= 0; i--) {
					ItemTouchHelper.a_3.c(swipeToDismissTouchHelper.n.get(0).h);
				}
				swipeToDismissTouchHelper.n.clear();
				swipeToDismissTouchHelper.s = null;
				swipeToDismissTouchHelper.t_2 = -1;
				swipeToDismissTouchHelper.a();
				if (swipeToDismissTouchHelper.v != null) {
					swipeToDismissTouchHelper.v.a = false;
					swipeToDismissTouchHelper.v = null;
				}
				if (swipeToDismissTouchHelper.u != null) {
					swipeToDismissTouchHelper.u = null;
				}
			}
			swipeToDismissTouchHelper.p = recyclerView;
			if (recyclerView != null) {
				// The swipe escape velocity limits come from the RecyclerView library's dimension
				// resources, and the touch slop comes from ViewConfiguration, scaled for this
				// context.
				Resources resources = recyclerView.getResources();
				swipeToDismissTouchHelper.e = resources.getDimension(android.support.v7.recyclerview.R.dimen.item_touch_helper_swipe_escape_velocity);
				swipeToDismissTouchHelper.f = resources.getDimension(android.support.v7.recyclerview.R.dimen.item_touch_helper_swipe_escape_max_velocity);
				swipeToDismissTouchHelper.o = ViewConfiguration.get(swipeToDismissTouchHelper.p.getContext()).getScaledTouchSlop();
				swipeToDismissTouchHelper.p.a(swipeToDismissTouchHelper);
				swipeToDismissTouchHelper.p.a(swipeToDismissTouchHelper.w);
				RecyclerView current = swipeToDismissTouchHelper.p;
				if (current.x == null) {
					current.x = new ArrayList<>();
				}
				current.x.add(swipeToDismissTouchHelper);
				swipeToDismissTouchHelper.v = swipeToDismissTouchHelper.new b_2();
				swipeToDismissTouchHelper.u = new GestureDetectorCompat(swipeToDismissTouchHelper.p.getContext(), swipeToDismissTouchHelper.v);
			}
		}

		// Configure the layout appearance
		final int brandAccentColor = getColorCompat(R.color.Brand_Accent);
		// One accent color fills all four refresh slots. Pull-to-refresh is disabled, so the
		// spinner appears only when the code toggles it.
		swpLayout.setColorSchemeColors(brandAccentColor, brandAccentColor, brandAccentColor, brandAccentColor);
		swpLayout.setEnabled(false);

		fabAdd.setColorFilter(getColorCompat(R.color.White), PorterDuff.Mode.SRC_ATOP);

		// The starting colors match the trips state set by onFilterChanged: the trips button is
		// White and the places button is Liver.
		rdbPlaces.setTextColor(getResources().getColor(R.color.Liver));
		rdbTrips.setTextColor(getResources().getColor(R.color.White));

		Typeface typeFace = Functions.getTypeFace("fonts/IRANSANS.TTF");
		rdbPlaces.setTypeface(typeFace);
		rdbTrips.setTypeface(typeFace);

		// ButterKnife.apply calls setupRadioButton for each button with its index, giving both
		// buttons the same change listener.
		ButterKnife.apply(Arrays.asList(rdbPlaces, rdbTrips), (button,index) -> {
			this.setupRadioButton(button,index);
		});
	}

	private void setupRadioButton(android.support.v7.widget.AppCompatRadioButton button, int index) {
		final FavoritesActivity self = this;
		button.setOnCheckedChangeListener((b,c)->{self.onFilterChanged(b,c);});
	}

	private void onFilterChanged(CompoundButton b, boolean c) {
		// Ignores which button changed and reads rdbTrips, so every call rebuilds from the current
		// state. With trips checked, no rides and places unchecked, it hides lblPlaceNotHave,
		// shows lblNotHave and returns before the last line, which would hide it again. With trips
		// checked and rides present, lblNotHave ends hidden.
		if (rdbTrips.isChecked()) {
			adapter.setRides(this.favoriteRides);
			rdbPlaces.setTextColor(getResources().getColor(R.color.Liver));
			rdbTrips.setTextColor(getResources().getColor(R.color.White));
			if (favoriteRides.size() > 0) {
				lblPlaceNotHave.setVisibility(View.GONE);
			} else if (rdbPlaces.isChecked()) {
				lblPlaceNotHave.setVisibility(View.VISIBLE);
			} else {
				lblPlaceNotHave.setVisibility(View.GONE);
				lblNotHave.setVisibility(View.VISIBLE);

				return;
			}
		} else {
			// Places branch: hands the locations to the adapter, swaps the colors and shows
			// lblPlaceNotHave only when there are no locations.
			adapter.setLocations(this.favoriteLocations);
			rdbPlaces.setTextColor(getResources().getColor(R.color.White));
			rdbTrips.setTextColor(getResources().getColor(R.color.Liver));
			if (favoriteLocations.size() > 0) {
				lblPlaceNotHave.setVisibility(View.GONE);
			} else {
				lblPlaceNotHave.setVisibility(View.VISIBLE);
			}
		}
		lblNotHave.setVisibility(View.GONE);
	}

	@Override
	protected final void onApiFailed(ApiException exception) {
		Log.e(logTag, "FUNCTION : onApiFailed => " + exception.toString());
		exception.printStackTrace();

		// Only an ApiStatusException empties both adapter lists and shows the rides empty label;
		// other failures are only logged.
		if (exception instanceof ApiStatusException) {
			this.adapter.rides.clear();
			this.adapter.locations.clear();
			adapter.a_5.a();
			lblNotHave.setVisibility(View.VISIBLE);
		}
	}

	private Observer setFavorites() {
		// Fills both lists from shared preferences and shows the checked tab's list. When that
		// list is empty, the adapter and labels are left unchanged. Any exception is swallowed,
		// and the method returns null.
		Log.e(logTag, "FUNCTION : setFavorites");

		try {
			favoriteRides = new ArrayList<FavoriteRide>();
			favoriteLocations = new ArrayList<FavoriteLocation>();
			favoriteRides.addAll(SharedPreferencesHelper.getFavoriteRides(this, SharedPreferencesHelper.Property.FAVORITE_RIDS));
			favoriteLocations.addAll(SharedPreferencesHelper.getFavoriteLocations(this, SharedPreferencesHelper.Property.FAVORITE_LOCATIONS));

			if (rdbTrips.isChecked()) {
				if (favoriteRides.size() > 0) {
					adapter.setRides(favoriteRides);
					lblNotHave.setVisibility(favoriteRides.size() > 0 ? View.GONE : View.VISIBLE);
					lblPlaceNotHave.setVisibility(View.GONE);
				}
			} else {
				if (favoriteLocations.size() > 0) {
					adapter.setLocations(favoriteLocations);
					lblPlaceNotHave.setVisibility(favoriteLocations.size() > 0 ? View.GONE : View.VISIBLE);
					lblNotHave.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {

        }
		return null;
	}

	private String saveFavorites(List<FavoriteRide> rides, List<FavoriteLocation> locations) {
		favoriteRides = new ArrayList<FavoriteRide>();
		favoriteLocations = new ArrayList<FavoriteLocation>();
		// Old entries are removed before the new lists are written, so the cache holds the latest
		// server result for the next setFavorites.
		SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.FAVORITE_RIDS);

		SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.FAVORITE_LOCATIONS);
		SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.FAVORITE_RIDS, rides);
		SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.FAVORITE_LOCATIONS, locations);
		favoriteRides.addAll(rides);
		favoriteLocations.addAll(locations);
		// The returned string is not read by hideEmptyLabel or updateListView; it only gives zip
		// one value to emit for each combined result.
		return "";
	}

	private void hideEmptyLabel(String favorites) {
		// INVISIBLE keeps the label's space; updateListView runs next and sets the final
		// visibility.
		lblNotHave.setVisibility(View.INVISIBLE);
	}

	private void updateListView(String favorites) {
		// Example: trips checked with 0 rides gives lblNotHave VISIBLE and lblPlaceNotHave GONE.
		// Places checked with 3 locations leaves both labels GONE.
		if (rdbTrips.isChecked()) {
			adapter.setRides(favoriteRides);
			lblNotHave.setVisibility(favoriteRides.size() > 0 ? View.GONE : View.VISIBLE);
			lblPlaceNotHave.setVisibility(View.GONE);
		} else {
			adapter.setLocations(favoriteLocations);
			lblPlaceNotHave.setVisibility(favoriteLocations.size() > 0 ? View.GONE : View.VISIBLE);
			lblNotHave.setVisibility(View.GONE);
		}
	}
}
