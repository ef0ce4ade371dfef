/*
 * Shows each transaction as one line of text. The line holds a digit-grouped amount, a fixed
 * withdraw or deposit phrase around it, and a readable label for the transaction type. getView
 * builds the line from the item's fields, and translateType maps type codes to string resources.
 */
package com.teldania.nekso.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldania.nekso.R;
import com.teldania.nekso.models.Transaction;
import com.teldania.nekso.utils.Functions;

import java.util.ArrayList;

public class TransactionsAdapter extends ArrayAdapter<Transaction> {

    Context context;
    ArrayList<Transaction> items;

    /**
     * The resource id goes to the superclass, but getView inflates its own layout for every new
     * row.
     */
    public TransactionsAdapter(final Context context, final int resource, final ArrayList<Transaction> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View row = convertView;
        WeatherHolder holder;

        // A holder caches the text view, so recycled rows skip findViewById and the font setup.
        if (row == null) {
            final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.select_dialog_item_material, parent, false);
            holder = new WeatherHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.progressPickup);

            holder.txtTitle.setTypeface(Functions.getTypeFace("fonts/iran_sans_light.ttf"));

            row.setTag(holder);
        } else {
            holder = (WeatherHolder) row.getTag();
        }

        final Transaction item = getItem(position);

        final String Message;
        // A withdraw above zero picks the withdraw phrase. Otherwise the deposit amount is shown,
        // which includes the case where both are zero. The amount is turned into text, parsed as a
        // long and formatted with %,d, so 1500000 shows as 1,500,000 where the default locale
        // groups digits with commas.
        if (item.getWithdraw() > 0) {
            final String NumStr = String.format("%,d", Long.parseLong("" + item.getWithdraw()));
            Message = "\u06a9\u0633\u0631 " + NumStr + " \u0631\u06cc\u0627\u0644 \u0628\u0627\u0628\u062a " + translateType(item.getTransaction_type());
        } else {
            final String NumStr = String.format("%,d", Long.parseLong("" + item.getDeposit()));
            Message = "\u0627\u0641\u0632\u0627\u06cc\u0634 " + NumStr + " \u0631\u06cc\u0627\u0644 \u0628\u0627\u0628\u062a " + translateType(item.getTransaction_type());
        }

        holder.txtTitle.setText(Message);
        return row;
    }

    /**
     * Compares the code to each known type, ignoring case, and returns that type's string
     * resource. A code matching none of them comes back unchanged. Every check runs even after a
     * match, but the type names all differ, so at most one check assigns.
     */
    private String translateType(final String transaction_type) {
        String retValue = transaction_type;

        // a missing type counts as a direct top-up
        final String type = transaction_type == null ? "DIRECT_TOPUP" : transaction_type;

        if (type.equalsIgnoreCase("BANK_GATEWAY"))
            retValue = context.getString(R.string.BANK_GATEWAY);

        if (type.equalsIgnoreCase("RIDE_CREDIT"))
            retValue = context.getString(R.string.RIDE_CREDIT);

        if (type.equalsIgnoreCase("RIDE_CREDIT_COUPON"))
            retValue = context.getString(R.string.RIDE_CREDIT_COUPON);

        if (type.equalsIgnoreCase("RIDE_CREDIT_SHARE_MASTER_INCOME"))
            retValue = context.getString(R.string.RIDE_CREDIT_SHARE_MASTER_INCOME);

        if (type.equalsIgnoreCase("RIDE_CREDIT_SHARE_CONTROLLER_SHARE"))
            retValue = context.getString(R.string.RIDE_CREDIT_SHARE_CONTROLLER_SHARE);

        if (type.equalsIgnoreCase("RIDE_CASH_COUPON"))
            retValue = context.getString(R.string.RIDE_CASH_COUPON);

        if (type.equalsIgnoreCase("RIDE_CASH_SHARE_MASTER_INCOME"))
            retValue = context.getString(R.string.RIDE_CASH_SHARE_MASTER_INCOME);

        if (type.equalsIgnoreCase("RIDE_CASH_SHARE_CONTROLLER_SHARE"))
            retValue = context.getString(R.string.RIDE_CASH_SHARE_CONTROLLER_SHARE);

        if (type.equalsIgnoreCase("COUPON_REDEEM"))
            retValue = context.getString(R.string.COUPON_REDEEM);

        if (type.equalsIgnoreCase("DIRECT_TOPUP"))
            retValue = context.getString(R.string.DIRECT_TOPUP);

        return retValue;
    }

    /**
     * Holds the row's single text view for reuse.
     */
    static class WeatherHolder {
        TextView txtTitle;
    }
}
