/*
 * Connects a FavoriteAdapter.ViewHolder to the child views of one inflated favorite item. The
 * constructor looks up each required child by id, checks its type and stores it on the holder. It
 * also gives the two card views debounced click listeners that both forward to the holder's
 * onClick. unbind reverses all of this by nulling the holder fields and removing the listeners,
 * and it works only once per binding.
 */
package com.tornevo.cytevia.views.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class FavoriteAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; unbind sets it to null, and a null value marks the bindings as already
     * cleared.
     */
    private FavoriteAdapter.ViewHolder target;
    /**
     * Kept apart from target.crdItemRide because unbind nulls the holder field first and still
     * needs this reference to remove the listener.
     */
    private View crdItemRideView;
    private View crdItemLocationView;

    public FavoriteAdapter$ViewHolder_ViewBinding(final FavoriteAdapter.ViewHolder target, View view) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.lblDescription = Utils.findRequiredViewAsType(view, R.id.lblDescription, "field 'lblDescription'", TextView.class);
        target.tv_description = Utils.findRequiredViewAsType(view, R.id.tv_description, "field 'tv_description'", TextView.class);
        target.lblPickupAddress = Utils.findRequiredViewAsType(view, R.id.lblPickupAddress, "field 'lblPickupAddress'", TextView.class);
        target.lblPickup = Utils.findRequiredViewAsType(view, R.id.lblPickup, "field 'lblPickup'", TextView.class);
        target.llDestination = Utils.findRequiredView(view, R.id.llDestination, "field 'llDestination'");
        target.lblDropoffAddress = Utils.findRequiredViewAsType(view, R.id.lblDropoffAddress, "field 'lblDropoffAddress'", TextView.class);
        target.ivMap = Utils.findRequiredViewAsType(view, R.id.ivMap, "field 'ivMap'", ImageView.class);
        // The card is found as a plain View first so that the same reference can carry the
        // listener after castView has checked that it is a CardView.
        View view1 = Utils.findRequiredView(view, R.id.crdItemRide, "field 'crdItemRide' and method 'onClick'");
        target.crdItemRide = Utils.castView(view1, R.id.crdItemRide, "field 'crdItemRide'", CardView.class);
        crdItemRideView = view1;
        // ButterKnife's debouncing listener drops rapid repeat clicks before calling doClick,
        // which forwards the view to the holder.
        crdItemRideView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
        // view1 is reused for the second card, and both cards call the same onClick, so the holder
        // must tell ride clicks from location clicks by its own state rather than by view id.
        view1 = Utils.findRequiredView(view, R.id.crdItem_Location, "field 'crdItem_Location' and method 'onClick'");
        target.crdItem_Location = Utils.castView(view1, R.id.crdItem_Location, "field 'crdItem_Location'", CardView.class);
        crdItemLocationView = view1;
        crdItemLocationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
        target.ivMap_Location = Utils.findRequiredViewAsType(view, R.id.ivMap_Location, "field 'ivMap_Location'", ImageView.class);
        target.lblName = Utils.findRequiredViewAsType(view, R.id.lblName, "field 'lblName'", TextView.class);
        target.tv_location_address = Utils.findRequiredViewAsType(view, R.id.tv_location_address, "field 'tv_location_address'", TextView.class);
        target.cardItem = Utils.findRequiredViewAsType(view, R.id.cardItem, "field 'cardItem'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before the field is cleared, so the holder's fields can
        // still be reached below.
        FavoriteAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.lblDescription = null;
            target.tv_description = null;
            target.lblPickupAddress = null;
            target.lblPickup = null;
            target.llDestination = null;
            target.lblDropoffAddress = null;
            target.ivMap = null;
            target.crdItemRide = null;
            target.crdItem_Location = null;
            target.lblName = null;
            target.tv_location_address = null;
            target.cardItem = null;
            // Listeners are detached through the saved views because target.crdItemRide and
            // target.crdItem_Location are already null at this point.
            crdItemRideView.setOnClickListener(null);
            crdItemRideView = null;
            crdItemLocationView.setOnClickListener(null);
            crdItemLocationView = null;
        }
    }
}
