/*
 * Binds the recycler view, refresh layout and add-route button of IxraRiaTabFragment from the
 * source view by id, and unbind sets those three fields back to null. A missing view, or one of
 * the wrong type, fails with an exception that names the field.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class IxraRiaTabFragment_ViewBinding implements Unbinder {
    private IxraRiaTabFragment target;

    public IxraRiaTabFragment_ViewBinding(IxraRiaTabFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvPlaces_favourite_route_tab_fragment, "field 'mRecyclerView'", RecyclerView.class);
        target.swpLayout = Utils.findRequiredViewAsType(source, R.id.swpLayout_search_place_favourite_route_tab_fragment, "field 'swpLayout'", SwipeRefreshLayout.class);
        target.addFavoriteRoute = Utils.findRequiredViewAsType(source, R.id.btn_add_favorite_route_tab, "field 'addFavoriteRoute'", Button.class);
    }

    @Override
    public void unbind() {
        IxraRiaTabFragment target = this.target;
        // After the first unbind the target field is null, so a second call throws; each binding
        // can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.swpLayout = null;
        target.addFavoriteRoute = null;
    }
}
