/*
 * Shows a passenger's credit transactions in a RecyclerView, using the same load-more scheme as
 * the ride history list. Binding the last position asks the listener for more rows unless a
 * request is pending or no more data exists, and notifyDataChanged clears the pending flag. Each
 * row shows a withdrawal or a deposit with its icon, a title mapped from the transaction type key,
 * a short ride number, and the date and time from a timestamp in seconds. Consecutive rows with
 * equal timestamps hide the second row's date header, and a tap hands the transaction to the host
 * activity.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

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

import com.tornevo.cytevia.activities.newActivities.NewPassengerCreditActivity;
import com.tornevo.cytevia.models.Transaction;
import com.tornevo.cytevia.passenger.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The pattern pads the time with spaces, e.g. " 09:30 ".
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(" HH:mm ", Locale.getDefault());
    public static String TAG = NewTransactionsAdapter.class.getName();
    public final List<Transaction> transactions;
    /**
     * Set when a page is requested and cleared in notifyDataChanged; while set, no further request
     * is made.
     */
    boolean loadingMore = false;
    public boolean moreDataAvailable = true;
    public final int TYPE_ITEM = 0;
    public final int TYPE_LOAD = 1;
    public LoadMoreListener loadMoreListener;
    private NewPassengerCreditActivity activity;


    public NewTransactionsAdapter(NewPassengerCreditActivity activity) {
        this.activity = activity;

        // Single calls such as add, get and size lock on the list through this wrapper.
        this.transactions = Collections.synchronizedList(new ArrayList<>());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A view type of 0 inflates a transaction row; any other value inflates the loading row.
        if (viewType == TYPE_ITEM) {
            View v = inflater.inflate(R.layout.new_row_transaction_item, parent, false);
            return new ViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.row_load, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder hodler, int position) {

        // Example: with 20 transactions, binding position 19 (19 >= 20 - 1) requests the next page
        // once, if more data is available and no request is pending.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_ITEM) {
            final Transaction transaction = transactions.get(position);
            // Collects the display title from getTransactionTitle for the title view.
            StringBuilder typeString = new StringBuilder();
            String ridenum;
            // Only ids longer than seven characters are cut to their last seven, e.g. "abc1234567"
            // shows "1234567". Null ids and ids of up to seven characters show " - ".
            if (transaction.getRide_id() != null && transaction.getRide_id().length() > 7)
                ridenum = transaction.getRide_id().substring(transaction.getRide_id().length() - 7);
            else ridenum = " - ";
            ((ViewHolder) hodler).rideNumberTv.setText(activity.getString(R.string.lbl_transaction_ridenumber) + " " + ridenum);
            String amount;
            // Only a positive withdrawal takes the withdrawal branch; every other transaction,
            // including one with both amounts zero, is shown as a deposit.
            if (transaction.getWithdraw() > 0) {
                ((ViewHolder) hodler).iv_type.setImageResource(R.drawable.shape_decrease_red);
                ((ViewHolder) hodler).transactionTypeTv.setText("کسر از اعتبار");
                // Thousands separators are added, e.g. a withdrawal of 25000 becomes "25,000"
                // followed by the currency text.
                amount = String.format("%,d", transaction.getWithdraw()) + " " + activity.getString(R.string.currency);
                typeString.append(getTransactionTitle(transaction.getTransaction_type()));
                ((ViewHolder) hodler).lblCost.setText(activity.getString(R.string.format_price, activity.getString(R.string.currency), (double) transaction.getWithdraw()));
            } else {
                ((ViewHolder) hodler).iv_type.setImageResource(R.drawable.shape_1142_1);
                ((ViewHolder) hodler).transactionTypeTv.setText("افزایش اعتبار");
                // The deposit amount uses the same format, e.g. 5000 becomes "5,000" plus the
                // currency text.
                amount = String.format("%,d", transaction.getDeposit()) + " " + activity.getString(R.string.currency);
                typeString.append(getTransactionTitle(transaction.getTransaction_type()));
            }
            ((ViewHolder) hodler).titleTv.setText(typeString);
            ((ViewHolder) hodler).lblCost.setText(amount);
            try {
                // The modified date is in seconds and is scaled to milliseconds for both the date
                // object and the time formatter, e.g. 90 becomes 90000.
                ir.hamsaa.persiandatepicker.a.b_2 persianDate = new ir.hamsaa.persiandatepicker.a.b_2(transaction.getModifiedDate() * 1000L);
                ((ViewHolder) hodler).dateTv.setText(persianDate.c());
                ((ViewHolder) hodler).timeTv.setText(TIME_FORMAT.format(new Date(transaction.getModifiedDate() * 1000L)));
                // The font is applied to the date view on every bind.
                NewPassengerCreditActivity.applyBYekanFont(Arrays.asList(((ViewHolder) hodler).dateTv));

                // A row hides its header and divider when the previous transaction has exactly the
                // same timestamp in seconds, and shows them otherwise. Both branches set
                // visibility because holders are recycled. If the previous entry is null,
                // visibility is left as it was.
                if (position > 0 && transactions.get(position - 1) != null) {
                    if (transactions.get(position - 1).getModifiedDate() == transaction.getModifiedDate()) {
                        ((ViewHolder) hodler).headerLL.setVisibility(View.GONE);
                        ((ViewHolder) hodler).dottedDeviderImv.setVisibility(View.GONE);
                        // Logs each row whose header was hidden.
                        Log.e(TAG, "invisible position : " + position);
                    } else {
                        ((ViewHolder) hodler).headerLL.setVisibility(View.VISIBLE);
                        ((ViewHolder) hodler).dottedDeviderImv.setVisibility(View.VISIBLE);
                    }
                } else if (position == 0) {
                    // a recycled holder may still have its header hidden
                    ((ViewHolder) hodler).headerLL.setVisibility(View.VISIBLE);
                    ((ViewHolder) hodler).dottedDeviderImv.setVisibility(View.VISIBLE);
                }
                // Logs each bound transaction with its position.
                Log.e(TAG, position + " ==> " + transactions.get(position));
            } catch (Exception e) {
                // A failure in the date or header step is only logged; title, ride number and
                // amount are already set by then.
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // Maps a transaction type key to its display text; the last matching key wins
    private String getTransactionTitle(String type) {
        // A null type is treated as a direct top-up and shows that label.
        if (type == null)
            type = "DIRECT_TOPUP";
        // The original key is kept because type is overwritten as matches are found; every check
        // compares key, so display text set earlier cannot match a later check.
        final String key = type;
        // Comparisons ignore case, so "bank_gateway" also matches.
        if (key.equalsIgnoreCase("BANK_GATEWAY")) {
            type = activity.getString(R.string.BANK_GATEWAY);
        }
        if (key.equalsIgnoreCase("RIDE_CREDIT")) {
            type = activity.getString(R.string.RIDE_CREDIT);
        }
        if (key.equalsIgnoreCase("RIDE_CREDIT_COUPON")) {
            type = activity.getString(R.string.RIDE_CREDIT_COUPON);
        }
        if (key.equalsIgnoreCase("RIDE_CREDIT_SHARE_MASTER_INCOME")) {
            type = activity.getString(R.string.RIDE_CREDIT_SHARE_MASTER_INCOME);
        }
        if (key.equalsIgnoreCase("RIDE_CREDIT_SHARE_CONTROLLER_SHARE")) {
            type = activity.getString(R.string.RIDE_CREDIT_SHARE_CONTROLLER_SHARE);
        }
        if (key.equalsIgnoreCase("RIDE_CASH_COUPON")) {
            type = activity.getString(R.string.RIDE_CASH_COUPON);
        }
        if (key.equalsIgnoreCase("RIDE_CASH_SHARE_MASTER_INCOME")) {
            type = activity.getString(R.string.RIDE_CASH_SHARE_MASTER_INCOME);
        }
        if (key.equalsIgnoreCase("RIDE_CASH_SHARE_CONTROLLER_SHARE")) {
            type = activity.getString(R.string.RIDE_CASH_SHARE_CONTROLLER_SHARE);
        }
        if (key.equalsIgnoreCase("SHARE_MASTER_INCOME")) {
            type = activity.getString(R.string.SHARE_MASTER_INCOME);
        }
        if (key.equalsIgnoreCase("SHARE_CONTROLLER")) {
            type = activity.getString(R.string.SHARE_CONTROLLER);
        }
        if (key.equalsIgnoreCase("COUPON_REDEEM")) {
            type = activity.getString(R.string.COUPON_REDEEM);
        }
        if (key.equalsIgnoreCase("DIRECT_TOPUP")) {
            type = activity.getString(R.string.DIRECT_TOPUP);
        }
        if (key.equalsIgnoreCase("DRIVER_SETTLE")) {
            type = activity.getString(R.string.DRIVER_SETTLE);
        }
        if (key.equalsIgnoreCase("REVERSE_RIDE_CREDIT")) {
            type = activity.getString(R.string.REVESE_RIDE_CREDIT);
        }
        if (key.equalsIgnoreCase("REVERSE_RIDE_CASH_COUPON")) {
            type = activity.getString(R.string.REVESE_RIDE_CASH_COUPON);
        }
        if (key.equalsIgnoreCase("REVERSE_SHARE_MASTER_INCOME")) {
            type = activity.getString(R.string.REVESE_SHARE_MASTER_INCOME);
        }
        if (key.equalsIgnoreCase("REVERSE_SHARE_CONTROLLER")) {
            type = activity.getString(R.string.REVESE_SHARE_CONTROLLER);
        }
        if (key.equalsIgnoreCase("REVERSE_COUPON_REDEEM")) {
            type = activity.getString(R.string.REVESE_COUPON_REDEEM);
        }
        // From here on the label is fixed literal text rather than a string resource.
        if (key.equalsIgnoreCase("CORRECTION_SETTLE")) {
            type = "تصحیح سند تسویه حساب";
        }
        if (key.equalsIgnoreCase("PROMOTION_RIDE_REDEEM")) {
            type = " درآمد مازاد";
        }
        if (key.equalsIgnoreCase("REVERSE_PROMOTION_RIDE_REDEEM")) {
            type = "برگشت از درآمد مازاد";
        }
        // REVERSE_RIDE_CASH_COUPON is checked a second time; since the last match wins, this
        // literal replaces the resource chosen earlier.
        if (key.equalsIgnoreCase("REVERSE_RIDE_CASH_COUPON")) {
            type = "برگشت از افزایش کوپن به اعتبار";
        }
        if (key.equalsIgnoreCase("REVERSE_TRANSACTION")) {
            type = " برگشت تراکنش";
        }
        if (key.equalsIgnoreCase("RIDE_CORPORATE")) {
            type = "پرداخت از طریق سازمان";
        }
        if (key.equalsIgnoreCase("PURCHASE")) {
            type = "پرداخت کرایه تاکسی";
        }
        if (key.equalsIgnoreCase("REVERSE_PURCHASE")) {
            type = "بازگشت اعتبار";
        }

        // An unmatched key comes back unchanged, e.g. "FOO" is shown as "FOO".
        return type;
    }

    @Override
    public final int getItemCount() {

        return this.transactions != null ? this.transactions.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {

        // A row counts as a loading placeholder only when its type equals "load" exactly.
        return this.transactions.get(position).getType().equals("load") ? TYPE_LOAD : TYPE_ITEM;
    }

    public final void notifyDataChanged() {

        notifyDataSetChanged();
        // Cleared after notifying, so the next bind of the last row may request another page.
        loadingMore = false;
    }

    /**
     * Implemented by the owner to fetch the next page; the owner should append rows and then call
     * notifyDataChanged.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holder for "load" rows; it has no fields and nothing is bound to it.
     */
    static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner, not static, so the click handler can reach the adapter's activity and transaction
     * list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title_tv_new_transaction_adapter)
        protected TextView titleTv;
        @BindView(R.id.tv_transaction_type_new_transaction_adapter)
        protected TextView transactionTypeTv;
        @BindView(R.id.ride_number_tv_new_transaction_adapter)
        protected TextView rideNumberTv;
        @BindView(R.id.date_tv_new_transaction_adapter)
        protected TextView dateTv;
        @BindView(R.id.time_tv_new_transaction_adapter)
        protected TextView timeTv;
        @BindView(R.id.lblCost)
        protected TextView lblCost;
        @BindView(R.id.iv_type)
        protected ImageView iv_type;
        @BindView(R.id.dotted_devider_imv_new_transaction_adapter1)
        protected ImageView dottedDeviderImv;
        @BindView(R.id.header_ll_new_transaction_adapter)
        protected LinearLayout headerLL;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields above from the row view.
            ButterKnife.bind(this, itemView);
        }


        @OnClick
        @Override
        public void onClick(View v) {

            // Taps are dropped while the activity reports itself debounced.
            if (activity.isDebounced())
                return;
            int position = e();
            // NO_POSITION (-1) from e() ends the tap early, so the list is never read with it.
            if (position == RecyclerView.NO_POSITION)
                return;
            // The activity receives the transaction object itself, not its position.
            activity.onTransactionSelected(transactions.get(position));
        }
    }
}
