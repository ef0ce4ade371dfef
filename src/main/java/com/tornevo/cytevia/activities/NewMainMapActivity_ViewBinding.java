/*
 * Connects the main map screen's layout to NewMainMapActivity. The constructor looks up each view
 * by resource id under a given root and stores it in a field of the activity. For clickable views
 * it also installs a debouncing click listener. Every listener forwards to the activity's single
 * onClick method with the tapped view, so all taps on address bars, markers, car categories,
 * bottom-sheet options and reservation slots end up in that one method. Clickable views are also
 * kept in this object's own fields, and six of them are stored only here. The superclass binding
 * runs first, then the lookups run in a fixed order, and the first missing or mistyped view throws
 * and stops the rest.
 */
package com.tornevo.cytevia.activities;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.tornevo.cytevia.passenger.R;

/**
 * Builds on DefaultActivity_ViewBinding: the superclass constructor receives the same activity and
 * root, and this class then binds the map screen's views in the order written below.
 */
public final class NewMainMapActivity_ViewBinding extends DefaultActivity_ViewBinding {
    /**
     * Set once in the constructor to the activity whose fields receive the views.
     */
    private NewMainMapActivity target;
    /**
     * Each of these 27 fields holds one clickable view that this binding gave a listener. The
     * reference lives in this binding object, apart from any activity field that may point to the
     * same view.
     */
    private View pickUpAddressBarView;
    private View dropOffOneAddressBarView;
    private View dropOffTwoAddressBarView;
    private View pickUpMarkerView;
    private View dropOffOneMarkerView;
    private View dropOffTwoMarkerView;
    private View currentLocationView;
    private View deleteCouponView;
    private View vipCarCategoryView;
    private View vanCarCategoryView;
    private View womanCarCategoryView;
    private View normalCarCategoryView;
    private View rideRequestView;
    private View selectWaitingTimeView;
    private View favoriteLocationNextView;
    private View reservationTextView;
    private View reservationDoubleArrowView;
    private View firstPlaceReservationView;
    private View secondPlaceReservationView;
    private View thirdPlaceReservationView;
    private View favoriteRideListView;
    private View selectPaymentTypeView;
    private View showMoreOptionsView;
    private View selectCouponView;
    private View selectNextDropOffView;
    private View selectReturnToPickUpView;
    private View reservationLayoutView;

    /**
     * newMainMapActivity is the activity whose fields get filled, and view is a root that already
     * holds the inflated layout with every id looked up below. The activity parameter is final
     * because each anonymous listener captures it.
     */
    public NewMainMapActivity_ViewBinding(final NewMainMapActivity newMainMapActivity, View view) {
        // The superclass binding runs before any field of this screen is touched, so a failure
        // there leaves all of these fields unset.
        super(newMainMapActivity, view);
        this.target = newMainMapActivity;
        // findRequiredViewAsType searches under the root and casts the result. The quoted text is
        // used only in the exception message, if the id is absent or the view is not a
        // DrawerLayout.
        newMainMapActivity.drawerLayout = Utils.findRequiredViewAsType(view, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        // A clickable view is fetched once as a plain View into the reused local boundView. It is
        // then cast for the activity field, kept in this binding and given a listener. The same
        // four steps repeat for most clickable views below.
        View boundView = Utils.findRequiredView(view, R.id.pick_up_address_bar_ll_new_activity_main_map, "field 'pickUpAddressBarLl' and method 'onClick'");
        // castView takes the id and text again only for its error message. A view of another type
        // makes it throw instead of storing a wrong reference.
        newMainMapActivity.pickUpAddressBarLl = Utils.castView(boundView, R.id.pick_up_address_bar_ll_new_activity_main_map, "field 'pickUpAddressBarLl'", LinearLayout.class);
        this.pickUpAddressBarView = boundView;
        // In the library, DebouncingOnClickListener calls doClick only while its enabled flag is
        // set, then clears the flag and posts a reset to the view. Because that flag is shared by
        // all such listeners, a second tap on any bound view before the reset runs is dropped.
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                // All listeners call the same onClick and pass the tapped view. The activity can
                // tell the address bars, markers, buttons and slots apart only through that
                // argument, for instance by its id.
                newMainMapActivity.onClick(view);
            }
        });
        // Same pattern for the first drop-off bar. boundView now points here, and the earlier view
        // is still reachable through pickUpAddressBarView and the activity field.
        boundView = Utils.findRequiredView(view, R.id.drop_off_one_address_bar_ll_new_activity_main_map, "field 'dropOffOneAddressBarLl' and method 'onClick'");
        newMainMapActivity.dropOffOneAddressBarLl = Utils.castView(boundView, R.id.drop_off_one_address_bar_ll_new_activity_main_map, "field 'dropOffOneAddressBarLl'", LinearLayout.class);
        this.dropOffOneAddressBarView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // The second drop-off bar uses the same lookup and listener but leaves out the castView
        // step.
        boundView = Utils.findRequiredView(view, R.id.drop_off_two_address_bar_ll_new_activity_main_map, "field 'dropOffTwoAddressBarLl' and method 'onClick'");
        // Assigned straight from findRequiredView, so no type check happens here and the activity
        // field receives whatever View sits at this id.
        newMainMapActivity.dropOffTwoAddressBarLl = boundView;
        this.dropOffTwoAddressBarView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // The address texts and search icons are bound by type only, and no listener is set on
        // them here, so a tap on one of them never reaches onClick through this binding.
        newMainMapActivity.pickUpAddressTv = Utils.findRequiredViewAsType(view, R.id.pick_up_address_tv_new_main_map_activity, "field 'pickUpAddressTv'", TextView.class);
        newMainMapActivity.dropOffOneAddressTv = Utils.findRequiredViewAsType(view, R.id.drop_off_one_address_tv_new_main_map_activity, "field 'dropOffOneAddressTv'", TextView.class);
        newMainMapActivity.dropOffTwoAddressTv = Utils.findRequiredViewAsType(view, R.id.drop_off_two_address_tv_new_main_map_activity, "field 'dropOffTwoAddressTv'", TextView.class);
        newMainMapActivity.pickUpSearchIv = Utils.findRequiredViewAsType(view, R.id.pick_up_search_iv_new_main_map_activity, "field 'pickUpSearchIv'", ImageView.class);
        newMainMapActivity.dropOffOneSearchIv = Utils.findRequiredViewAsType(view, R.id.drop_off_one_search_iv_new_main_map_activity, "field 'dropOffOneSearchIv'", ImageView.class);
        newMainMapActivity.dropOffTwoSearchIv = Utils.findRequiredViewAsType(view, R.id.drop_off_two_search_iv_new_main_map_activity, "field 'dropOffTwoSearchIv'", ImageView.class);
        // Bound as a plain View with no cast, so any widget class at this id is accepted.
        newMainMapActivity.viewMarginTop = Utils.findRequiredView(view, R.id.viewMarginTop, "field 'viewMarginTop'");
        // Each location has a clickable marker icon followed by a CircularProgressView. The
        // pick-up pair comes first, then drop-off one and drop-off two in the same shape.
        boundView = Utils.findRequiredView(view, R.id.pick_up_marker_iv_new_main_map_activity, "field 'pickUpMarkerIv' and method 'onClick'");
        newMainMapActivity.pickUpMarkerIv = Utils.castView(boundView, R.id.pick_up_marker_iv_new_main_map_activity, "field 'pickUpMarkerIv'", ImageView.class);
        this.pickUpMarkerView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // CircularProgressView comes from the cpv library, and the cast throws if the layout puts
        // a different progress widget at this id.
        newMainMapActivity.pickUpProgress = Utils.findRequiredViewAsType(view, R.id.pick_up_progress_new_main_map_activity, "field 'pickUpProgress'", CircularProgressView.class);
        boundView = Utils.findRequiredView(view, R.id.drop_off_one_marker_iv_new_main_map_activity, "field 'dropOffOneMarkerIv' and method 'onClick'");
        newMainMapActivity.dropOffOneMarkerIv = Utils.castView(boundView, R.id.drop_off_one_marker_iv_new_main_map_activity, "field 'dropOffOneMarkerIv'", ImageView.class);
        this.dropOffOneMarkerView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        newMainMapActivity.dropOffOneProgress = Utils.findRequiredViewAsType(view, R.id.drop_off_one_progress_new_main_map_activity, "field 'dropOffOneProgress'", CircularProgressView.class);
        boundView = Utils.findRequiredView(view, R.id.drop_off_two_marker_iv_new_main_map_activity, "field 'dropOffTwoMarkerIv' and method 'onClick'");
        newMainMapActivity.dropOffTwoMarkerIv = Utils.castView(boundView, R.id.drop_off_two_marker_iv_new_main_map_activity, "field 'dropOffTwoMarkerIv'", ImageView.class);
        this.dropOffTwoMarkerView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        newMainMapActivity.dropOffTwoProgress = Utils.findRequiredViewAsType(view, R.id.drop_off_two_progress_new_main_map_activity, "field 'dropOffTwoProgress'", CircularProgressView.class);
        // The current-location control is an ImageView, not a Button, but it gets the same click
        // wiring as the address bars and markers.
        boundView = Utils.findRequiredView(view, R.id.current_location_btn_new_main_map_activity, "field 'currentLocationBtn' and method 'onClick'");
        newMainMapActivity.currentLocationBtn = Utils.castView(boundView, R.id.current_location_btn_new_main_map_activity, "field 'currentLocationBtn'", ImageView.class);
        this.currentLocationView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // From here to the next clickable view, footer and bottom-sheet parts are bound by type
        // only. Each assignment names an activity field directly, so a name such as
        // linear_favorire_list must match the activity's declaration exactly, spelling included,
        // or the class does not compile.
        newMainMapActivity.linear_footer = Utils.findRequiredViewAsType(view, R.id.linear_footer, "field 'linear_footer'", RelativeLayout.class);
        newMainMapActivity.linear_favorire_list = Utils.findRequiredViewAsType(view, R.id.linear_favorire_list, "field 'linear_favorire_list'", LinearLayout.class);
        newMainMapActivity.appBarLayout = Utils.findRequiredViewAsType(view, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        newMainMapActivity.linear_more_option = Utils.findRequiredViewAsType(view, R.id.linear_more_option, "field 'linear_more_option'", LinearLayout.class);
        // The waiting-time icon and text are display fields. The tappable waiting-time row gets
        // its listener further down.
        newMainMapActivity.waitingTimeIv = Utils.findRequiredViewAsType(view, R.id.waiting_time_iv_from_bottom_sheet_new_main_map_activity, "field 'waitingTimeIv'", ImageView.class);
        newMainMapActivity.waitingTimeTv = Utils.findRequiredViewAsType(view, R.id.waiting_time_tv_from_bottom_sheet_new_main_map_activity, "field 'waitingTimeTv'", TextView.class);
        newMainMapActivity.returnToPickUpIvFromBottomSheet = Utils.findRequiredViewAsType(view, R.id.select_return_to_pick_up_iv_from_bottom_sheet_new_main_map_activity, "field 'returnToPickUpIvFromBottomSheet'", ImageView.class);
        newMainMapActivity.tv_round_trip = Utils.findRequiredViewAsType(view, R.id.tv_round_trip, "field 'tv_round_trip'", TextView.class);
        newMainMapActivity.nextDropOffIvFromButtonSheet = Utils.findRequiredViewAsType(view, R.id.next_drop_off_iv_from_bottom_sheet_new_main_map_activity, "field 'nextDropOffIvFromButtonSheet'", ImageView.class);
        // The payable price, total price, their containers and the promotion rows are separate
        // fields, so each can be read or changed without walking the view tree.
        newMainMapActivity.ridePayablePriceTv = Utils.findRequiredViewAsType(view, R.id.ride_payable_price_tv_from_bottom_sheet_new_main_map_activity, "field 'ridePayablePriceTv'", TextView.class);
        newMainMapActivity.rideTotalPriceTv = Utils.findRequiredViewAsType(view, R.id.ride_total_price_tv_from_bottom_sheet_new_main_map_activity, "field 'rideTotalPriceTv'", TextView.class);
        newMainMapActivity.rideTotalPriceLl = Utils.findRequiredViewAsType(view, R.id.ride_total_price_ll_from_bottom_sheet_new_main_map_activity, "field 'rideTotalPriceLl'", LinearLayout.class);
        newMainMapActivity.promotionDetailsLl = Utils.findRequiredViewAsType(view, R.id.promotion_details_ll_from_bottom_sheet_new_main_map_activity, "field 'promotionDetailsLl'", LinearLayout.class);
        // Bound as a plain View like viewMarginTop, with its type left unchecked.
        newMainMapActivity.priceDividerFromOptionsView = Utils.findRequiredView(view, R.id.price_divider_from_options_view_from_bottom_sheet_new_main_map_activity, "field 'priceDividerFromOptionsView'");
        newMainMapActivity.priceWithoutPromotionLl = Utils.findRequiredViewAsType(view, R.id.price_without_promotion_LL_lbl_from_bottom_sheet_new_main_map_activity, "field 'priceWithoutPromotionLl'", LinearLayout.class);
        // The coupon delete control must be an ImageButton, otherwise castView throws. It joins
        // the shared onClick route.
        boundView = Utils.findRequiredView(view, R.id.delete_coupon_ib_from_bottom_sheet_new_main_map_activity, "field 'deleteCouponIb' and method 'onClick'");
        newMainMapActivity.deleteCouponIb = Utils.castView(boundView, R.id.delete_coupon_ib_from_bottom_sheet_new_main_map_activity, "field 'deleteCouponIb'", ImageButton.class);
        this.deleteCouponView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        newMainMapActivity.couponTv = Utils.findRequiredViewAsType(view, R.id.coupon_tv_from_bottom_sheet_new_main_map_activity, "field 'couponTv'", TextView.class);
        newMainMapActivity.linear_has_coupon = Utils.findRequiredViewAsType(view, R.id.linear_has_coupon, "field 'linear_has_coupon'", LinearLayout.class);
        // The four car-category icons are bound without listeners. The clickable category rows,
        // bound a few lines below, carry the taps.
        newMainMapActivity.vipCarCategoryIv = Utils.findRequiredViewAsType(view, R.id.vip_car_category_iv_from_bottom_sheet_new_main_map_activity, "field 'vipCarCategoryIv'", ImageView.class);
        newMainMapActivity.womanCarCategoryIv = Utils.findRequiredViewAsType(view, R.id.woman_car_category_iv_from_bottom_sheet_new_main_map_activity, "field 'womanCarCategoryIv'", ImageView.class);
        newMainMapActivity.vanCarCategoryIv = Utils.findRequiredViewAsType(view, R.id.van_car_category_iv_from_bottom_sheet_new_main_map_activity, "field 'vanCarCategoryIv'", ImageView.class);
        newMainMapActivity.normalCarCategoryIv = Utils.findRequiredViewAsType(view, R.id.normal_car_category_iv_from_bottom_sheet_new_main_map_activity, "field 'normalCarCategoryIv'", ImageView.class);
        // progressLoad is a framework ProgressBar, unlike the three CircularProgressView fields
        // bound above, and et_waiting_time must be an EditText.
        newMainMapActivity.progressLoad = Utils.findRequiredViewAsType(view, R.id.progressLoad, "field 'progressLoad'", ProgressBar.class);
        newMainMapActivity.et_waiting_time = Utils.findRequiredViewAsType(view, R.id.et_waiting_time, "field 'et_waiting_time'", EditText.class);
        // The category rows are wired in the order vip, van, woman, normal. Each row is kept both
        // in an activity field and in a binding field, and each forwards to onClick.
        boundView = Utils.findRequiredView(view, R.id.select_vip_car_category_ll_from_bottom_sheet_new_main_map_activity, "field 'vipCarCategoryLl' and method 'onClick'");
        newMainMapActivity.vipCarCategoryLl = Utils.castView(boundView, R.id.select_vip_car_category_ll_from_bottom_sheet_new_main_map_activity, "field 'vipCarCategoryLl'", LinearLayout.class);
        this.vipCarCategoryView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        boundView = Utils.findRequiredView(view, R.id.select_van_car_category_ll_from_bottom_sheet_new_main_map_activity, "field 'vanCarCategoryLl' and method 'onClick'");
        newMainMapActivity.vanCarCategoryLl = Utils.castView(boundView, R.id.select_van_car_category_ll_from_bottom_sheet_new_main_map_activity, "field 'vanCarCategoryLl'", LinearLayout.class);
        this.vanCarCategoryView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        boundView = Utils.findRequiredView(view, R.id.select_woman_car_category_ll_from_bottom_sheet_new_main_map_activity, "field 'womanCarCategoryLl' and method 'onClick'");
        newMainMapActivity.womanCarCategoryLl = Utils.castView(boundView, R.id.select_woman_car_category_ll_from_bottom_sheet_new_main_map_activity, "field 'womanCarCategoryLl'", LinearLayout.class);
        this.womanCarCategoryView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        boundView = Utils.findRequiredView(view, R.id.select_normal_car_category_ll_from_bottom_sheet_new_main_map_activity, "field 'normalCarCategoryLl' and method 'onClick'");
        newMainMapActivity.normalCarCategoryLl = Utils.castView(boundView, R.id.select_normal_car_category_ll_from_bottom_sheet_new_main_map_activity, "field 'normalCarCategoryLl'", LinearLayout.class);
        this.normalCarCategoryView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // More bottom-sheet labels and containers follow, bound by type with no listeners.
        newMainMapActivity.promotionDetailsTv = Utils.findRequiredViewAsType(view, R.id.promotion_details_tv_from_bottom_sheet_new_main_map_activity, "field 'promotionDetailsTv'", TextView.class);
        newMainMapActivity.payablePriceTvLbl = Utils.findRequiredViewAsType(view, R.id.payable_price_tv_lbl_from_bottom_sheet_new_main_map_activity, "field 'payablePriceTvLbl'", TextView.class);
        newMainMapActivity.rideOptionsButtonSheetLl = Utils.findRequiredViewAsType(view, R.id.ride_option_bottom_sheet_ll_new_main_map_activity, "field 'rideOptionsButtonSheetLl'", RelativeLayout.class);
        // The extra-services containers and RecyclerView are bound here, but no adapter or layout
        // manager is set in this class. The list shows no items until those are supplied
        // elsewhere.
        newMainMapActivity.extraServiceRelative = Utils.findRequiredViewAsType(view, R.id.bottom_sheet_extra_services_rel, "field 'extraServiceRelative'", RelativeLayout.class);
        newMainMapActivity.extraServiceLinear = Utils.findRequiredViewAsType(view, R.id.bottom_sheet_extra_Service_lin, "field 'extraServiceLinear'", LinearLayout.class);
        newMainMapActivity.extraServicesRecyclerView = Utils.findRequiredViewAsType(view, R.id.extra_services_rv, "field 'extraServicesRecyclerView'", RecyclerView.class);
        newMainMapActivity.rideRequestBtnLl = Utils.findRequiredViewAsType(view, R.id.request_ride_btn_ll_new_main_map_activity, "field 'rideRequestBtnLl'", LinearLayout.class);
        newMainMapActivity.showMoreOptionsArrowIv = Utils.findRequiredViewAsType(view, R.id.show_more_options_arrow_iv_from_button_sheet_new_main_map_activity, "field 'showMoreOptionsArrowIv'", ImageView.class);
        // The request control is the only android.widget.Button cast in this class. It still goes
        // through the shared onClick and the shared debounce like every other tap.
        boundView = Utils.findRequiredView(view, R.id.request_ride_btn_new_main_map_activity, "field 'rideRequestBtn' and method 'onClick'");
        newMainMapActivity.rideRequestBtn = Utils.castView(boundView, R.id.request_ride_btn_new_main_map_activity, "field 'rideRequestBtn'", Button.class);
        this.rideRequestView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        newMainMapActivity.paymentTypeTv = Utils.findRequiredViewAsType(view, R.id.payment_type_tv_from_bottom_sheet_new_main_map_activity, "field 'paymentTypeTv'", TextView.class);
        newMainMapActivity.currencyTv = Utils.findRequiredViewAsType(view, R.id.currency_tv_from_bottom_sheet_new_main_map_activity, "field 'currencyTv'", TextView.class);
        // The waiting-time row is clickable. The waiting-time icon, the text and et_waiting_time
        // bound earlier get no listener here.
        boundView = Utils.findRequiredView(view, R.id.select_waiting_time_ll_from_bottom_sheet_new_main_map_activity, "field 'selectWaitingTimeLl' and method 'onClick'");
        newMainMapActivity.selectWaitingTimeLl = Utils.castView(boundView, R.id.select_waiting_time_ll_from_bottom_sheet_new_main_map_activity, "field 'selectWaitingTimeLl'", LinearLayout.class);
        this.selectWaitingTimeView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // Favourite locations: a RecyclerView and a RelativeLayout bound by type, followed by a
        // next control that forwards to onClick.
        newMainMapActivity.favoriteLocationRv = Utils.findRequiredViewAsType(view, R.id.favorite_location_rv_new_main_map, "field 'favoriteLocationRv'", RecyclerView.class);
        newMainMapActivity.favoriteLocationRl = Utils.findRequiredViewAsType(view, R.id.favorite_location_ll_new_main_map, "field 'favoriteLocationRl'", RelativeLayout.class);
        boundView = Utils.findRequiredView(view, R.id.favorite_location_next_btn_new_main_map, "field 'favoriteLocationNextBtn' and method 'onClick'");
        newMainMapActivity.favoriteLocationNextBtn = Utils.castView(boundView, R.id.favorite_location_next_btn_new_main_map, "field 'favoriteLocationNextBtn'", ImageView.class);
        this.favoriteLocationNextView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // The field receives a TextView, so its declared type in the activity must accept one.
        newMainMapActivity.searchingForLocationLl = Utils.findRequiredViewAsType(view, R.id.searching_for_location_tv_new_main_map, "field 'searchingForLocationLl'", TextView.class);
        newMainMapActivity.reservationRl = Utils.findRequiredViewAsType(view, R.id.reservation_rl_new_main_map_activity, "field 'reservationRl'", RelativeLayout.class);
        // The reservation label text forwards to onClick. reservationRl, bound just before it, has
        // no listener.
        boundView = Utils.findRequiredView(view, R.id.reservation_tv_new_main_map_activity, "field 'reservationTv' and method 'onClick'");
        newMainMapActivity.reservationTv = Utils.castView(boundView, R.id.reservation_tv_new_main_map_activity, "field 'reservationTv'", TextView.class);
        this.reservationTextView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // The double-arrow icon is a separate clickable ImageView. onClick receives it as its own
        // view, distinct from the label above.
        boundView = Utils.findRequiredView(view, R.id.reservation_double_arrow_new_main_map, "field 'reservationDoubleArrow' and method 'onClick'");
        newMainMapActivity.reservationDoubleArrow = Utils.castView(boundView, R.id.reservation_double_arrow_new_main_map, "field 'reservationDoubleArrow'", ImageView.class);
        this.reservationDoubleArrowView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // reservationIv is display-only. It sits between the arrow and the three slots and gets no
        // listener.
        newMainMapActivity.reservationIv = Utils.findRequiredViewAsType(view, R.id.reservation_iv_new_main_map_activity, "field 'reservationIv'", ImageView.class);
        // Three reservation slots, in the order one, two, three. Each is a TextView with its own
        // listener and its own binding field, and their separators follow as plain Views.
        boundView = Utils.findRequiredView(view, R.id.reservation_place_one_new_main_map_activity, "field 'firstPlaceReservation' and method 'onClick'");
        newMainMapActivity.firstPlaceReservation = Utils.castView(boundView, R.id.reservation_place_one_new_main_map_activity, "field 'firstPlaceReservation'", TextView.class);
        this.firstPlaceReservationView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        boundView = Utils.findRequiredView(view, R.id.reservation_place_two_new_main_map_activity, "field 'secondPlaceReservation' and method 'onClick'");
        newMainMapActivity.secondPlaceReservation = Utils.castView(boundView, R.id.reservation_place_two_new_main_map_activity, "field 'secondPlaceReservation'", TextView.class);
        this.secondPlaceReservationView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        boundView = Utils.findRequiredView(view, R.id.reservation_place_three_new_main_map_activity, "field 'thirdPlaceReservation' and method 'onClick'");
        newMainMapActivity.thirdPlaceReservation = Utils.castView(boundView, R.id.reservation_place_three_new_main_map_activity, "field 'thirdPlaceReservation'", TextView.class);
        this.thirdPlaceReservationView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // The separators are bound as plain Views with no type check, one for each of the three
        // reservation slots above.
        newMainMapActivity.firstPlaceSeparator = Utils.findRequiredView(view, R.id.first_place_separator, "field 'firstPlaceSeparator'");
        newMainMapActivity.secondPlaceSeparator = Utils.findRequiredView(view, R.id.second_place_separator, "field 'secondPlaceSeparator'");
        newMainMapActivity.thirdPlaceSeparator = Utils.findRequiredView(view, R.id.third_place_separator, "field 'thirdPlaceSeparator'");
        // castView-style checking requires a LinearLayout at this id, whatever its id suffix says.
        newMainMapActivity.topSheetLinearLayout = Utils.findRequiredViewAsType(view, R.id.top_sheet_fl_new_main_map_activity, "field 'topSheetLinearLayout'", LinearLayout.class);
        // The favourite route list is cast to RecyclerView, and the shared click listener is set
        // on the list view itself, not on its rows.
        boundView = Utils.findRequiredView(view, R.id.favorite_route_list_rv_new_main_map_activity, "field 'favoriteRideListRecylerView' and method 'onClick'");
        newMainMapActivity.favoriteRideListRecylerView = Utils.castView(boundView, R.id.favorite_route_list_rv_new_main_map_activity, "field 'favoriteRideListRecylerView'", RecyclerView.class);
        this.favoriteRideListView = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // From here on, views get a listener only. No activity field is set, so the activity sees
        // them only as the argument to onClick, and this binding's field is the only stored
        // reference.
        this.selectPaymentTypeView = Utils.findRequiredView(view, R.id.select_payment_type_ll_from_bottom_sheet_new_main_map_activity, "method 'onClick'");
        this.selectPaymentTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // The show-more-options row is listener-only, like the payment-type row. Its tap reaches
        // onClick, and any change to showMoreOptionsArrowIv happens there.
        this.showMoreOptionsView = Utils.findRequiredView(view, R.id.show_more_options_ll_from_bottom_sheet_new_main_map_activity, "method 'onClick'");
        this.showMoreOptionsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // The coupon selection row is listener-only. It is separate from deleteCouponIb, which has
        // both a field and a listener.
        this.selectCouponView = Utils.findRequiredView(view, R.id.select_coupon_ll_from_bottom_sheet_new_main_map_activity, "method 'onClick'");
        this.selectCouponView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // The next drop-off row is listener-only. Its icon, nextDropOffIvFromButtonSheet, was
        // bound earlier without a listener.
        this.selectNextDropOffView = Utils.findRequiredView(view, R.id.select_next_drop_off_btn_ll_from_bottom_sheet_new_main_map_activity, "method 'onClick'");
        this.selectNextDropOffView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // The return-to-pick-up row is listener-only. Its icon and tv_round_trip were bound
        // earlier as display fields.
        this.selectReturnToPickUpView = Utils.findRequiredView(view, R.id.select_return_to_pick_up_btn_ll_from_bottom_sheet_new_main_map_activity, "method 'onClick'");
        this.selectReturnToPickUpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
        // This is the last binding, and it forwards to onClick like the rest. A missing id here
        // throws after every earlier field was already assigned, which leaves the activity partly
        // bound.
        this.reservationLayoutView = Utils.findRequiredView(view, R.id.reservation_ll_iv_new_main_map_activity, "method 'onClick'");
        this.reservationLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                newMainMapActivity.onClick(view);
            }
        });
    }
}
