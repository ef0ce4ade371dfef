/*
 * Shows favorites in a RecyclerView, either rides or locations but never both, using one item
 * layout that holds a card for each kind. setRides and setLocations switch the mode, replace the
 * contents and redraw the list. onBindViewHolder hides both cards and then shows and fills the one
 * for the current mode. A click on a location card stores that location in a static field, returns
 * its coordinates to FavoritesActivity as a result and finishes that activity. A click in ride
 * mode does nothing.
 */
package com.tornevo.cytevia.views.adapters;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.activities.FavoritesActivity;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.models.FavoriteRide;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteAdapter extends RecyclerView.Adapter {
    /**
     * These static selections are shared by every adapter instance; each constructor call resets
     * both of them to null.
     */
    public static FavoriteRide selectedRide;
    public static FavoriteLocation selectedLocation;
    /**
     * Both lists are public and start empty; each setter clears both lists, so only the list for
     * the current mode holds items.
     */
    public List<FavoriteRide> rides = new ArrayList<>();
    public List<FavoriteLocation> locations = new ArrayList<>();
    // true while the adapter shows favorite locations, false while it shows favorite rides
    boolean isLocationMode = false;
    /**
     * Used for the debounce check and to return the chosen location as a result.
     */
    FavoritesActivity activity;

    public FavoriteAdapter(FavoritesActivity activity) {
        this.activity = activity;
        selectedRide = null;
        selectedLocation = null;
    }

    @Override
    public final int getItemCount() {
        // The null checks cover lists that outside code has replaced with null, since the fields
        // are public; a null list counts as zero items.
        if (isLocationMode) {
            if (this.locations != null) {
                return this.locations.size();
            }
            return 0;
        } else if (this.rides != null) {
            return this.rides.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list for the current mode, not a copy, through an unchecked raw cast to
     * List<Object>.
     */
    public final List<Object> getItems() {
        if (isLocationMode) {
            return (List) this.locations;
        }
        return (List) this.rides;
    }

    public final void setRides(List<FavoriteRide> list) {
        this.isLocationMode = false;
        // Both lists are emptied so that items from the previous mode cannot linger; for example,
        // setRides with 3 rides after 5 locations gives a count of 3 and an empty locations list.
        this.locations.clear();
        this.rides.clear();
        // addAll copies the caller's elements into the adapter's own list, so later changes to the
        // argument do not show; a null argument makes addAll throw.
        this.rides.addAll(list);
        notifyDataSetChanged();
    }

    public final void setLocations(List<FavoriteLocation> list) {
        this.isLocationMode = true;
        this.locations.clear();
        this.rides.clear();
        this.locations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false, because RecyclerView attaches item views itself.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorite, viewGroup, false));
        activity.getApplication();
        Functions.overrideFonts(viewHolder.itemView, NeksoApplication.getFont());
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // 8 is View.GONE and 0 is View.VISIBLE; both cards are hidden first because a recycled
        // holder may still show the card from the other mode.
        viewHolder.crdItem_Location.setVisibility(8);
        viewHolder.crdItemRide.setVisibility(8);
        FavoriteLocation location;
        FavoriteRide ride;
        if (this.isLocationMode) {
            viewHolder.crdItem_Location.setVisibility(0);
            location = locations.get(i);
            viewHolder.lblName.setText(location.getName());
            viewHolder.tv_location_address.setText(location.getName());
            return;
        }
        viewHolder.crdItemRide.setVisibility(0);
        // getPickup() and getDropoff() are dereferenced directly, so a ride without either one
        // throws here.
        ride = this.rides.get(i);
        viewHolder.lblDescription.setText(ride.getDescription());
        viewHolder.tv_description.setText(ride.getDescription());
        viewHolder.lblPickupAddress.setText(ride.getPickup().getAddress());
        viewHolder.lblDropoffAddress.setText(ride.getDropoff().getAddress());
    }

    /**
     * Not static, so the holder can read the adapter's mode, lists and activity when a card is
     * clicked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.lblDescription)
        protected TextView lblDescription;
        @BindView(R.id.lblDropoffAddress)
        protected TextView lblDropoffAddress;
        @BindView(R.id.lblPickup)
        protected TextView lblPickup;
        @BindView(R.id.lblPickupAddress)
        protected TextView lblPickupAddress;
        @BindView(R.id.lblName)
        protected TextView lblName;
       @BindView(R.id.tv_description)
        protected TextView tv_description;
        @BindView(R.id.tv_location_address)
        protected TextView tv_location_address;
        @BindView(R.id.cardItem)
        protected FrameLayout cardItem;
        @BindView(R.id.crdItemRide)
        protected CardView crdItemRide;
        @BindView(R.id.crdItem_Location)
        protected CardView crdItem_Location;
        @BindView(R.id.ivMap)
        protected ImageView ivMap;
        @BindView(R.id.ivMap_Location)
        protected ImageView ivMap_Location;

        @BindView(R.id.llDestination)
        protected View llDestination;

        public ViewHolder(View view) {
            super(view);
            // Runs the generated binding, which fills the @BindView fields and links both cards to
            // onClick.
            ButterKnife.bind(this, view);
        }

        @Override
        @OnClick({R.id.crdItemRide, R.id.crdItem_Location})
        public void onClick(View view) {
            // The click is ignored while the activity reports that it is debounced.
            if (!FavoriteAdapter.this.activity.isDebounced()) {
                if (FavoriteAdapter.this.isLocationMode) {
                    // Stored in the static field so that it stays readable after the activity
                    // finishes.
                    FavoriteAdapter.selectedLocation = FavoriteAdapter.this.locations.get(e());
                    Intent intent = new Intent();
                    // The coordinates travel in the result Intent under the keys "lat" and "lon".
                    intent.putExtra("lat", FavoriteAdapter.selectedLocation.getLocation().getLatitude());
                    intent.putExtra("lon", FavoriteAdapter.selectedLocation.getLocation().getLongitude());
                    // -1 is Activity.RESULT_OK; finish() then passes this Intent back to whatever
                    // started FavoritesActivity.
                    activity.setResult(-1, intent);
                    activity.finish();
                    return;
                }
            }
        }
    }
}
