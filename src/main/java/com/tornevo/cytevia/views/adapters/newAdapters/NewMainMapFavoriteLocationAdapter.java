/*
 * Shows the passenger's favorite locations as tiles on the main map, each labeled with the
 * location's name. Tile width comes from the list dimensions reported by NewMainMapActivity. A tap
 * stores the chosen FavoriteLocation in the static selectedLocation and asks the activity to move
 * the camera to it. Callers fill the public locations list directly; the adapter never calls a
 * notify method itself.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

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

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.activities.NewMainMapActivity;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;

import java.util.ArrayList;
import java.util.List;

public class NewMainMapFavoriteLocationAdapter extends RecyclerView.Adapter<NewMainMapFavoriteLocationAdapter.ViewHolder> {

    public static String TAG = NewMainMapFavoriteLocationAdapter.class.getName();
    /**
     * Static, so the last tapped location is shared across instances and readable without an
     * adapter reference.
     */
    public static FavoriteLocation selectedLocation;
    private NewMainMapActivity activity;
    public List<FavoriteLocation> locations = new ArrayList<>();

    public NewMainMapFavoriteLocationAdapter(NewMainMapActivity activity) {
        this.activity = activity;
        Log.i(TAG, "FUNCTION : NewMainMapFavoriteLocationAdapter");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "FUNCTION : onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_main_map_favorite_location_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        Functions.overrideFonts(viewHolder.itemView, NeksoApplication.getTypeface());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i(TAG, "FUNCTION : onBindViewHolder");
        holder.locationNameTv.setText(locations.get(position).getName());
        // With three or more locations each tile takes a third of the list width; otherwise it
        // takes half. Every tile uses the full list height. Integer division truncates: a width of
        // 1000 gives 333 per tile for three items and 500 for one or two, so a single location
        // fills only half the width.
        if(locations.size() > 2)
            holder.favoriteLocationFl.setLayoutParams(new LinearLayout.LayoutParams(activity.getFavoriteListWidth() / 3, activity.getFavoriteListHeight()));
        else
            holder.favoriteLocationFl.setLayoutParams(new LinearLayout.LayoutParams(activity.getFavoriteListWidth() / 2, activity.getFavoriteListHeight()));
    }

    @Override
    public int getItemCount() {
        Log.i(TAG, "FUNCTION : getItemCount => " + locations.size());
        // A null list yields zero rows here, though the log line above reads the list's size
        // first.
        return locations != null ? locations.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.favorite_location_name_tv_new_main_map)
        protected TextView locationNameTv;

        @BindView(R.id.favorite_location_iv_new_main_map)
        protected ImageView placeImageIv;

        @BindView(R.id.favorite_location_fl_new_main_map)
        protected FrameLayout favoriteLocationFl;

        public ViewHolder(View itemView) {
            super(itemView);
            Log.i(TAG, "FUNCTION : ViewHolder");
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.favorite_location_ll_new_main_map)
        @Override
        public void onClick(View v) {
            Log.i(TAG, "FUNCTION : onClick");
            int position = e();
            // The value from e() is checked against RecyclerView.NO_POSITION (-1), so the list is
            // never indexed with it; such a tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The static field is set before moveCameraToFavorite runs, so it already holds this
            // location during that call.
            selectedLocation = locations.get(position);
            activity.moveCameraToFavorite(selectedLocation.getLocation());
        }
    }
}
