/*
 * Renders a list of OrgnizationInfo entries as rows holding a name and a radio button, and lets
 * the user pick one of them. getView inflates a row or reuses one, with a MyHolder cached in the
 * row's tag. It wires the name text and the radio button to the same selection logic. A click on
 * either stores the row index in selectedPosition, passes the item to the OnItemSelectedListener
 * and calls notifyDataSetChanged, so every visible row redraws its radio state against the new
 * index and only one row stays checked.
 */
package com.tornevo.cytevia.adapters.newAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tornevo.cytevia.R;
import com.tornevo.cytevia.models.OrgnizationInfo;

import java.util.ArrayList;

public class NewCorporationListAdapter extends ArrayAdapter<OrgnizationInfo> {
    public interface OnItemSelectedListener {
        void onSelectedItemClick(OrgnizationInfo corporationItem);
    }
    public interface OnItemDeleteListener {
        void onDeletedItemClick(OrgnizationInfo corporationItem);
    }
    Context context;
    public ArrayList<OrgnizationInfo> orgnizationInfosArrayList;
    /**
     * Index of the checked row; -1 means nothing is selected, so no radio button matches until a
     * click sets it. It is public, so callers can read or preset it.
     */
    public int selectedPosition = -1;
    private boolean showRadio=true;
    private final OnItemSelectedListener selectedListener;

    public NewCorporationListAdapter(Context context, ArrayList<OrgnizationInfo> orgnizationInfosArrayList ,OnItemSelectedListener selectedListener) {
        // Resource id 0 is passed because getView inflates its own layout instead of letting
        // ArrayAdapter do it; the same list reference is also kept in the public field.
        super(context, 0, orgnizationInfosArrayList);
        this.context = context;
        this.orgnizationInfosArrayList=orgnizationInfosArrayList;
        this.selectedListener = selectedListener;
    }


   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder viewHolder;
        if (convertView == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity context or this cast throws ClassCastException.
            LayoutInflater li = ((Activity) context).getLayoutInflater();
            convertView = li.inflate(R.layout.new_corporation_list_items, parent, false);
            viewHolder = new MyHolder();
             viewHolder.corporationNameTv = (TextView) convertView.findViewById(R.id.corporation_name_tv_new_corporation_list_items);

            viewHolder.selectedCorporationRb = (RadioButton) convertView.findViewById(R.id.selected_corporation_rb_new_corporation_list_items);


            // The font is loaded from assets only when a new row is inflated; recycled rows keep
            // the typeface already set on them.
            viewHolder.corporationNameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_light.ttf"));
              convertView.setTag(viewHolder);

        } else
            viewHolder = (MyHolder) convertView.getTag();

        final OrgnizationInfo item = getItem(position);
        // The row index goes into the view's tag, and the click handler reads it back from there
        // when setting selectedPosition.
        viewHolder.selectedCorporationRb.setTag(position);
        // This is re-evaluated on every bind because a recycled row may still carry the checked
        // state of the row it showed before.
        viewHolder.selectedCorporationRb.setChecked(position == selectedPosition);
        viewHolder.selectedCorporationRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
                    selectedListener.onSelectedItemClick(item);
                // Redraws all rows so the previously checked button is cleared; for example,
                // moving the choice from row 2 to row 5 unchecks row 2 when it rebinds.
                notifyDataSetChanged();
            }
        });
        viewHolder.corporationNameTv.setText(item.getName());
        viewHolder.corporationNameTv.setTag(position);
        viewHolder.corporationNameTv.setOnClickListener(new View.OnClickListener() {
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
     * Caches a row's views in its tag so findViewById runs once per inflated row rather than on
     * every bind.
     */
    static class MyHolder {
        TextView corporationNameTv;
        RadioButton selectedCorporationRb;
    }



}
