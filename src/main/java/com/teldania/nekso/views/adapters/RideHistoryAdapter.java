/*
 * Shows paged ride history in a RecyclerView. Entries whose type is "load" render as a plain row,
 * and all others as ride rows with pickup, dropoff, a Persian date with time, and cost. Binding
 * the last position calls the load-more listener once. isLoading blocks further calls until
 * notifyDataChanged resets it. addAll appends a page and turns paging off when the page is empty
 * or short. Tapping a ride asks the activity to show its details.
 */
package com.teldania.nekso.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.RideHistoryActivity;
import com.teldania.nekso.models.RideInfo;

import ir.smartlab.persindatepicker.util.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RideHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Formats only the time of day in the default locale, such as " 03:45 PM", appended after the
     * Persian short date.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(" hh:mm a", Locale.getDefault());

    /**
     * Set through setLoadMoreListener; while it is null, binding never triggers paging.
     */
    OnLoadMoreListener loadMoreListener;
    private final List<RideInfo> mRidesInfo = Collections.synchronizedList(new ArrayList<>());
    private RideHistoryActivity mActivity;

    /**
     * True from the moment onLoadMore fires until notifyDataChanged runs, so binding the last row
     * repeatedly asks for one page only.
     */
    boolean isLoading = false;
    /**
     * Turned off by addAll on an empty or short page. Only setMoreDataAvailable turns it back on.
     */
    boolean isMoreDataAvailable = true;

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    public final int TYPE_RIDE = 0;
    public final int TYPE_LOAD = 1;


    public RideHistoryAdapter(RideHistoryActivity activity) {
        mActivity = activity;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // TYPE_RIDE gets the ride layout, and any other type gets row_simple_text in a LoadHolder.
        return viewType == TYPE_RIDE ? new ViewHolder(inflater.inflate(R.layout.item_ride_history, parent, false)) : new LoadHolder(inflater.inflate(R.layout.row_simple_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //if the item is last in list and there is more data to load
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            // Set before the listener is called, so a bind triggered during onLoadMore cannot fire
            // it again. With 10 entries, binding position 9 fires it once.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Load rows have nothing to bind.
        if (getItemViewType(position) == TYPE_RIDE) {

            // Positions index mRidesInfo directly, because load entries are stored in the same
            // list as rides.
            final RideInfo ride = mRidesInfo.get(position);

            ((ViewHolder) holder).lblPickupAddress.setText(ride.getPickup().getFullAddress());
            ((ViewHolder) holder).lblDropoffAddress.setText(ride.getDropoff().getFullAddress());

            try {
                // If building the date throws, lblDateTime keeps whatever text the recycled holder
                // last showed.
                final PersianCalendar persianCalendar = new PersianCalendar(ride.getCreated());
                ((ViewHolder) holder).lblDateTime.setText(persianCalendar.getPersianShortDate() + " - " + DATE_FORMAT.format(new Date(ride.getCreated())));
            } catch (Exception e) {
                e.printStackTrace();

            }

            ((ViewHolder) holder).viewCost.setVisibility( View.GONE );
            ((ViewHolder) holder).lblCost.setText( mActivity.getString( R.string.gold, ride.getPriceInfo().getCurrency(), ride.getPriceInfo().getTotal()) );
        }
    }

    @Override
    public int getItemCount() {
        // The count includes load entries, since they live in mRidesInfo.
        return mRidesInfo != null ? mRidesInfo.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry needs a non-null type, and "load" is matched case-sensitively.
        boolean isLoadType = mRidesInfo.get(position).getType().equals("load");
        return isLoadType ? TYPE_LOAD : TYPE_RIDE;
    }

    /**
     * Empties the list and redraws, but leaves isLoading and isMoreDataAvailable unchanged.
     */
    public void clearAll(final RideInfo ridesInfo) {
        mRidesInfo.clear();

        notifyDataSetChanged();
    }

    public void addAll(final List<RideInfo> ridesInfo) {
        // A page of 10 is appended and paging continues; 7 is appended and paging stops; 0 appends
        // nothing and stops.
        if (ridesInfo.size() > 0) {
            mRidesInfo.addAll(ridesInfo);
        } else {
            setMoreDataAvailable(false);
        }
        // A page shorter than 10 rows is the last one
        if (ridesInfo.size() < 10) {
            setMoreDataAvailable(false);
        }
        notifyDataSetChanged();
    }

    public void add(final RideInfo ridesInfo) {
        mRidesInfo.add(ridesInfo);
        // Only the new last position is notified, not the whole list.
        notifyItemInserted(mRidesInfo.size() - 1);
    }

    /**
     * Removes the last entry in the list; when the list is empty it removes nothing but still
     * redraws.
     */
    public void remove(final RideInfo ridesInfo){
        if (mRidesInfo.size() > 0) {
            mRidesInfo.remove(mRidesInfo.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataChanged - call this method whenever you want to inform
         *  the adapter that loading has finished*/
    public void notifyDataChanged() {
        // isLoading is cleared after the redraw, so the next bind of the last row may request
        // another page.
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Implemented by the caller and invoked from onBindViewHolder when the last row binds.
     */
    static public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Not static, so it can read mRidesInfo and mActivity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.lblPickup)
        protected TextView lblPickupAddress;
        @Bind(R.id.lblDropoffReferencePoint)
        protected TextView lblDropoffAddress;
        @Bind(R.id.descriptionTextView)
        protected TextView lblDateTime;

        @Bind( R.id.lblPaymentType )
        protected View viewCost;

        @Bind(R.id.lblCost)
        protected TextView lblCost;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.tv_description)
        @Override public void onClick(View view) {
            final int position = getAdapterPosition();
            // Skips clicks while the position is pending or when the activity reports a double
            // click.
            if (position != RecyclerView.NO_POSITION && !mActivity.isDoubleClick()) {
                mActivity.showDetails(mRidesInfo.get(position));
            }
        }
    }

    /**
     * Holds the plain load row, which has no bound views and no click handling.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
