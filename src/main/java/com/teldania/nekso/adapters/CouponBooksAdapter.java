/*
 * Lists coupon rows, each with a token label, a radio button and a delete icon, and reports taps
 * to two listeners given by the caller. One selectedPosition is shared by all rows. Any tap stores
 * the tapped row's position, calls the matching listener with that row's coupon, and redraws the
 * list so only that row's radio is checked.
 */
package com.teldania.nekso.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teldania.nekso.R;
import com.teldania.nekso.models.CouponDetail;

import java.util.ArrayList;

public class CouponBooksAdapter extends ArrayAdapter<CouponDetail> {

    Context context;
    ArrayList<CouponDetail> coupons;
    /**
     * -1 matches no row, so no radio starts checked.
     */
    public int selectedPosition = -1;// Default selection
    private final OnItemSelectedListener selectedListener;
    private final OnItemDeleteListener deleteListener;

    public CouponBooksAdapter(final Context context, final ArrayList<CouponDetail> coupons, final OnItemSelectedListener selectedListener, final OnItemDeleteListener deleteListener) {
        super(context, 0, coupons);
        this.context = context;
        this.coupons = coupons;
        this.selectedListener = selectedListener;
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View row = convertView;
        MyHolder holder;

        // Rows are recycled. A row is inflated and its views cached in a holder only when no old
        // row is passed in; otherwise the holder is read back from the row's tag.
        if (row == null) {
            final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.row_coupon_booksimple, parent, false);
            holder = new MyHolder();

            holder.tv_token = (TextView) row.findViewById(R.id.btnFavPickup);
            holder.iv_delete_coupon = (ImageView) row.findViewById(R.id.txtPickupAddress);
            holder.rb_selected_coupon = (RadioButton) row.findViewById(R.id.btnSearchPickup);
            // The font is loaded from assets once for each newly inflated row, not on each reuse.
            final Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_light.ttf");
            holder.tv_token.setTypeface(fontFace);

            row.setTag(holder);
        } else {
            holder = (MyHolder) row.getTag();
        }

        final CouponDetail item = getItem(position);
        holder.rb_selected_coupon.setChecked(position == selectedPosition);
        // The position goes in the view's tag because a recycled view gets a new position on each
        // bind. The click handler reads the tag, not a fixed value.
        holder.rb_selected_coupon.setTag(position);
        holder.rb_selected_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectedPosition = (Integer) view.getTag();
                selectedListener.onSelectedItemClick(item);
                notifyDataSetChanged();
            }
        });

        holder.tv_token.setText(item.getToken());
        holder.tv_token.setTag(position);
        holder.tv_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectedPosition = (Integer) v.getTag();
                selectedListener.onSelectedItemClick(item);
                notifyDataSetChanged();
            }
        });

        holder.iv_delete_coupon.setTag(position);
        holder.iv_delete_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A delete tap also moves the selection to the tapped row before the delete
                // listener runs.
                selectedPosition = (Integer) v.getTag();
                deleteListener.onDeletedItemClick(item);
                notifyDataSetChanged();
            }
        });
        return row;
    }

    static class MyHolder {
        TextView tv_token;
        RadioButton rb_selected_coupon;
        ImageView iv_delete_coupon;
    }

    public interface OnItemSelectedListener {
        public void onSelectedItemClick(final CouponDetail coupon);
    }

    public interface OnItemDeleteListener {
        public void onDeletedItemClick(final CouponDetail coupon);
    }
}
