/*
 * Connects a ViewHolder2 to the add-new row. It finds the required add-new layout by id, stores it
 * in the holder, and gives it a debounced click listener that calls the holder's onClick. The
 * clickable view is kept so that unbind can remove its listener, and a second call to unbind
 * throws IllegalStateException.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class NewFavoriteRouteTopSheetAdapter$ViewHolder2_ViewBinding implements Unbinder {
    private NewFavoriteRouteTopSheetAdapter.ViewHolder2 target;

    /**
     * Kept only for unbind, which detaches its click listener.
     */
    private View addNewItemView;

    public NewFavoriteRouteTopSheetAdapter$ViewHolder2_ViewBinding(final NewFavoriteRouteTopSheetAdapter.ViewHolder2 target, View source) {
        this.target = target;

        View view;
        // Throws if the inflated layout lacks this id, and the message names both the field and
        // the onClick method bound to it.
        view = Utils.findRequiredView(source, R.id.add_new_item_ll_new_item_add_new_favorite_route_top_sheet, "field 'addNewItemLinearLayout' and method 'onClick'");
        target.addNewItemLinearLayout = Utils.castView(view, R.id.add_new_item_ll_new_item_add_new_favorite_route_top_sheet, "field 'addNewItemLinearLayout'", LinearLayout.class);
        addNewItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NewFavoriteRouteTopSheetAdapter.ViewHolder2 target = this.target;
        // A null target means unbind already ran once for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addNewItemLinearLayout = null;

        this.addNewItemView.setOnClickListener(null);
        this.addNewItemView = null;
    }
}
