/*
 * A RecyclerView adapter for a paged ride history, where each RideInfo entry becomes either a ride
 * row or a loading row, depending on whether its type is "load". When the last row is bound,
 * onLoadMore is called once; isLoading blocks repeat calls until notifyDataChanged clears it.
 * addAll appends a page and decides whether more pages remain. Tapping a ride row passes that ride
 * to NewRideHistoryActivity.showDetails. Binding, paging and clicks all read the same mRidesInfo
 * list.
 */
package com.tornevo.cytevia.adapters.newAdapters;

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

import com.tornevo.cytevia.R;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.newActivities.NewRideHistoryActivity;
import com.tornevo.cytevia.models.ExtraDestination;
import com.tornevo.cytevia.models.RideInfo;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewRideHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = NewRideHistoryAdapter.class.getName();
    /**
     * Holds only the 24-hour time, with padding spaces; the date part of the label comes from
     * PersianCalendar in onBindViewHolder.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(" HH:mm ", Locale.getDefault());
    /**
     * Every single list call is synchronized on the wrapper. Ride and load entries share this one
     * list, so positions here are adapter positions.
     */
    private final List<RideInfo> mRidesInfo = Collections.synchronizedList(new ArrayList<RideInfo>());
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading is set when onLoadMore fires and is cleared by notifyDataChanged.
     * isMoreDataAvailable turns false after an empty or short page, which stops further onLoadMore
     * calls.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    /**
     * These are the values getItemViewType returns and onCreateViewHolder checks.
     */
    public final int TYPE_RIDE = 0;
    public final int TYPE_LOAD = 1;

    private DefaultActivity mActivity;
    private boolean isCreatedFromReservationActivity = false;

    public NewRideHistoryAdapter(DefaultActivity activity) {
        this.mActivity = activity;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "FUNCTION : onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any view type other than TYPE_RIDE gets the loading row layout.
        if (viewType == TYPE_RIDE) {
            View view = inflater.inflate(R.layout.new_item_ride_history, parent, false);
            return new ViewHolder(view);
        } else
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "FUNCTION : onBindViewHolder");
        // The cash label is the default when the payment type matches none of the cases below.
        String _paymentType = mActivity.getString(R.string.payment_cash);
        try {

            // getItemCount() - 1 is the last position. With 10 entries, binding position 9 calls
            // onLoadMore once, and later binds of position 9 skip the call while isLoading stays
            // true.
            if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }


            // Loading rows need no data, so nothing is bound for them.
            if (getItemViewType(position) == TYPE_RIDE) {

                RideInfo rideInfo = mRidesInfo.get(position);

                ((ViewHolder) holder).lblPickupAddress.setText(rideInfo.getPickup().getAddress());
                ((ViewHolder) holder).lblDropoffAddress.setText(rideInfo.getDropoff().getAddress());


                // Holders are reused for different rides, so the second-destination row's
                // visibility is set again on each bind.
                switch (rideInfo.getRideType()) {

                    case SINGLE:
                        ((ViewHolder) holder).linear2ndDropoffAddress.setVisibility(View.GONE);
                        break;
                    // Only the first extra destination's address is shown.
                    case SECOND_DESTINATION:
                        ((ViewHolder) holder).linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).lbl2ndDropoffAddress.setText(((ExtraDestination) rideInfo.getExtraDestinations().get(0)).getDestinationAddress());
                        break;
                    // A round trip shows a fixed label in place of a second address.
                    case ROUND_TRIP:
                        ((ViewHolder) holder).linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).lbl2ndDropoffAddress.setText(R.string.lbl_ride_ROUND_TRIP);
                        break;
                    default:
                        break;
                }
                // The chosen label ends the cost text. The total is cast to long and grouped with
                // "%,d", so 125000.0 becomes "125,000" with the default locale's grouping
                // separator.
                switch (rideInfo.getPaymentInfo().getType()) {
                    case CASH:
                        _paymentType = mActivity.getString(R.string.payment_cash);
                        break;
                    case CREDIT:
                        _paymentType = mActivity.getString(R.string.payment_credit);
                        break;
                    case CORPORATE:
                        _paymentType = mActivity.getString(R.string.payment_corporate);
                        break;

                }

                // A failure while building the date is caught here, so the cost label is still
                // filled.
                try {
                    // getCreated() is used as epoch milliseconds for both the Persian date and the
                    // Date passed to DATE_FORMAT.
                    PersianCalendar persianCalendar = new PersianCalendar(rideInfo.getCreated());
                    ((ViewHolder) holder).lblDateTime.setText(persianCalendar.getPersianShortDate() + " - " + DATE_FORMAT.format(new Date(rideInfo.getCreated())));
                    mActivity.setViewElementsTypeFaceShabnamLight(Arrays.asList(new View[]{((ViewHolder) holder).lblDateTime}));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((ViewHolder) holder).lblCost.setText(mActivity.getString(R.string.format_price_type, String.format("%,d", (long) rideInfo.getPriceInfo().getTotal()), mActivity.getString(R.string.currency), " - ", _paymentType));

            }
        } catch (Exception e) {
            // Any other exception while binding, such as a missing pickup, is logged, and the row
            // stays partly bound.
            Log.i(TAG, "FUNCTION : onBindViewHolder => Catch Error: " + e.toString());

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        Log.i(TAG, "FUNCTION : getItemCount");
        // The count includes loading entries, because they live in the same list.
        return mRidesInfo != null ? mRidesInfo.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Log.i(TAG, "FUNCTION : getItemViewType");
        // Only a type equal to "load" gives a loading row; everything else is shown as a ride.
        return mRidesInfo.get(position).getType().equals("load") ? TYPE_LOAD : TYPE_RIDE;
    }

    /**
     * Clearing resets isLoading through notifyDataChanged but leaves isMoreDataAvailable
     * unchanged.
     */
    public void clearAll() {
        Log.i(TAG, "FUNCTION : clearAll");
        mRidesInfo.clear();
        notifyDataChanged();
    }

    public void addAll(List<RideInfo> rideInfos) {
        Log.i(TAG, "FUNCTION : addAll");
        // When more data is expected and the new page is smaller than the current list, the
        // current last entry is dropped before appending. For example, with 11 entries and a page
        // of 5, entry 10 is removed, 5 are added, and paging stops because 5 < 10. An empty
        // current list never matches, since no size is below 0.
        if (rideInfos.size() < mRidesInfo.size() & isMoreDataAvailable)
            mRidesInfo.remove(mRidesInfo.size() - 1);
        // An empty page adds nothing and stops paging.
        if (rideInfos.size() > 0)
            mRidesInfo.addAll(rideInfos);
        else
            // has no more data
            setMoreDataAvailable(false);
        // a page smaller than 10 items is the last one
        if (rideInfos.size() < 10)
            setMoreDataAvailable(false);

        // Also clears isLoading, so the next bind of the last row can request another page.
        notifyDataChanged();
    }

    public void add(RideInfo rideInfo) {
        Log.i(TAG, "FUNCTION : add");
        mRidesInfo.add(rideInfo);
        // Notifies a single insertion; isLoading is left as it was.
        notifyItemInserted(mRidesInfo.size() - 1);

    }

    /**
     * Removes the last entry if there is one; it still refreshes and clears isLoading when the
     * list is empty.
     */
    public void remove() {
        Log.i(TAG, "FUNCTION : remove");
        if (mRidesInfo.size() > 0)
            mRidesInfo.remove(mRidesInfo.size() - 1);
        notifyDataChanged();
    }

    /**
     * Changes only the flag, with no refresh; it takes effect on the next bind of the last row.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        Log.i(TAG, "FUNCTION : setMoreDataAvailable");
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notify data changes to recyclerView and also set isLoading to false*/
    public void notifyDataChanged() {
        Log.i(TAG, "FUNCTION : notifyDataChanged");
        notifyDataSetChanged();
        // Until this runs, no bind calls onLoadMore again.
        isLoading = false;
    }

    /* load more listener interface*/
    public interface OnLoadMoreListener {
        /**
         * Called from onBindViewHolder when the last row is bound while more data is expected.
         */
        void onLoadMore();
    }

    /**
     * An inner, non-static class, so clicks can reach mActivity and mRidesInfo.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.lblDateTime_new_item_ride_history)
        protected TextView lblDateTime;

        @BindView(R.id.lblCost_new_item_ride_history)
        protected TextView lblCost;

        @BindView(R.id.linear2ndDropoffAddress_new_item_ride_history)
        protected LinearLayout linear2ndDropoffAddress;

        @BindView(R.id.lbl2ndDropoffAddress_new_item_ride_history)
        protected TextView lbl2ndDropoffAddress;

        @BindView(R.id.lblPickupAddress_new_item_ride_history)
        protected TextView lblPickupAddress;

        @BindView(R.id.lblDropoffAddress_new_item_ride_history)
        protected TextView lblDropoffAddress;

        @BindView(R.id.linearRideInfo_new_item_ride_history)
        protected LinearLayout linearRideInfo;

        @BindView(R.id.linear_pickup_new_item_ride_history)
        protected LinearLayout linear_pickup;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and wires the @OnClick views of this row.
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.crdItem_new_item_ride_history, R.id.linearRideInfo_new_item_ride_history})
        @Override
        public void onClick(View view) {
            // Clicks are ignored on a double click, when the reservation flag is set, or while the
            // holder has no adapter position during layout changes. mActivity must be a
            // NewRideHistoryActivity for the cast below.
            if (mActivity.isDoubleClick()) return;
            if (isCreatedFromReservationActivity) return;
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            ((NewRideHistoryActivity) mActivity).showDetails(mRidesInfo.get(getAdapterPosition()));
        }
    }

    /**
     * Holds the inflated loading row; nothing is bound to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
