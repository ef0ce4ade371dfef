/*
 * Connects a ViewHolder1 to the views of one favorite-route row. The constructor looks up each
 * required view by id in the row's view, casts it to the expected widget type and stores it in the
 * holder's field. It also gives the row card and the swap icon debounced click listeners that
 * forward to the holder's onClick. Those two clickable views are kept here so that unbind can
 * detach their listeners and clear every field it set.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class NewFavoriteRouteTopSheetAdapter$ViewHolder1_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled here. Unbind sets it to null, which marks the binding as
     * cleared.
     */
    private NewFavoriteRouteTopSheetAdapter.ViewHolder1 target;

    /**
     * Kept only so unbind can remove the click listener from the row card.
     */
    private View crdItemRideView;
    /**
     * Kept only so unbind can remove the click listener from the swap icon.
     */
    private View changePickupDestinationView;

    public NewFavoriteRouteTopSheetAdapter$ViewHolder1_ViewBinding(final NewFavoriteRouteTopSheetAdapter.ViewHolder1 target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the row layout or the view is not of the
        // requested type, and the quoted text names the field in that error.
        target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description_favorite_routes_top_sheet_layout, "field 'tv_description'", TextView.class);
        target.lblPickupAddress = Utils.findRequiredViewAsType(source, R.id.lblPickupAddress_favorite_routes_top_sheet_layout, "field 'lblPickupAddress'", TextView.class);
        target.lblDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lblDropoffAddress_favorite_routes_top_sheet_layout, "field 'lblDropoffAddress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.crdItemRide_favorite_routes_top_sheet_layout, "field 'crdItemRide' and method 'onClick'");
        target.crdItemRide = Utils.castView(view, R.id.crdItemRide_favorite_routes_top_sheet_layout, "field 'crdItemRide'", LinearLayout.class);
        crdItemRideView = view;
        // Butter Knife's debouncing listener drops clicks that arrive before its re-enable step
        // runs on the main thread, so a fast double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The swap icon shares the card's onClick, and onClick tells the two apart by view id.
        view = Utils.findRequiredView(source, R.id.change_iv_new_favorite_route_top_sheet_layout, "field 'changePickupDestinationIv' and method 'onClick'");
        target.changePickupDestinationIv = Utils.castView(view, R.id.change_iv_new_favorite_route_top_sheet_layout, "field 'changePickupDestinationIv'", ImageView.class);
        changePickupDestinationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.linearLayoutPickUpAddress = Utils.findRequiredViewAsType(source, R.id.liner_layout_pick_up_address_ll_favorite_routes_top_sheet_layout, "field 'linearLayoutPickUpAddress'", LinearLayout.class);
        target.linearLayoutDropOffAdress = Utils.findRequiredViewAsType(source, R.id.llDestination_top_sheet_layout, "field 'linearLayoutDropOffAdress'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NewFavoriteRouteTopSheetAdapter.ViewHolder1 target = this.target;
        // A second call to unbind fails with IllegalStateException instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_description = null;
        target.lblPickupAddress = null;
        target.lblDropoffAddress = null;
        target.crdItemRide = null;
        target.changePickupDestinationIv = null;
        target.linearLayoutPickUpAddress = null;
        target.linearLayoutDropOffAdress = null;

        // Removing the listeners drops the views' references to the holder, which the anonymous
        // listener classes hold through target.
        this.crdItemRideView.setOnClickListener(null);
        this.crdItemRideView = null;
        this.changePickupDestinationView.setOnClickListener(null);
        this.changePickupDestinationView = null;
    }
}
