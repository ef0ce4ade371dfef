/*
 * Shows a list of Address entries in a RecyclerView for the place search screen. addAll replaces
 * the whole list and redraws it. onCreateViewHolder inflates a row, applies the app font and tints
 * the icon. onBindViewHolder fills the icon through Picasso and fills the title and address from
 * the entry at that position. Tapping a row's clickable view passes that entry to the activity's
 * select, unless the activity reports a double click.
 */
package com.teldania.nekso.views.adapters;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.SearchPlaceActivity;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.utils.Functions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceAddressAdapter  extends RecyclerView.Adapter<PlaceAddressAdapter.ViewHolder> {
    /**
     * Resolved once in the constructor from Grey_Dark, then applied to every new holder's icon.
     */
    private final int mColor;
    /**
     * Read by position both when binding and when a holder handles a click.
     */
    private final List<Address> mPlaces = Collections.synchronizedList(new ArrayList<>());
    private SearchPlaceActivity mActivity;

    public PlaceAddressAdapter(SearchPlaceActivity activity) {
        mActivity = activity;
        mColor = activity.getColorResource(R.color.Grey_Dark);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_place, parent, false);
        ViewHolder holder = new ViewHolder(view);
        Functions.overrideFonts(holder.itemView, mActivity.getAppContext().getFont());
        // The tint is set at creation, not at bind, because the colour never changes, so recycled
        // holders keep it.
        holder.imgPlaceIcon.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Address ride = mPlaces.get(position);

        // Picasso loads asynchronously into the ImageView, and a new load into a recycled holder
        // replaces that view's earlier request.
        Picasso.with( mActivity ).load(ride.getIcon()).into(holder.imgPlaceIcon);

        holder.lblPlaceTitle.setText(ride.getDescription());
        holder.lblPlaceAddress.setText(ride.getAddressName());
    }

    @Override
    public int getItemCount() {
        return mPlaces != null ? mPlaces.size() : 0;
    }

    public void addAll(final List<Address> ridesInfo) {
        // Clearing first makes this a replace, not an append: a list of 3 followed by addAll of 2
        // shows 2 rows.
        mPlaces.clear();
        mPlaces.addAll(ridesInfo);
        notifyDataSetChanged();
    }

    /**
     * Not static, so it can read mPlaces and mActivity of the adapter that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.action_sos)
        protected TextView lblPlaceTitle;
        @Bind(R.id.action_cancel)
        protected TextView lblPlaceAddress;
        @Bind(R.id.action_favorite)
        protected ImageView imgPlaceIcon;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.tv_description)
        @Override public void onClick(View view) {
            // This is NO_POSITION while the holder is being removed or its position is pending,
            // and such clicks are skipped.
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && !mActivity.isDoubleClick()) {
                mActivity.select(mPlaces.get(position));
            }
        }
    }
}
