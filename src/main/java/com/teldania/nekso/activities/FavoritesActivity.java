/*
 * Shows the signed-in passenger's favorite rides and favorite places in one list, switched by two
 * radio buttons, and lets the user add a favorite or swipe one away after a confirmation. On each
 * resume it checks the session and any ongoing trip, then loads favorites: cached copies from
 * shared preferences go into the adapter first, then both server lists are fetched together,
 * written back to the cache and shown. The fields favoriteTrips and favoritePlaces hold the latest
 * data for both tabs, and the radio listener only changes which one the adapter displays. The
 * static called4Result flag, set by the launch helpers, makes a resume select the places tab.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.EmptyResponseException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.FavoriteLocation;
import com.teldania.nekso.models.FavoriteRide;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.views.adapters.FavoriteAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observer;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FavoritesActivity extends DefaultActivity {

    /**
     * Request code used by the one-argument showForResult.
     */
    public static final int FAVORITES_ACTIVITY_REQUEST_CODE = 124;
    @Bind(R.id.rvFavorite)
    RecyclerView rvFavorite;
    @Bind(R.id.swpLayout)
    protected SwipeRefreshLayout swpLayout;
    @Bind(R.id.lblNotHave)
    protected TextView lblNotHave;
    @Bind(R.id.fabAdd)
    FloatingActionButton fabAdd;
    @Bind(R.id.rdbPlaces)
    AppCompatRadioButton rdbPlaces;
    @Bind(R.id.rdbTrips)
    AppCompatRadioButton rdbTrips;
    /**
     * Both lists are replaced by new ArrayLists on every load rather than cleared in place, and
     * the tab listener passes whichever one is current to the adapter.
     */
    ArrayList<FavoriteRide> favoriteTrips = new ArrayList<>();
    ArrayList<FavoriteLocation> favoritePlaces = new ArrayList<>();
    /**
     * Held wait-dialog subscription; showWaiting unsubscribes it before opening a new dialog.
     */
    protected Subscription mDialogProcessingPayment;
    /**
     * Static, so it is shared by every instance and keeps its value between launches; each launch
     * helper sets it before starting the activity, and onResume reads it.
     */
    static boolean called4Result = false;
    private FavoriteAdapter mFavoriteAdapter;

    public static void show(@NonNull final DefaultActivity activity) {
        // Reset here so a flag left over from an earlier for-result launch does not force the
        // places tab.
        called4Result = false;
        final Intent intent = new Intent(activity, FavoritesActivity.class);
        activity.startActivity(intent);
    }

    public static void showForResult(@NonNull final DefaultActivity activity) {
        called4Result = true;
        final Intent intent = new Intent(activity, FavoritesActivity.class);
        activity.startActivityForResult(intent, FAVORITES_ACTIVITY_REQUEST_CODE);
    }

    public static void showForResult(@NonNull final DefaultActivity activity, final int REQUEST_CODE) {
        called4Result = true;
        final Intent intent = new Intent(activity, FavoritesActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_favorite_rides);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking rdbPlaces also fires the radio listener set in setupReferences, which switches
        // the adapter to places; this happens before the session check, so it runs even when the
        // login screen follows.
        if (called4Result) {
            rdbPlaces.setChecked(true);
        }
        // Without a session token the login screen is shown and nothing loads; with an ongoing
        // trip the screen closes instead of loading.
        if (!SessionManager.hasTokenSession(this))
            NeedLoginActivity.show(this);
        else if (OngoingService.isStarted()) {
            finish();
        } else {
            loadFavorites();
        }
    }

    // OPTIONS MENU

    @Override
    public boolean onCreateOptionsMenu(@NonNull final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite_rides, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // Returns true for the two items handled here and the parent's result for any other item.
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case com.tornevo.cytevia.R.id.action_add:
                // The toolbar add item reuses the button handler by passing fabAdd, whose id is
                // the one onClick switches on.
                onClick(fabAdd);
                break;

            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @OnClick(R.id.fabAdd)
    public void onClick(@NonNull final View view) {
        switch (view.getId()){
            case R.id.fabAdd:
                // The kind of favorite to create follows the selected tab: Place when rdbPlaces is
                // checked, otherwise Ride; null is passed as the second argument.
                FavoriteRideActivity.show(this, null, (rdbPlaces.isChecked()? FavoriteRideActivity.FavoriteType.Place : FavoriteRideActivity.FavoriteType.Ride));
                break;
        }
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();

        setDisplayHomeAsUpEnabled(true);

        rvFavorite.setHasFixedSize(true);
        rvFavorite.setLayoutManager(new LinearLayoutManager(this));
        rvFavorite.setItemAnimator(new DefaultItemAnimator());

        mFavoriteAdapter = new FavoriteAdapter(this);
        rvFavorite.setAdapter(mFavoriteAdapter);

        // Swiping a row left or right asks for confirmation and then deletes that favorite on the
        // server; dragging is disabled because onMove returns false.
        final ItemTouchHelper swipeToDismissTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
                        final int adapterPosition = viewHolder.getAdapterPosition();
                        // The adapter list holds rides or locations depending on the tab, so the
                        // item's runtime class picks the remove call; anything that is not a
                        // FavoriteRide is cast to FavoriteLocation.
                        final Object _favorite = mFavoriteAdapter.getFavorite().get(adapterPosition);
                        if (_favorite instanceof FavoriteRide) {
                            final FavoriteRide favorite = (FavoriteRide) _favorite;

                            // On confirm, the remove request runs with the refresh spinner shown
                            // while it is subscribed and its result delivered on the main thread;
                            // on cancel an empty stream completes and notifyDataSetChanged redraws
                            // the swiped row back into place.
                            addSubscription(DialogHelper.showConfirmDialog(FavoritesActivity.this, R.string.dlg_msg_not_location_services, R.string.error_server_user_already_exist_phone, R.string.car, R.string.dlg_title_ongoing_driver_replaced)
                                    .flatMap(response -> response ? Constants.BUSINESS_DELEGATE.getPassengersBI().removeFavorite(SessionManager.getUserId(FavoritesActivity.this), favorite)
                                            .doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true))
                                            .doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false)).
                                                    observeOn(AndroidSchedulers.mainThread())
                                            : Observable.empty().doOnCompleted(
                                            () -> mFavoriteAdapter.notifyDataSetChanged()
                                    ))
                                    .subscribe(_status -> {
                                                // Reached only when the remove request emits, so a
                                                // declined dialog never gets here; the row is
                                                // removed locally and the empty label shown once the
                                                // adapter has no items.
                                                mFavoriteAdapter.getFavorite().remove(viewHolder.getAdapterPosition());
                                                mFavoriteAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                                                if (mFavoriteAdapter.getItemCount() == 0) {
                                                    lblNotHave.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            , RxHelper.onFail(FavoritesActivity.this)
                                    ));
                        } else {
                            final FavoriteLocation favorite = (FavoriteLocation) _favorite;
                            // Same confirm-then-remove flow as for rides, using the location
                            // removal call.
                            addSubscription(DialogHelper.showConfirmDialog(FavoritesActivity.this, R.string.dlg_msg_not_location_services, R.string.error_server_user_already_exist_phone, R.string.car, R.string.dlg_title_ongoing_driver_replaced)
                                    .flatMap(response -> response ? Constants.BUSINESS_DELEGATE.getPassengersBI().removeFavoriteLocation(SessionManager.getUserId(FavoritesActivity.this), favorite)
                                            .doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true))
                                            .doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            :Observable.empty().doOnCompleted(
                                                    ()->{
                                                        mFavoriteAdapter.notifyDataSetChanged();
                                                    }
                                                    )
                                    )
                                    .subscribe(_status -> {
                                                mFavoriteAdapter.getFavorite().remove(viewHolder.getAdapterPosition());
                                                mFavoriteAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                                                if (mFavoriteAdapter.getItemCount() == 0) {
                                                    lblNotHave.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            , RxHelper.onFail(FavoritesActivity.this)));
                        }
                    }
                });
        swipeToDismissTouchHelper.attachToRecyclerView(rvFavorite);

        // One color passed four times makes every step of the refresh animation use the accent
        // color.
        final int iColor = getColorResource(R.color.Brand_Accent);
        swpLayout.setColorSchemeColors(iColor, iColor, iColor, iColor);
        // Pull-to-refresh is disabled, so the spinner only shows through the Rx hooks around the
        // remove requests.
        swpLayout.setEnabled(false);

        fabAdd.setColorFilter(getColorResource(R.color.White), PorterDuff.Mode.SRC_ATOP);

        // These starting colors match what the radio listener sets when rdbTrips is checked.
        rdbPlaces.setTextColor(getResources().getColor(R.color.Liver));
        rdbTrips.setTextColor(getResources().getColor(R.color.White));

        Typeface tf = Functions.getTypeFace("fonts/" + "IRANSANS.TTF");
        rdbPlaces.setTypeface(tf);
        rdbTrips.setTypeface(tf);

        // Both buttons share one listener that reads rdbTrips rather than the button that changed,
        // so whichever button fires, the adapter, text colors and empty label end up matching the
        // selected tab. Rides are passed with false and places with true as the adapter's second
        // argument.
        ButterKnife.apply(Arrays.asList(rdbPlaces, rdbTrips), (view, index) -> ((AppCompatRadioButton) view).setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (rdbTrips.isChecked()) {
                mFavoriteAdapter.setFavoriteRides(favoriteTrips, false);
                rdbPlaces.setTextColor(getResources().getColor(R.color.Liver));
                rdbTrips.setTextColor(getResources().getColor(R.color.White));
                lblNotHave.setVisibility(favoriteTrips.size() > 0 ? View.GONE : View.VISIBLE);
            } else {
                mFavoriteAdapter.setFavoriteLocations(favoritePlaces, true);
                rdbPlaces.setTextColor(getResources().getColor(R.color.White));
                rdbTrips.setTextColor(getResources().getColor(R.color.Liver));
                lblNotHave.setVisibility(favoritePlaces.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }));
    }

    @Override
    protected void onApiFailed(@NonNull final NeksoException exception) {
        // Only an empty-response error clears the list and shows the empty label; other failures
        // leave the current rows as they are.
        if (exception instanceof EmptyResponseException) {
            mFavoriteAdapter.clear();
            lblNotHave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any held wait-dialog subscription, then returns the wait dialog stream subscribed on
     * the main thread.
     */
    protected Observable<Subscription> showWaiting(final String caption) {
        RxHelper.unsubscribeIfNotNull(mDialogProcessingPayment);
        return DialogHelper.showWaitDialog(this, caption).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads cached rides and places from shared preferences into new lists and shows the selected
     * tab's list only if it has items, so an empty cache leaves the adapter as it was. Any
     * exception is swallowed, and the method returns null in every case.
     */
    private Observer setFavorites() {
        try {
            favoriteTrips = new ArrayList<>();
            favoritePlaces = new ArrayList<>();
            favoriteTrips.addAll(SharedPreferencesHelper.getFavoriteRides(this, SharedPreferencesHelper.Property.FAVORITE_RIDS));
            favoritePlaces.addAll(SharedPreferencesHelper.getFavoriteLocations(this, SharedPreferencesHelper.Property.FAVORITE_LOCATIONS));
            if (rdbTrips.isChecked()) {
                if (favoriteTrips.size() > 0) {
                    mFavoriteAdapter.setFavoriteRides(favoriteTrips, false);
                    lblNotHave.setVisibility(favoriteTrips.size() > 0 ? View.GONE : View.VISIBLE);
                }
            } else {
                if (favoritePlaces.size() > 0) {
                    mFavoriteAdapter.setFavoriteLocations(favoritePlaces, true);
                    lblNotHave.setVisibility( favoritePlaces.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Puts cached favorites on screen at once, then fetches both server lists and replaces both
     * the cache and the shown tab with them.
     */
    private void loadFavorites() {

        // Shows the cached favorites right away
        Observable.just(
                setFavorites()
        ).doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true)).doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false));


        // zip pairs one emission of each request, so the screen updates only after rides and
        // locations have both arrived; if either request fails, the error goes to RxHelper.onFail
        // and the cached lists stay on screen.
        addSubscription(Observable.zip(Constants.BUSINESS_DELEGATE.getPassengersBI().getFavoriteRides(SessionManager.getUserId(this)),
                Constants.BUSINESS_DELEGATE.getPassengersBI().getFavoriteLocations(SessionManager.getUserId(this)),
                (favoriteRideList, favoriteLocationList) -> {

                    // This combiner runs before observeOn, so it executes on the thread the
                    // requests deliver on; only the steps after observeOn touch views.
                    favoriteTrips = new ArrayList<>();

                    favoritePlaces = new ArrayList<>();

                    // Each cache key is removed and then rewritten, so the stored favorites mirror
                    // this server response; the empty string returned only signals that the pair
                    // was handled.
                    SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.FAVORITE_RIDS);
                    SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.FAVORITE_LOCATIONS);

                    SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.FAVORITE_RIDS, favoriteRideList);
                    SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.FAVORITE_LOCATIONS, favoriteLocationList);
                    favoriteTrips.addAll(favoriteRideList);
                    favoritePlaces.addAll(favoriteLocationList);
                    return "";
                }).observeOn(AndroidSchedulers.mainThread()).doOnNext(a -> lblNotHave.setVisibility(View.INVISIBLE)).subscribe(

                _favorite -> {
                    {
                        // Shows whichever tab is selected when the data arrives; unlike the cache
                        // path, an empty list is also passed to the adapter and the empty label is
                        // made visible.
                        if (rdbTrips.isChecked()) {
                            mFavoriteAdapter.setFavoriteRides(favoriteTrips, false);
                            lblNotHave.setVisibility(favoriteTrips.size() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            mFavoriteAdapter.setFavoriteLocations(favoritePlaces, true);
                            lblNotHave.setVisibility(favoritePlaces.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                }
                , RxHelper.onFail(FavoritesActivity.this)
        ));
    }

    public void getService (@NonNull final FavoriteRide favoriteRide) {
    }
}
