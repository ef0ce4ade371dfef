/*
 * Shows a paged transaction history in a RecyclerView. An item whose type is "load" gets a
 * placeholder row; every other item shows a title, amount, ride number, Persian date and time.
 * Binding the last position asks the load-more listener for the next page, and isLoading blocks
 * further requests until notifyDataChanged runs (clearAll, addAll and remove call it). addAll
 * stops paging when a page holds fewer than 10 items. Row clicks go through the ViewHolder to the
 * owning activity, which also supplies strings, a typeface and a double-click check.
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

import com.tornevo.cytevia.R;
import com.tornevo.cytevia.activities.newActivities.NewPassengerCreditActivity;
import com.tornevo.cytevia.models.Transaction;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Non-static inner class so that onClick can reach the adapter's mActivity and mTransaction.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title_tv_new_transaction_adapter)
        protected TextView titleTv;
        @BindView(R.id.date_tv_new_transaction_adapter)
        protected TextView dateTv;
        @BindView(R.id.lblCost)
        protected TextView lblCost;
        @BindView(R.id.tv_transaction_type_new_transaction_adapter)
        protected TextView transactionTypeTv;
        @BindView(R.id.iv_type)
        protected ImageView iv_type;
        @BindView(R.id.ride_number_tv_new_transaction_adapter)
        protected TextView rideNumberTv;
        @BindView(R.id.time_tv_new_transaction_adapter)
        protected TextView timeTv;
        @BindView(R.id.header_ll_new_transaction_adapter)
        protected LinearLayout headerLL;
        @BindView(R.id.dotted_devider_imv_new_transaction_adapter1)
        protected ImageView dottedDeviderImv;


        public ViewHolder(View view) {
            super(view);
            // Fills the annotated fields through the binding class. A missing view id throws at
            // this point.
            ButterKnife.bind(this, view);
        }


        @Override
        @OnClick(R.id.crdItem_new_transaction_adapter)
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while the item is being removed or is not laid
            // out yet. Checking for it avoids calling get(-1).
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && !mActivity.isDoubleClick()) {
                mActivity.showRideDetailsHistoryActivity(mTransaction.get(position));
            }
        }
    }


    /**
     * Has no bound fields, so onBindViewHolder leaves it untouched.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemViewLoad) {
            super(itemViewLoad);
        }
    }


    /**
     * The synchronized wrapper locks each single list call. A sequence of calls, such as a size
     * check followed by get, is not locked as one unit.
     */
    private final List<Transaction> mTransaction = Collections.synchronizedList(new ArrayList<Transaction>());
    public static String TAG = NewTransactionsAdapter.class.getName();
    private NewPassengerCreditActivity mActivity;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading stays true from an onLoadMore request until notifyDataChanged. Once
     * isMoreDataAvailable is false, paging stays off until setMoreDataAvailable(true) is called.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    /**
     * These values are returned by getItemViewType and chosen between in onCreateViewHolder.
     */
    public final int TYPE_TRANSACTION = 0;
    public final int TYPE_LOAD = 1;
    /**
     * A single static formatter shared by all rows. The pattern adds spaces around the time, for
     * example " 14:05 ".
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(" HH:mm ", Locale.getDefault());


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public NewTransactionsAdapter(NewPassengerCreditActivity mActivity) {
        this.mActivity = mActivity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TRANSACTION) {
            View view = layoutInflater.inflate(R.layout.new_row_transaction_item, parent, false);
            return new ViewHolder(view);
        } else {
            View Loadview = layoutInflater.inflate(R.layout.row_load, parent, false);
            return new LoadHolder(Loadview);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Fires only when the last item is bound. With 25 items, binding position 24 calls
        // onLoadMore and sets isLoading, so binding it again does not send a second request.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_TRANSACTION:
                Transaction transaction = mTransaction.get(position);
                StringBuilder title = new StringBuilder();
                String ride_number = " - ";
                // Keeps the last 7 characters of the ride id, so "1234567890" becomes "4567890". A
                // null id, or one of 7 characters or fewer, shows " - " instead.
                if (transaction.getRide_id() != null && transaction.getRide_id().length() > 7) {
                    ride_number = transaction.getRide_id().substring(transaction.getRide_id().length() - 7);
                }
                String cost = "";


                ((ViewHolder) holder).rideNumberTv.setText(mActivity.getString(R.string.lbl_transaction_ridenumber) + " " + ride_number);

                // A positive withdraw marks the row as a debit. Anything else, including zero in
                // both fields, is shown as a deposit.
                if (transaction.getWithdraw() > 0) {
                    ((ViewHolder) holder).iv_type.setImageResource(R.drawable.shape_decrease_red);
                    ((ViewHolder) holder).transactionTypeTv.setText("کسر از اعتبار");
                    // "%,d" groups digits using the default locale, so 150000 becomes "150,000"
                    // followed by the currency string.
                    cost = String.format("%,d", transaction.getWithdraw()) + " " + mActivity.getString(R.string.currency);
                    title.append(translateType(transaction.getTransaction_type()));
                    ((ViewHolder) holder).lblCost.setText(mActivity.getString(R.string.format_price, mActivity.getString(R.string.currency), (double) transaction.getWithdraw()));
                } else {
                    ((ViewHolder) holder).iv_type.setImageResource(R.drawable.shape_1142_1);
                    ((ViewHolder) holder).transactionTypeTv.setText("افزایش اعتبار");
                    cost = String.format("%,d", transaction.getDeposit()) + " " + mActivity.getString(R.string.currency);
                    title.append(translateType(transaction.getTransaction_type()));
                }
                ((ViewHolder) holder).titleTv.setText(title);
                ((ViewHolder) holder).lblCost.setText(cost);
                try{
                    // Multiplying by the 1000L literal turns the stored seconds into milliseconds
                    // using long arithmetic.
                    PersianCalendar calendar = new PersianCalendar(transaction.getModifiedDate() * 1000L);
                    ((ViewHolder) holder).dateTv.setText(calendar.getPersianLongDate());
                    ((ViewHolder) holder).timeTv.setText(DATE_FORMAT.format(new Date(transaction.getModifiedDate()*1000L)));
                    mActivity.setViewElementsTypeFaceBYekan(Arrays.asList(((ViewHolder) holder).dateTv));
                    // Hide the date header when the previous item has the same date
                    if(position>=1){
                        if(mTransaction.get(position-1)!=null){
                            // Compares whole timestamps, not calendar days. Values of 1000 and
                            // 1060 fall on the same day yet both rows keep their header.
                            // Visibility is set in both branches because recycled holders keep
                            // what an earlier row set.
                            if(mTransaction.get(position-1).getModifiedDate()==transaction.getModifiedDate()){
                                ((ViewHolder) holder).headerLL.setVisibility(View.GONE);
                                ((ViewHolder) holder).dottedDeviderImv.setVisibility(View.GONE);
                                Log.e(TAG,"invisible position : "+position);
                            }else{
                                ((ViewHolder) holder).headerLL.setVisibility(View.VISIBLE);
                                ((ViewHolder) holder).dottedDeviderImv.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        ((ViewHolder) holder).headerLL.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).dottedDeviderImv.setVisibility(View.VISIBLE);
                    }
                    Log.e(TAG,position+" ==> "+mTransaction.get(position));
                }catch (Exception e){
                    // Any failure in the date block is logged and the row is left with its earlier
                    // fields already set.
                    Log.e(TAG,e.getMessage());
                    e.printStackTrace();
                }

                break;
            case TYPE_LOAD:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // mTransaction is final and initialised at construction, so the count is simply the list
        // size.
        return mTransaction != null ? mTransaction.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must have a non-null type; otherwise equals throws while RecyclerView asks
        // for the view type.
        if (mTransaction.get(position).getType().equals("load")) {
            return TYPE_LOAD;
        }
        return TYPE_TRANSACTION;
    }

    public void clearAll() {
        // notifyDataChanged also resets isLoading, so paging can start again once the caller sets
        // more data as available.
        mTransaction.clear();
        notifyDataChanged();
    }

    public void addAll(ArrayList<Transaction> data) {
        // Adding an empty page changes nothing but marks the end. A page of 7 items is appended
        // and then also marks the end, because 7 is below 10.
        if (data.size() > 0) {
            mTransaction.addAll(data);
        } else {
            setMoreDataAvailable(false);
        }
        if (data.size() < 10) {
            setMoreDataAvailable(false);
        }
        // Always runs, even for an empty page, so an onLoadMore request that is still pending gets
        // released.
        notifyDataChanged();
    }

    public void add(Transaction item) {
        // Notifies a single insertion. Unlike the other mutators, it does not reset isLoading.
        mTransaction.add(item);
        notifyItemInserted(mTransaction.size() - 1);
    }

    public void remove() {
        // Removes only the last entry and does nothing on an empty list.
        if (mTransaction.size() > 0) {
            mTransaction.remove(mTransaction.size() - 1);
            notifyDataChanged();
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Reset after notifying, so that binding the new last row can request the following page.
        isLoading = false;

    }


    // Maps a transaction type code to its localized label
    private String translateType(String type) {
        // A null type is labelled the same way as DIRECT_TOPUP.
        if (type == null) {
            type = "DIRECT_TOPUP";
        }
        // Each line compares without regard to case and replaces result only on a match.
        // "bank_gateway" gets the BANK_GATEWAY string, while an unknown code such as "FOO" is
        // returned as it is.
        String result = type;
        result = type.equalsIgnoreCase("BANK_GATEWAY") ? mActivity.getString(R.string.BANK_GATEWAY) : result;
        result = type.equalsIgnoreCase("RIDE_CREDIT") ? mActivity.getString(R.string.RIDE_CREDIT) : result;
        result = type.equalsIgnoreCase("RIDE_CREDIT_COUPON") ? mActivity.getString(R.string.RIDE_CREDIT_COUPON) : result;
        result = type.equalsIgnoreCase("RIDE_CREDIT_SHARE_MASTER_INCOME") ? mActivity.getString(R.string.RIDE_CREDIT_SHARE_MASTER_INCOME) : result;
        result = type.equalsIgnoreCase("RIDE_CREDIT_SHARE_CONTROLLER_SHARE") ? mActivity.getString(R.string.RIDE_CREDIT_SHARE_CONTROLLER_SHARE) : result;
        result = type.equalsIgnoreCase("RIDE_CASH_COUPON") ? mActivity.getString(R.string.RIDE_CASH_COUPON) : result;
        result = type.equalsIgnoreCase("RIDE_CASH_SHARE_MASTER_INCOME") ? mActivity.getString(R.string.RIDE_CASH_SHARE_MASTER_INCOME) : result;
        result = type.equalsIgnoreCase("RIDE_CASH_SHARE_CONTROLLER_SHARE") ? mActivity.getString(R.string.RIDE_CASH_SHARE_CONTROLLER_SHARE) : result;
        result = type.equalsIgnoreCase("SHARE_MASTER_INCOME") ? mActivity.getString(R.string.SHARE_MASTER_INCOME) : result;
        result = type.equalsIgnoreCase("SHARE_CONTROLLER") ? mActivity.getString(R.string.SHARE_CONTROLLER) : result;
        result = type.equalsIgnoreCase("COUPON_REDEEM") ? mActivity.getString(R.string.COUPON_REDEEM) : result;
        result = type.equalsIgnoreCase("DIRECT_TOPUP") ? mActivity.getString(R.string.DIRECT_TOPUP) : result;
        result = type.equalsIgnoreCase("DRIVER_SETTLE") ? mActivity.getString(R.string.DRIVER_SETTLE) : result;
        result = type.equalsIgnoreCase("REVERSE_RIDE_CREDIT") ? mActivity.getString(R.string.REVESE_RIDE_CREDIT) : result;
        result = type.equalsIgnoreCase("REVERSE_RIDE_CASH_COUPON") ? mActivity.getString(R.string.REVESE_RIDE_CASH_COUPON) : result;
        result = type.equalsIgnoreCase("REVERSE_SHARE_MASTER_INCOME") ? mActivity.getString(R.string.REVESE_SHARE_MASTER_INCOME) : result;
        result = type.equalsIgnoreCase("REVERSE_SHARE_CONTROLLER") ? mActivity.getString(R.string.REVESE_SHARE_CONTROLLER) : result;
        result = type.equalsIgnoreCase("REVERSE_COUPON_REDEEM") ? mActivity.getString(R.string.REVESE_COUPON_REDEEM) : result;
        return result;
    }

}
