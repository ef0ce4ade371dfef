/*
 * Binds the views of the new input map screen's layout into the activity's fields and wires their
 * clicks, using ButterKnife helpers. The constructor runs once per binding: the base binding
 * attaches its own views first, then each view is looked up in source by id, cast to its expected
 * widget type and assigned to a field of the target activity. Seven views get a click listener,
 * and all of them forward to the same target.onClick, so the activity must tell them apart by the
 * clicked view's id. Any missing or mistyped view makes the constructor throw rather than leave a
 * null field.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.tornevo.cytevia.activities.DefaultActivity_ViewBinding;
import com.tornevo.cytevia.passenger.R;

public final class NewInputMapActivity_ViewBinding extends DefaultActivity_ViewBinding {

    /**
     * Activity whose fields are filled. The listeners below capture the constructor parameter of
     * the same name, not this field.
     */
    private NewInputMapActivity target;


    /**
     * Each view that gets a click listener is also kept in one of these fields, so this binding
     * holds a reference to it.
     */
    private View viewTxtInputAddress;
    private View viewBtnSearchInput;
    private View viewSubmitFavoriteName;
    private View viewSetDropoff;
    private View viewSetPickup;
    private View viewCurrentLocation;
    private View viewSubmitFavoriteRouteName;

    public NewInputMapActivity_ViewBinding(NewInputMapActivity target, View source) {
        // Lets the base binding attach the views it handles before this class binds its own.
        super(target, source);
        this.target = target;


        View view;
        // Throws if source has no view with this id. The quoted text names the field and method
        // bound to it, for the error message.
        view = Utils.findRequiredView(source, R.id.txtInputAddress, "field 'txtInputAddress' and method 'onClick'");
        // Throws if the found view is not a TextView, so the field is never set to a widget of the
        // wrong type.
        target.txtInputAddress = Utils.castView(view, R.id.txtInputAddress, "field 'txtInputAddress'", TextView.class);
        viewTxtInputAddress = view;
        // The debouncing listener drops a further click that arrives before the previous one has
        // been handled. Every listener here calls the single onClick, which must branch on v's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnSearchInput, "field 'btnSearchInput' and method 'onClick'");
        target.btnSearchInput = Utils.castView(view, R.id.btnSearchInput, "field 'btnSearchInput'", ImageView.class);
        viewBtnSearchInput = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.submit_favorite_name_new_input_map_activity, "field 'submitFavoriteNameIv' and method 'onClick'");
        target.submitFavoriteNameIv = Utils.castView(view, R.id.submit_favorite_name_new_input_map_activity, "field 'submitFavoriteNameIv'", ImageView.class);
        viewSubmitFavoriteName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        // These views are bound by type only and get no click handling.
        target.inputBoxLocationRl = Utils.findRequiredViewAsType(source, R.id.input_box_location_rl, "field 'inputBoxLocationRl'", RelativeLayout.class);
        target.inputBoxRouteRl = Utils.findRequiredViewAsType(source, R.id.input_box_route_rel, "field 'inputBoxRouteRl'", RelativeLayout.class);
        target.favoritePickupName = Utils.findRequiredViewAsType(source, R.id.favorite_pickup_name_et, "field 'favoritePickupName'", EditText.class);
        target.favoriteDropoffName = Utils.findRequiredViewAsType(source, R.id.favorite_dropoff_name_et, "field 'favoriteDropoffName'", EditText.class);
        target.favoriteNameEt = Utils.findRequiredViewAsType(source, R.id.favorite_name_et_new_input_map_activity, "field 'favoriteNameEt'", EditText.class);
        target.progressPickUpAndDropOff = Utils.findRequiredViewAsType(source, R.id.progress_pickup_and_dropoff_new_input_map, "field 'progressPickUpAndDropOff'", CircularProgressView.class);
        target.toolbarTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbarTitle, "field 'toolbarTv'", TextView.class);

        view = Utils.findRequiredView(source, R.id.setDropoffIv, "field 'setDropoffIv' and method 'onClick'");
        target.setDropoffIv = Utils.castView(view, R.id.setDropoffIv, "field 'setDropoffIv'", ImageView.class);
        viewSetDropoff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.setPickupIv, "field 'setPickupIv' and method 'onClick'");
        target.setPickupIv = Utils.castView(view, R.id.setPickupIv, "field 'setPickupIv'", ImageView.class);
        viewSetPickup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.current_location_iv_new_input_map, "field 'currentLocationIv' and method 'onClick'");
        target.currentLocationIv = Utils.castView(view, R.id.current_location_iv_new_input_map, "field 'currentLocationIv'", ImageView.class);
        viewCurrentLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });

        // Bound only for its click and not stored in any activity field, which is why the
        // description names only the method.
        view = Utils.findRequiredView(source, R.id.submit_favorite_route_name, "method 'onClick'");
        viewSubmitFavoriteRouteName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });

    }

}
