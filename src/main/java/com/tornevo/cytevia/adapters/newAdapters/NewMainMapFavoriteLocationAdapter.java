/*
 * Lists the user's favorite locations in a RecyclerView on the main map screen and moves the map
 * camera to a favorite when its row is tapped. Rows are inflated with the app font and show the
 * location name. Each row's frame takes a third of the list's width when there are more than two
 * favorites, otherwise half. setFavoriteLocations replaces the list, addFavoriteLocation grows it
 * and clear empties it, and each refreshes the whole list. A tap stores the chosen location in the
 * static selectedLocation and then asks the activity to move the camera.
 */
package com.tornevo.cytevia.adapters.newAdapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.R;
import com.tornevo.cytevia.activities.NewMainMapActivity;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.utils.Functions;

import java.util.ArrayList;
import java.util.List;

public class NewMainMapFavoriteLocationAdapter extends RecyclerView.Adapter<NewMainMapFavoriteLocationAdapter.ViewHolder> {

    private static String TAG = NewMainMapFavoriteLocationAdapter.class.getName();
    private NewMainMapActivity mActivity;
    /**
     * Owned by the adapter: callers' entries are copied in, so later changes to their own lists
     * don't show until they are passed in again.
     */
    private List<FavoriteLocation> mFavoriteLocations = new ArrayList<>();
    /**
     * Static, so every instance shares it and it outlives the adapter; each row tap overwrites it
     * with that row's favorite.
     */
    public static FavoriteLocation selectedLocation;
    public NewMainMapFavoriteLocationAdapter(NewMainMapActivity activity){
        mActivity = activity;
        Log.i(TAG,"FUNCTION : NewMainMapFavoriteLocationAdapter");
    }
    @NonNull
    @Override
    public NewMainMapFavoriteLocationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i(TAG,"FUNCTION : onCreateViewHolder");
        //inflate custom layout for our holder
        NewMainMapFavoriteLocationAdapter.ViewHolder holder = new NewMainMapFavoriteLocationAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_main_map_favorite_location_item,parent,false));
        //set font
        Functions.overrideFonts(holder.itemView,mActivity.getAppContext().getFont());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull NewMainMapFavoriteLocationAdapter.ViewHolder holder, int position) {
        Log.i(TAG,"FUNCTION : onBindViewHolder");
        FavoriteLocation favoriteLocation = mFavoriteLocations.get(position);
        holder.locationNameTv.setText(favoriteLocation.getName());
        // Example: with a list 900 px wide, three or more favorites give each frame 300 px so
        // three fit across, while one or two give 450 px. The height always matches the list's
        // height.
        if(mFavoriteLocations.size()>2){
            holder.favoriteLocationFl.setLayoutParams(new LinearLayout.LayoutParams(mActivity.getFavoriteLocationRvWidth()/3, mActivity.getFavoriteLocationRvHeight()));

        }else{
            holder.favoriteLocationFl.setLayoutParams(new LinearLayout.LayoutParams(mActivity.getFavoriteLocationRvWidth()/2, mActivity.getFavoriteLocationRvHeight()));

        }
    }

    @Override
    public int getItemCount() {
        Log.i(TAG,"FUNCTION : getItemCount => " + mFavoriteLocations.size());
        return mFavoriteLocations!=null?mFavoriteLocations.size():0;
    }
    public List<Object> getFavorite(){
        Log.i(TAG,"FUNCTION : getFavorite");
        // The raw cast returns the adapter's own list, not a copy, so changes made through it
        // alter the rows without notifying the adapter.
        return (List)(mFavoriteLocations);
    }

    public void clear(){
        Log.i(TAG,"FUNCTION : clear");
        mFavoriteLocations.clear();
        notifyDataSetChanged();
    }

    public void setFavoriteLocations(List<FavoriteLocation> favoriteLocations){
        Log.i(TAG,"FUNCTION : setFavoriteLocations");
        for(FavoriteLocation favoriteLocation:favoriteLocations){
            Log.e(TAG,"FUNCTION : setFavoriteLocations => favorite address : " + favoriteLocation.getAddress() + " Location : " + favoriteLocation.getLocation() + " Name : " + favoriteLocation.getName());
        }
        // Existing entries are dropped before the new ones are copied in, so the call replaces the
        // list rather than appending to it.
        mFavoriteLocations.clear();
        mFavoriteLocations.addAll(favoriteLocations);
        notifyDataSetChanged();
    }

    public void addFavoriteLocation(FavoriteLocation favoriteLocation) {
        Log.i(TAG,"FUNCTION : addFavoriteLocation");
        // Duplicates are kept as separate rows, and the whole list is refreshed after each append.
        mFavoriteLocations.add(favoriteLocation);
        notifyDataSetChanged();
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.favorite_location_iv_new_main_map)
        protected ImageView placeImageIv;
        @BindView(R.id.favorite_location_name_tv_new_main_map)
        protected TextView locationNameTv;
        @BindView(R.id.favorite_location_fl_new_main_map)
        protected FrameLayout favoriteLocationFl;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Log.i(TAG,"FUNCTION : ViewHolder");
            ButterKnife.bind(this,itemView);
        }

        @OnClick(R.id.favorite_location_ll_new_main_map)
        @Override
        public void onClick(View v) {
            Log.i(TAG,"FUNCTION : onClick");
            // getAdapterPosition returns NO_POSITION while the row is being removed or a data
            // change is pending, and indexing the list with it would throw.
            int position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION){
                return;
            }
            // Stored before the camera call, which receives only the coordinates, so the chosen
            // favorite stays reachable through the static field.
            selectedLocation = mFavoriteLocations.get(position);
            mActivity.moveCameraToSelectedFavorite(selectedLocation.getLocation());
        }
    }
}
