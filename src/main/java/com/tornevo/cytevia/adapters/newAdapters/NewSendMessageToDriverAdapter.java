/*
 * An ArrayAdapter that lists message strings, each with a radio button, and allows one choice
 * tracked by selectedPosition. Tapping a row's radio button or its text records that position,
 * passes the string to the listener and refreshes the list, so only that row shows as checked. Row
 * views are reused, and a MyHolder stored in each view's tag caches the lookups of its text and
 * radio views.
 */
package com.tornevo.cytevia.adapters.newAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tornevo.cytevia.R;

import java.util.ArrayList;

public class NewSendMessageToDriverAdapter extends ArrayAdapter<String> {

    Context context;
    /**
     * This is the same list passed to the superclass, which getItem reads.
     */
    ArrayList<String> coupons;
    /**
     * Called on every tap, so it must not be null.
     */
    private final OnItemSelectedListener selectedListener;
    public interface OnItemSelectedListener{
        public void onSelectedItemClick(String message);
    }
    public interface OnItemDeleteListener{
        public void onDeletedItemClick(String message);
    }
    /**
     * -1 matches no row, so no radio button starts out checked.
     */
    public int selectedPosition = -1;
    private boolean showRadio = true;

    public NewSendMessageToDriverAdapter(Context context, ArrayList<String> message, OnItemSelectedListener _selectedListener) {
        super(context, 0, message);
        this.context = context;
        this.coupons = message;
        this.selectedListener = _selectedListener;
    }

    @Override
    public View getView(final int _position, View convertView, ViewGroup parent) {

        // A row view and its holder are made only when there is no reused view; the holder is
        // stored in the view's tag.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.new_send_message_to_driver_item, parent, false);
            MyHolder holder = new MyHolder();

            holder.tv_token = (TextView) convertView.findViewById(R.id.tv_token);
            holder.rb_selected_coupon = (RadioButton) convertView.findViewById(R.id.rb_selected_coupon);

            // The font is loaded from assets once per newly inflated row.
            holder.tv_token.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_light.ttf"));

            convertView.setTag(holder);
        }

        MyHolder holder = (MyHolder) convertView.getTag();

        final String item = getItem(_position);

        if(!showRadio){
            holder.rb_selected_coupon.setVisibility(View.INVISIBLE);
            holder.rb_selected_coupon.setWidth(1);
        }


        // Reused views keep their old checked state, so it is set on every bind.
        holder.rb_selected_coupon.setChecked(_position == selectedPosition);
        // The row position is stored in the tag and read back on click. The listener is replaced
        // on each bind, so it always reports the string for the row's current item.
        holder.rb_selected_coupon.setTag(_position);
        holder.rb_selected_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
                selectedListener.onSelectedItemClick(item);
                // A full refresh rebinds every visible row, so the previously checked row becomes
                // unchecked.
                notifyDataSetChanged();
            }
        });

        holder.tv_token.setText(item);
        // The text tap follows the same steps as the radio tap above.
        holder.tv_token.setTag(_position);
        holder.tv_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
                selectedListener.onSelectedItemClick(item);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the two row views so getView skips the findViewById calls on reused rows.
     */
    static class MyHolder{
        TextView tv_token;

        RadioButton rb_selected_coupon;
    }


}
