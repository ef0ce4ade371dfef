/*
 * Copies the three views of FavoriteLocationTabFragment's layout into its fields by resource id,
 * and clears them again on unbind. Each lookup uses ButterKnife's findRequiredViewAsType, which
 * throws when the id is missing or the view has another type. The description string names the
 * field in that error message.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class FavoriteLocationTabFragment_ViewBinding implements Unbinder {
    private FavoriteLocationTabFragment target;

    public FavoriteLocationTabFragment_ViewBinding(FavoriteLocationTabFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvPlaces_favorite_location_tab_fragment, "field 'mRecyclerView'", RecyclerView.class);
        target.swpLayout = Utils.findRequiredViewAsType(source, R.id.swpLayout_favorite_location_tab_fragment, "field 'swpLayout'", SwipeRefreshLayout.class);
        target.addFavoriteLocationBtn = Utils.findRequiredViewAsType(source, R.id.btn_add_favorite_location_tab, "field 'addFavoriteLocationBtn'", Button.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled, so the three view fields can
        // still be cleared through it.
        FavoriteLocationTabFragment target = this.target;
        this.target = null;
        target.mRecyclerView = null;
        target.swpLayout = null;
        target.addFavoriteLocationBtn = null;
    }
}
