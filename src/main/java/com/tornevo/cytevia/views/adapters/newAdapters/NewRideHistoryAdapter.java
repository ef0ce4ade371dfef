/*
 * Feeds a RecyclerView with ride history rows kept in a synchronized list, and asks a listener for
 * more rows when the last position is bound. Rows whose type is "load" use a loading layout. Every
 * other row shows pickup, dropoff, an optional second destination, date and time, and price with
 * payment method. The loadingMore flag is set when a load is requested and cleared only through
 * notifyDataChanged, so callers must call notifyDataChanged after appending a page, or no further
 * request is made.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.newActivities.NewRideDetailsActivity;
import com.tornevo.cytevia.activities.newActivities.NewRideHistoryActivity;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.passenger.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewRideHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = NewRideHistoryAdapter.class.getName();
    public final List<RideInfo> rideInfos;
    /**
     * The spaces are part of the pattern, so a time renders as " 14:05 " and sits padded after the
     * date separator.
     */
    public final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(" HH:mm ", Locale.getDefault());
    /**
     * Blocks repeat load requests while one is pending; set in onBindViewHolder and cleared in
     * notifyDataChanged.
     */
    boolean loadingMore = false;
    /**
     * When false, binding the last row no longer calls the load listener; changed through
     * setMoreDataAvailable.
     */
    public boolean moreDataAvailable = true;
    public final int TYPE_ITEM = 0;
    public final int TYPE_LOAD = 1;
    public LoadMoreListener loadMoreListener;
    private DefaultActivity activity;
    /**
     * Read by the row click handler, which ignores taps while this is true.
     */
    private boolean navigating = false;


    public NewRideHistoryAdapter(DefaultActivity activity) {
        this.activity = activity;

        // The synchronized wrapper makes single calls such as add, get and size lock on the list.
        this.rideInfos = Collections.synchronizedList(new ArrayList<>());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "FUNCTION : onCreateViewHolder");
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types come from getItemViewType: 0 inflates a ride row, and any other value
        // inflates the shared loading row.
        if (viewType == TYPE_ITEM) {
            View v = inflater.inflate(R.layout.new_item_ride_history, parent, false);
            return new ViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.row_load, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "FUNCTION : onBindViewHolder");
        // Starts as the cash label, so a payment type not matched below still shows cash.
        String paymentText = activity.getString(R.string.payment_cash);
        try {
            // Example: with 10 rows, binding position 9 (9 >= 10 - 1) calls onLoadMore once,
            // provided more data is available and no request is pending.
            if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
                loadingMore = true;
                loadMoreListener.onLoadMore();
            }
            // Loading rows get no data bound, but they can still trigger the load request above.
            if (getItemViewType(position) == TYPE_ITEM) {
                final RideInfo rideInfo = rideInfos.get(position);
                ((ViewHolder) holder).lblPickupAddress.setText(rideInfo.getPickup().getAddress());
                ((ViewHolder) holder).lblDropoffAddress.setText(rideInfo.getDropoff().getAddress());
                // Each handled case sets the second-destination row's visibility itself, because a
                // recycled holder keeps what the previous ride left. A second destination shows
                // the first entry of the extra destinations list.
                switch (rideInfo.getRideType()) {
                    case ROUND_TRIP:
                        ((ViewHolder) holder).linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).lbl2ndDropoffAddress.setText(R.string.lbl_ride_ROUND_TRIP);
                        break;
                    case SECOND_DESTINATION:
                        ((ViewHolder) holder).linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).lbl2ndDropoffAddress.setText(rideInfo.getExtraDestinations().get(0).getDestinationAddress());
                        break;
                    case SINGLE:
                        ((ViewHolder) holder).linear2ndDropoffAddress.setVisibility(View.GONE);
                        break;
                }
                // Replaces the default cash label by payment type; an unmatched type keeps cash.
                switch (rideInfo.getPaymentInfo().getType()) {
                    case CASH:
                        paymentText = activity.getString(R.string.payment_cash);
                        break;
                    case CORPORATE:
                        paymentText = activity.getString(R.string.payment_corporate);
                        break;
                    case CREDIT:
                        paymentText = activity.getString(R.string.payment_credit);
                        break;
                    default:
                        break;
                }
                // Date rendering has its own try, so a failure there still lets the price be set
                // below. That price is the total cut to a long with thousands separators, e.g.
                // 125000.7 shows as "125,000".
                try {
                    ir.hamsaa.persiandatepicker.a.b_2 persianDate = new ir.hamsaa.persiandatepicker.a.b_2(rideInfo.getCreated());
                    ((ViewHolder) holder).lblDateTime.setText(persianDate.e() + " - " + TIME_FORMAT.format(new Date(rideInfo.getCreated())));
                    DefaultActivity.applyShabnamLightFont(Arrays.asList(((ViewHolder) holder).lblDateTime));
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                ((ViewHolder) holder).lblCost.setText(activity.getString(R.string.format_price_type,
                        String.format("%,d", (long) rideInfo.getPriceInfo().getTotal()), activity.getString(R.string.currency),
                        " - ", paymentText));

            }
        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, so the row keeps whatever text it
            // held before.
            Log.i(TAG, "FUNCTION : onBindViewHolder => Catch Error: " + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public final int getItemCount() {

        Log.i(TAG, "FUNCTION : getItemCount");
        return this.rideInfos != null ? this.rideInfos.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {

        Log.i(TAG, "FUNCTION : getItemViewType");
        // A row is a loading placeholder only when its type equals "load" exactly, with case
        // counted.
        return this.rideInfos.get(position).getType().equals("load") ? TYPE_LOAD : TYPE_ITEM;
    }

    public final void clearAll() {

        Log.i(TAG, "FUNCTION : clearAll");
        this.rideInfos.clear();
        // Going through notifyDataChanged also clears loadingMore, so the emptied list can request
        // its first page again.
        notifyDataChanged();
    }

    public final void add(RideInfo rideInfo) {

        Log.i(TAG, "FUNCTION : add");
        rideInfos.add(rideInfo);
        // Called with the index of the ride just appended, which is size minus one; loadingMore is
        // left as it was.
        b(rideInfos.size() - 1);
    }

    public final void setMoreDataAvailable(boolean moreDataAvailable) {

        Log.i(TAG, "FUNCTION : setMoreDataAvailable");
        // Only stores the flag; it takes effect the next time the last row is bound.
        this.moreDataAvailable = moreDataAvailable;
    }

    public final void notifyDataChanged() {

        Log.i(TAG, "FUNCTION : notifyDataChanged");
        notifyDataSetChanged();
        // Cleared after notifying, so the next bind of the last row may request another page.
        loadingMore = false;
    }

    /**
     * Holder for "load" rows; it has no fields and binds nothing.
     */
    static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the owner to fetch the next page, which should append rows and then call
     * notifyDataChanged.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Inner, not static, so the click handler can reach the adapter's activity, list and
     * navigating flag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.lblDateTime_new_item_ride_history)
        protected TextView lblDateTime;
        @BindView(R.id.lblCost_new_item_ride_history)
        protected TextView lblCost;
        @BindView(R.id.lbl2ndDropoffAddress_new_item_ride_history)
        protected TextView lbl2ndDropoffAddress;
        @BindView(R.id.lblDropoffAddress_new_item_ride_history)
        protected TextView lblDropoffAddress;
        @BindView(R.id.lblPickupAddress_new_item_ride_history)
        protected TextView lblPickupAddress;
        @BindView(R.id.linearRideInfo_new_item_ride_history)
        protected LinearLayout linearRideInfo;
        @BindView(R.id.linear2ndDropoffAddress_new_item_ride_history)
        protected LinearLayout linear2ndDropoffAddress;
        @BindView(R.id.linear_pickup_new_item_ride_history)
        protected LinearLayout linear_pickup;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields below from the row view.
            ButterKnife.bind(this, itemView);
        }

        @OnClick
        @Override
        public void onClick(View v) {

            // Taps are dropped while the activity reports itself debounced or while navigating is
            // true.
            if (activity.isDebounced() || navigating)
                return;

            // The cast needs the adapter to have been built with a NewRideHistoryActivity; any
            // other DefaultActivity throws ClassCastException here.
            NewRideHistoryActivity historyActivity = (NewRideHistoryActivity) activity;
            // The ride is read from the shared list at the index e() returns, so the list must
            // still hold that index when the tap arrives.
            RideInfo rideInfo = rideInfos.get(e());
            Log.i(NewRideHistoryActivity.TAG, "FUNCTION : showDetails");
            NewRideDetailsActivity.start(historyActivity, rideInfo);
        }
    }
}
