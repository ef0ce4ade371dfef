/*
 * Lists either favorite rides or favorite places in one RecyclerView, with the isPlace flag
 * choosing which. setFavoriteRides and setFavoriteLocations each set the flag, empty both lists
 * and fill the one they were given. getItemCount, onBindViewHolder, getFavorite and the click
 * handler all read whichever list the flag picks. Each row contains both a ride card and a
 * location card, and binding shows only the one for the current mode. Tapping a place returns its
 * coordinates to the calling activity and closes it; tapping a ride opens FavoriteRideActivity.
 */
package com.teldania.nekso.views.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.FavoriteRideActivity;
import com.teldania.nekso.activities.FavoritesActivity;
import com.teldania.nekso.models.FavoriteLocation;
import com.teldania.nekso.models.FavoriteRide;
import com.teldania.nekso.utils.Functions;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
	@NonNull
	private List<FavoriteRide> mFavoriteRides;
	@NonNull
	private List<FavoriteLocation> mFavoriteLocations;
	private FavoritesActivity mActivity;
	private boolean isPlace = false;
	/**
	 * Static, so the chosen item can be read without a reference to the adapter. Each new adapter
	 * resets both fields to null.
	 */
	public static FavoriteRide selectedRide;
	public static FavoriteLocation selectedLocation;

	public FavoriteAdapter(FavoritesActivity activity) {
		mFavoriteRides = new ArrayList<>();
		mFavoriteLocations = new ArrayList<>();
		mActivity = activity;
		selectedRide = null;
		selectedLocation = null;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
		ViewHolder vh = new ViewHolder(v);
		Functions.overrideFonts(vh.itemView, mActivity.getAppContext().getFont());
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Both cards are hidden first because a recycled holder may still show the card from the
		// other mode.
		holder.crdItem_Location.setVisibility(View.GONE);
		holder.crdItemRide.setVisibility(View.GONE);
		if (isPlace) {
			holder.crdItem_Location.setVisibility(View.VISIBLE);
			FavoriteLocation favoriteLocation = mFavoriteLocations.get(position);
			holder.lblName.setText(favoriteLocation.getName());
			holder.tv_location_address.setText(favoriteLocation.getName());
		} else {
			holder.crdItemRide.setVisibility(View.VISIBLE);
			FavoriteRide favoriteRide = mFavoriteRides.get(position);
			holder.lblDescription.setText(favoriteRide.getDescription());
			holder.tv_description.setText(favoriteRide.getDescription());
			holder.lblPickupAddress.setText(favoriteRide.getPickup().getAddressName());
			holder.lblDropoffAddress.setText(favoriteRide.getDropoff().getAddressName());
		}
	}

	@Override
	public int getItemCount() {
		// The count follows the flag, not the data. For example, with isPlace false and 4 rides it
		// returns 4, regardless of the location list.
		int count = 0;
		if (isPlace) {
			if (mFavoriteLocations != null) {
				count = mFavoriteLocations.size();
			}
		} else {
			if (mFavoriteRides != null) {
				count = mFavoriteRides.size();
			}
		}
		return count;
	}

	@NonNull
	public List<FavoriteRide> getFavoriteRides() {
		// Returns the live backing list, not a copy. Changes made through it reach the adapter
		// without any notification.
		return mFavoriteRides;
	}

	@NonNull
	public List<Object> getFavorite() {
		// The unchecked cast through List<?> exposes the live list typed as Object. Callers must
		// only add elements of the type the current mode holds.
		@NonNull List<Object> favoriteObject;
		if (isPlace)
			favoriteObject = (List<Object>) (List<?>) mFavoriteLocations;
		else
			favoriteObject = (List<Object>) (List<?>) mFavoriteRides;
		return favoriteObject;
	}

	/**
	 * The flag comes from the caller and is not checked against the data. Passing true here makes
	 * getItemCount read the emptied location list, so no rows show.
	 */
	public void setFavoriteRides(@NonNull List<FavoriteRide> favoriteRides, boolean isPlace) {
		this.isPlace = isPlace;

		mFavoriteLocations.clear();
		mFavoriteRides.clear();
		mFavoriteRides.addAll(favoriteRides);
		notifyDataSetChanged();
	}

	public void setFavoriteLocations(@NonNull List<FavoriteLocation> favoriteLocations, boolean isPlace) {

		this.isPlace = isPlace;

		mFavoriteLocations.clear();
		mFavoriteRides.clear();
		mFavoriteLocations.addAll(favoriteLocations);
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties both lists but keeps the current isPlace mode.
		mFavoriteRides.clear();
		mFavoriteLocations.clear();
		notifyDataSetChanged();
	}

	/**
	 * Non-static so it can read the two lists, the isPlace flag and mActivity when binding and
	 * clicking.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@Bind(R.id.line1)
		protected FrameLayout cardItem;

		@Bind(R.id.text2)
		protected ImageView ivMap;
		@Bind(R.id.text)
		protected TextView lblDescription;
		@Bind(R.id.lblPickup)
		protected TextView lblPickupAddress;
		@Bind(R.id.lblDropoffReferencePoint)
		protected TextView lblDropoffAddress;
		@Bind(R.id.lblPickupReferencePoint)
		protected TextView lblPickup;
		@Bind(R.id.line3)
		protected View llDestination;
		@Bind(R.id.time)
		protected CardView crdItemRide;
		@Bind(R.id.info)
		protected CardView crdItem_Location;
		@Bind(R.id.end_padder)
		protected ImageView ivMap_Location;
		@Bind(R.id.ivMap)
		protected TextView lblName;
		@Bind(R.id.tv_token)
		protected TextView tv_location_address;
		@Bind(R.id.chronometer)
		protected TextView tv_description;


		public ViewHolder(View v) {
			super(v);
			ButterKnife.bind(this, v);
		}

		@Override
		@OnClick({R.id.info, R.id.time})
		public void onClick(View v) {

			// The whole if/else below is the body of this check, so a detected double click skips
			// both the place branch and the ride branch.
			if (!mActivity.isDoubleClick())
				if (isPlace) {
					// The position is read at click time, so it reflects items inserted or removed
					// since the row was bound.
					selectedLocation = mFavoriteLocations.get(getAdapterPosition());
					Intent data = new Intent();
					data.putExtra("lat", selectedLocation.getLocation().getLatitude());
					data.putExtra("lon", selectedLocation.getLocation().getLongitude());
					// The coordinates are returned as "lat" and "lon" extras with RESULT_OK, then
					// finish closes the favorites screen.
					mActivity.setResult(Activity.RESULT_OK, data);
					mActivity.finish();
				}
				else
					FavoriteRideActivity.show(
							mActivity,
							mFavoriteRides.get(getAdapterPosition()),
							isPlace ? FavoriteRideActivity.FavoriteType.Place : FavoriteRideActivity.FavoriteType.Ride
					);
		}
	}
}
