/*
 * Shows coupons as rows with a token text, an optional radio button and a delete icon, supporting
 * single selection and per-row deletion. getView reuses rows through MyHolder, binds the token and
 * attaches the click handlers. A tap on the radio button or the token records the row in
 * selectedPosition, reports the coupon to the OnItemSelectedListener and redraws the list. A tap
 * on the delete icon also records the row index but calls the OnItemDeleteListener instead. The
 * adapter itself does not remove the coupon; whoever handles that callback owns the removal.
 */
package com.tornevo.cytevia.adapters.newAdapters;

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

import com.tornevo.cytevia.R;
import com.tornevo.cytevia.models.CouponDetail;

import java.util.ArrayList;

public class NewCouponBooksAdapter extends ArrayAdapter<CouponDetail> {
    public interface OnItemSelectedListener {
        void onSelectedItemClick(CouponDetail couponDetail);
    }
    public interface OnItemDeleteListener {
        void onDeletedItemClick(CouponDetail couponDetail);
    }
    Context context;
    ArrayList<CouponDetail> coupons;
    /**
     * -1 means no coupon is selected; any click on a row, including its delete icon, overwrites it
     * with that row's index.
     */
    public int selectedPosition = -1;
    private boolean showRadio=true;
    private final OnItemSelectedListener selectedListener;
    private final OnItemDeleteListener deleteListener;
    public NewCouponBooksAdapter(Context context, ArrayList<CouponDetail> coupons ,OnItemSelectedListener selectedListener , OnItemDeleteListener deleteListener) {
        super(context, 0, coupons);
        this.context = context;
        this.coupons = coupons;
        this.selectedListener = selectedListener;
        this.deleteListener = deleteListener;
    }
    /**
     * Works like the other constructor but lets the caller hide the radio buttons; the other
     * constructor keeps the default of showing them.
     */
    public NewCouponBooksAdapter(boolean showRadio,Context context, ArrayList<CouponDetail> coupons ,OnItemSelectedListener selectedListener , OnItemDeleteListener deleteListener) {
        super(context, 0, coupons);
        this.context = context;
        this.coupons = coupons;
        this.selectedListener = selectedListener;
        this.deleteListener = deleteListener;
        this.showRadio=showRadio;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder viewHolder;
        if (convertView == null) {
            // The context is cast to Activity to get its inflater, so this adapter must be given
            // an Activity context.
            LayoutInflater li = ((Activity) context).getLayoutInflater();
            convertView = li.inflate(R.layout.new_coupon_book_item, parent, false);
            viewHolder = new MyHolder();
             viewHolder.tv_token = (TextView) convertView.findViewById(R.id.tv_token);
            viewHolder.iv_delete_coupon = (ImageView) convertView.findViewById(R.id.iv_delete_coupon);
            viewHolder.rb_selected_coupon = (RadioButton) convertView.findViewById(R.id.rb_selected_coupon);

            // The typeface is set only when a row is first inflated; reused rows already have it.
            viewHolder.tv_token.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_light.ttf"));
              convertView.setTag(viewHolder);

        } else
            viewHolder = (MyHolder) convertView.getTag();

        final CouponDetail item = getItem(position);
      // With radios hidden, the button is made invisible and shrunk to width 1 so it takes almost
      // no room, since INVISIBLE alone would still reserve its space. showRadio is fixed at
      // construction, so every row gets the same treatment.
      if (!showRadio){
          viewHolder.rb_selected_coupon.setVisibility(View.INVISIBLE);
          viewHolder.rb_selected_coupon.setWidth(1);
       }
        // This is set on every bind so a recycled row does not keep the checked state of the
        // coupon it showed before.
        viewHolder.rb_selected_coupon.setChecked(position == selectedPosition);
        viewHolder.rb_selected_coupon.setTag(position);
        viewHolder.rb_selected_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
                    selectedListener.onSelectedItemClick(item);
                notifyDataSetChanged();
            }
        });
        viewHolder.tv_token.setText(item.getToken());
        viewHolder.tv_token.setTag(position);
        viewHolder.tv_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
             selectedListener.onSelectedItemClick(item);
                notifyDataSetChanged();

            }
        });

        viewHolder.iv_delete_coupon.setTag(position);
        viewHolder.iv_delete_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete tap also moves selectedPosition to this row, so after the redraw the
                // radio button at this index shows as checked.
                selectedPosition = (Integer) v.getTag();
                // The item captured at bind time is passed, not the index, so the listener
                // receives the coupon this row was last bound to.
                deleteListener.onDeletedItemClick(item);

                notifyDataSetChanged();

            }
        });
        return convertView;
    }

    /**
     * Holds the row's three views in the row tag so they are looked up once per inflated row.
     */
    static class MyHolder {
        TextView tv_token;
        ImageView iv_delete_coupon;
        RadioButton rb_selected_coupon;
    }



}
