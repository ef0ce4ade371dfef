/*
 * Lists a passenger's saved favorite routes on the place search screen, one row per FavoriteRide
 * with a description and its pickup and dropoff addresses. Callers fill the public favoriteRides
 * list; the adapter reads it when binding rows and removes from it only after a confirmed delete.
 * Tapping a row waits for ProfileLoader, then turns the route into a RideRequest that goes to
 * NewSearchPlaceActivity.selectRoute. Tapping the delete icon opens a SweetAlertDialog and sends
 * the delete through the favorites API. On success the ride is dropped from the list and the rows
 * are redrawn.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.newActivities.NewSearchPlaceActivity;
import com.tornevo.cytevia.account.ProfileLoader;
import com.tornevo.cytevia.account.UserSession;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.models.FavoriteRide;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.models.RideType;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class NewIxraRiaAdapter extends RecyclerView.Adapter<NewIxraRiaAdapter.ViewHolder> {

    static String TAG = NewIxraRiaAdapter.class.getName();
    public List<FavoriteRide> favoriteRides;
    /**
     * Static, so it is shared by every adapter instance; the activity constructor resets this
     * field and selectedLocation to null.
     */
    public static FavoriteRide selectedRide;
    public static FavoriteLocation selectedLocation;
    RideRequest rideRequest;
    /**
     * Set only by the activity constructor; every click path and the ride request hand-off call
     * methods on this activity.
     */
    NewSearchPlaceActivity searchActivity;

    public NewIxraRiaAdapter() {
        favoriteRides = new ArrayList<>();
    }

    public NewIxraRiaAdapter(NewSearchPlaceActivity activity) {
        favoriteRides = new ArrayList<>();
        searchActivity = activity;
        selectedRide = null;
        selectedLocation = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_item_favorite_routes, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        Functions.overrideFonts(viewHolder.itemView, NeksoApplication.getTypeface());
        // Checked once per holder, not on each bind, so the icon state lasts for the holder's
        // whole life. INVISIBLE hides the delete icon but keeps its space, so the row layout is
        // the same whether or not deleting is allowed.
        if(!NewSearchPlaceActivity.canDeleteFavorites())
            viewHolder.deleteFavoriteRouteIv.setVisibility(View.INVISIBLE);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.crdItemRide.setVisibility(View.GONE);
        holder.crdItemRide.setVisibility(View.VISIBLE);
        final FavoriteRide favoriteRide = favoriteRides.get(position);
        // Every '|' in the stored description is replaced with a fixed separator word, so a
        // description stored as 'Home|Work' shows two names joined by that word.
        holder.tv_description.setText(favoriteRide.getDescription().replace("|"," به "));
        holder.lblPickupAddress.setText(favoriteRide.getPickup().getAddress());
        holder.lblDropoffAddress.setText(favoriteRide.getDropoff().getAddress());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and yields zero rows.
        return favoriteRides != null ? favoriteRides.size() : 0;
    }

    /**
     * Inner (non-static) class so its click handler can reach the adapter's favoriteRides,
     * searchActivity and createRideRequestAndReturnToMainMapActivity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.crdItemRide_favorite_routes)
        protected LinearLayout crdItemRide;

        @BindView(R.id.lblPickupAddress_favorite_routes)
        protected TextView lblPickupAddress;

        @BindView(R.id.lblDropoffAddress_favorite_routes)
        protected TextView lblDropoffAddress;


        @BindView(R.id.tv_description_favorite_routes)
        protected TextView tv_description;

        @BindView(R.id.delete_iv_new_favorite_route)
        protected ImageView deleteFavoriteRouteIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.crdItemRide_favorite_routes, R.id.delete_iv_new_favorite_route})
        @Override
        public void onClick(View v) {
            // A tap is handled only when searchActivity.isDebounced() returns false. This check
            // comes on top of the listener-level debouncing in the binding class.
            if(!searchActivity.isDebounced()) {
                switch (v.getId()) {
                    case R.id.crdItemRide_favorite_routes:
                        // Nothing happens with the route until ProfileLoader emits. Each onNext
                        // builds and sends a ride request; onError only logs, so no request is
                        // made.
                        ProfileLoader.load(searchActivity).subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "On Error");
                                Log.e(TAG, String.valueOf(e.getMessage()));
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object o) {
                                // The row is looked up in favoriteRides when the profile arrives,
                                // using e() at that moment rather than at tap time.
                                Address fromAddress = NewIxraRiaAdapter.this.favoriteRides.get(e()).getPickup();
                                Address toAddress = NewIxraRiaAdapter.this.favoriteRides.get(e()).getDropoff();
                                createRideRequestAndReturnToMainMapActivity(fromAddress, toAddress);
                            }
                        });
                        break;
                    case R.id.delete_iv_new_favorite_route:
                        // Captured before the dialog opens, so the delete removes this exact
                        // object by equality even if the list changes while the dialog is showing.
                        final FavoriteRide ride = NewIxraRiaAdapter.this.favoriteRides.get(e());
                        SweetAlertDialog checkedSweetOfflineDialog = new SweetAlertDialog(searchActivity, 3);
                        checkedSweetOfflineDialog.b(searchActivity.getString(R.string.dlg_msg_favorites_delete_ride));
                        checkedSweetOfflineDialog.a(searchActivity.getString(R.string.dlg_title_favorites_delete_ride));
                        checkedSweetOfflineDialog.d(searchActivity.getString(R.string.cancel));
                        checkedSweetOfflineDialog.c(searchActivity.getString(R.string.erase));
                        checkedSweetOfflineDialog.show();
                        // The listener stored in the dialog sends the delete request for the
                        // captured ride; nothing is removed before it runs.
                        checkedSweetOfflineDialog.a = new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetDialog) {
                                // removeFavorite receives the whole FavoriteRide object together
                                // with the user id read from UserSession.
                                ServiceLocator.ApiClient
                                        .getFavoritesApi()
                                        .removeFavorite(UserSession.getUserId(searchActivity), ride)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Void>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // On failure only a log is written; the list is
                                                // untouched and the dialog stays open.
                                                Log.e(TAG, String.valueOf(e.getMessage()));
                                                e.printStackTrace();
                                            }

                                            @Override
                                            public void onNext(Void aVoid) {
                                                // After a successful delete, set
                                                // DefaultActivity.sIsRecentlyClicked and remove the
                                                // ride by equality. Then redraw every row and close
                                                // the dialog, in that order.
                                                DefaultActivity.sIsRecentlyClicked = true;
                                                NewIxraRiaAdapter.this.favoriteRides.remove(ride);
                                                NewIxraRiaAdapter.this.notifyDataSetChanged();
                                                sweetDialog.dismiss();
                                            }
                                        });
                            }
                        };
                        break;
                }
            }
        }
        }

    /**
     * Builds a one-way ride request with fixed defaults: car category "NORMAL", RideType.SINGLE
     * and zero waiting time. Only pickup and dropoff come from the favorite. The rideRequest field
     * is overwritten on each call before it is handed to searchActivity.selectRoute.
     */
    private void createRideRequestAndReturnToMainMapActivity(Address fromAddress, Address toAddress){
        Log.i(TAG, "FUNCTION : createRideRequestAndReturnToMainMapActivity");
        rideRequest = new RideRequest();
        rideRequest.setPickup(fromAddress);
        rideRequest.setDropoff(toAddress);
        rideRequest.setSelectedCarCategory("NORMAL");
        rideRequest.setRideType(RideType.SINGLE);
        rideRequest.setWaitingTime(0);
        searchActivity.selectRoute(rideRequest);

    }
}
