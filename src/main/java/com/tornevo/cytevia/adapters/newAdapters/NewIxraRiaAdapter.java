/*
 * Lists the user's saved favorite rides in a RecyclerView hosted by NewSearchPlaceActivity, each
 * row showing a description plus pickup and dropoff addresses. Tapping a row loads the user
 * profile; once it arrives, the adapter builds a RideRequest from that ride's addresses and hands
 * it to the activity's selectRoute. Tapping the delete icon opens a confirmation dialog, and
 * choosing erase asks the passenger service to remove the favorite. On success the ride is dropped
 * from mFavoriteRides and the list is redrawn. setFavoriteRides, addFavoriteRides and clear fill
 * or empty the list, and each triggers a full redraw.
 */
package com.tornevo.cytevia.adapters.newAdapters;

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

import com.tornevo.cytevia.Constants;
import com.tornevo.cytevia.R;
import com.tornevo.cytevia.activities.newActivities.NewSearchPlaceActivity;
import com.tornevo.cytevia.managers.SessionManager;
import com.tornevo.cytevia.managers.UserProfileManager;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.models.FavoriteRide;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.models.RideType;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class NewIxraRiaAdapter extends RecyclerView.Adapter<NewIxraRiaAdapter.ViewHolder> {


    private static String TAG = "com.tornevo.cytevia.adapters.newAdapters.NewIxraRiaAdapter";
    /**
     * These are static, so every instance shares them, and the constructor resets both to null
     * each time an adapter is created.
     */
    public static FavoriteRide selectedRide;
    public static FavoriteLocation selectedLocation;
    private RideRequest rideRequest;
    /**
     * Initialised here and never reassigned; setFavoriteRides copies into this list instead of
     * adopting the caller's list, so later edits to the caller's list are not seen.
     */
    private List<FavoriteRide> mFavoriteRides = new ArrayList<>();

    private NewSearchPlaceActivity mActivity;

    public NewIxraRiaAdapter(NewSearchPlaceActivity activity) {
        mActivity = activity;
        selectedRide = null;
        selectedLocation = null;
    }

    /**
     * Fills a fresh RideRequest with fixed defaults: NORMAL car category, SINGLE ride type and
     * zero waiting time. Only the two addresses come from the favorite. The new request replaces
     * any previous one in rideRequest before selectRoute is called.
     */
    public void createRideRequestAndReturnToMainMapActivity(Address pickupAddress, Address dropoffAddress) {
        Log.i(TAG, "FUNCTION : createRideRequestAndReturnToMainMapActivity");
        rideRequest = new RideRequest();
        rideRequest.setPickup(pickupAddress);
        rideRequest.setDropoff(dropoffAddress);
        rideRequest.setSelectedCarCategory("NORMAL");
        rideRequest.setRideType(RideType.SINGLE);
        rideRequest.setWaitingTime(0);

        mActivity.selectRoute(rideRequest);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder myViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_favorite_routes, parent, false));
        // Fonts are applied once per created holder, not per bind, because recycled holders keep
        // them.
        Functions.overrideFonts(myViewHolder.itemView, mActivity.getAppContext().getFont());
        // The delete icon is hidden when the search screen was not opened from the menu; INVISIBLE
        // keeps its space, so the row layout does not shift. The check runs only at creation, so a
        // holder keeps the visibility it got when built.
        if (!NewSearchPlaceActivity.getIsCalledFromMenu()) {

            myViewHolder.deleteFavoriteRouteIv.setVisibility(View.INVISIBLE);

        }

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row is set to GONE and then VISIBLE, so it ends up visible on every bind.
        holder.crdItemRide.setVisibility(View.GONE);
        holder.crdItemRide.setVisibility(View.VISIBLE);
        FavoriteRide myItem = mFavoriteRides.get(position);
        holder.tv_description.setText(myItem.getDescription());
        // getPickup and getDropoff are dereferenced directly, so every favorite needs both
        // addresses set.
        holder.lblPickupAddress.setText(myItem.getPickup().getAddress());
        holder.lblDropoffAddress.setText(myItem.getDropoff().getAddress());

    }

    @Override
    public int getItemCount() {
        return mFavoriteRides != null ? mFavoriteRides.size() : 0;
    }

    /**
     * Returns the live backing list rather than a copy; changes made through it do not call
     * notifyDataSetChanged.
     */
    public List<FavoriteRide> getFavoriteRides() {
        return mFavoriteRides;
    }

    public List<Object> getFavorite() {
        // The double cast presents the same list as List<Object> without copying. Callers must add
        // only FavoriteRide objects through it, because the adapter reads every element back as
        // FavoriteRide.
        return (List<Object>) (List<?>) mFavoriteRides;
    }

    /**
     * The caller's list must not be this adapter's own list: that list is cleared first, so addAll
     * would then copy nothing.
     */
    public void setFavoriteRides(List<FavoriteRide> favoriteRides) {
        mFavoriteRides.clear();
        mFavoriteRides.addAll(favoriteRides);
        notifyDataSetChanged();
    }

    public void addFavoriteRides(FavoriteRide ride) {
        mFavoriteRides.add(ride);
        notifyDataSetChanged();
    }

    public void clear() {
        mFavoriteRides.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_description_favorite_routes)
        protected TextView tv_description;

        @BindView(R.id.lblPickupAddress_favorite_routes)
        protected TextView lblPickupAddress;

        @BindView(R.id.lblDropoffAddress_favorite_routes)
        protected TextView lblDropoffAddress;

        @BindView(R.id.crdItemRide_favorite_routes)
        protected LinearLayout crdItemRide;
        @BindView(R.id.delete_iv_new_favorite_route)
        protected ImageView deleteFavoriteRouteIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.crdItemRide_favorite_routes, R.id.delete_iv_new_favorite_route})
        @Override
        public void onClick(View v) {

            // Both actions run only when the activity's isDoubleClick returns false.
            if (!mActivity.isDoubleClick()) {
                int id = v.getId();
                switch (id) {
                    case R.id.crdItemRide_favorite_routes:

                        // The profile value itself is not used; its arrival only gates the ride
                        // request, and an error is merely logged.
                        UserProfileManager.getUserProfile(mActivity).subscribe(new Subscriber<UserProfile>() {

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
                            public void onNext(UserProfile userProfile) {
                                // getAdapterPosition is read when the profile arrives, not at the
                                // tap, so the index reflects the list at that later moment.
                                Address pickup = mFavoriteRides.get(getAdapterPosition()).getPickup();
                                Address dropoff = mFavoriteRides.get(getAdapterPosition()).getDropoff();
                                createRideRequestAndReturnToMainMapActivity(pickup, dropoff);

                            }
                        });

                        break;
                    case R.id.delete_iv_new_favorite_route:
                        // The ride object is captured now, so the later removal targets this
                        // object even if positions shift while the dialog is open.
                        final FavoriteRide favoriteRide = (FavoriteRide) mFavoriteRides.get(getAdapterPosition());
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setContentText(mActivity.getString(R.string.dlg_msg_favorites_delete_ride));
                        sweetAlertDialog.setTitleText(mActivity.getString(R.string.dlg_title_favorites_delete_ride));
                        // The confirm button carries the cancel string and the cancel button
                        // carries the erase string, so the cancel-click listener below is the one
                        // that deletes.
                        sweetAlertDialog.setConfirmText(mActivity.getString(R.string.cancel));
                        sweetAlertDialog.setCancelText(mActivity.getString(R.string.erase));
                        sweetAlertDialog.show();
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // subscribeOn and observeOn both use the main thread, so the
                                // callbacks below run where changing the list and calling
                                // notifyDataSetChanged is allowed.
                                Constants.BUSINESS_DELEGATE.getPassengersBI().removeFavorite(SessionManager.getUserId(mActivity), favoriteRide)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Void>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.e(TAG, String.valueOf(e.getMessage()));
                                                e.printStackTrace();
                                            }

                                            @Override
                                            public void onNext(Void aVoid) {
                                                // Removal uses object equality and happens only
                                                // after the service emits onNext; dismiss is called
                                                // only here, so on error the list is left unchanged.
                                                mFavoriteRides.remove(favoriteRide);
                                                notifyDataSetChanged();
                                                sweetAlertDialog.dismiss();
                                            }
                                        });
                            }
                        });


                        break;
                }
            }
        }
    }
}
