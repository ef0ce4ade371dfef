/*
 * Wires PreferencesActivity's views through ButterKnife. bind finds each view by resource id in
 * the source, stores it in the activity field paired with that id (cast to the field's type), and
 * attaches a debouncing click listener for each id listed in the activity's @OnClick. Every one of
 * those listeners forwards to the single onClick. The parent DefaultActivity binder runs first in
 * both bind and unbind. The id and field pairs here must stay in step with the activity's @Bind
 * and @OnClick annotations, because a change on only one side leaves a field unset or a click
 * unrouted.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

@SuppressWarnings({ "unchecked", "UnusedDeclaration" })
public class PreferencesActivity$$ViewBinder<T extends PreferencesActivity> extends DefaultActivity$$ViewBinder<T> {
    // Each lookup uses findRequiredView, which fails at bind time when the layout lacks the id
    // instead of leaving a null field. The quoted text names the field and method involved so the
    // failure message points at the right member. The single local view is reused for every id, so
    // each listener must be attached before the next lookup reassigns it.
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Binding the parent's views first means anything DefaultActivity sets up during binding
        // already exists before this activity's fields are filled.
        super.bind(finder, target, source);
        View view;
        // This view is stored as a plain View, so no castView step is needed. Besides the field,
        // the id also gets a click listener.
        view = finder.findRequiredView(source, R.id.txtReferencePoint, "field 'viewCreditListener' and method 'onClick'");
        target.viewCreditListener = view;
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btnRecover, "field 'rdbCash' and method 'onClick'");
        // castView checks the found view against the field's declared type (RadioButton here) and
        // fails with the quoted field name if the layout element is of another class.
        target.rdbCash = finder.castView(view, R.id.btnRecover, "field 'rdbCash'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.lblReferencePoint, "field 'rdbCreditCard' and method 'onClick'");
        target.rdbCreditCard = finder.castView(view, R.id.lblReferencePoint, "field 'rdbCreditCard'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.lblResults, "field 'rdbChoose' and method 'onClick'");
        target.rdbChoose = finder.castView(view, R.id.lblResults, "field 'rdbChoose'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.rvRideHistory, "field 'rdbCloser' and method 'onClick'");
        target.rdbCloser = finder.castView(view, R.id.rvRideHistory, "field 'rdbCloser'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btnRequestRide, "field 'tvRidePrice' and method 'onClick'");
        target.tvRidePrice = finder.castView(view, R.id.btnRequestRide, "field 'tvRidePrice'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // From here some ids only fill a field and get no listener, because the activity's
        // @OnClick list does not include them. Taps on these views are never routed to onClick.
        view = finder.findRequiredView(source, R.id.ratingBarInput, "field 'txtRidePriceTotal'");
        target.txtRidePriceTotal = finder.castView(view, R.id.ratingBarInput, "field 'txtRidePriceTotal'");
        // Kept as a plain View like viewCreditListener, since the activity only toggles its
        // visibility.
        view = finder.findRequiredView(source, R.id.viewRatingReceived, "field 'llCredit'");
        target.llCredit = view;
        view = finder.findRequiredView(source, R.id.ratingBarReceived, "field 'tvCurrentCredit'");
        target.tvCurrentCredit = finder.castView(view, R.id.ratingBarReceived, "field 'tvCurrentCredit'");
        view = finder.findRequiredView(source, R.id.txtCounter, "field 'tvCreditMessage'");
        target.tvCreditMessage = finder.castView(view, R.id.txtCounter, "field 'tvCreditMessage'");
        view = finder.findRequiredView(source, R.id.tvTestCoupon, "field 'btnTopup' and method 'onClick'");
        target.btnTopup = finder.castView(view, R.id.tvTestCoupon, "field 'btnTopup'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.lblRate, "field 'tvCoupon' and method 'onClick'");
        target.tvCoupon = finder.castView(view, R.id.lblRate, "field 'tvCoupon'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.txtComents, "field 'tvDeleteCoupon' and method 'onClick'");
        target.tvDeleteCoupon = finder.castView(view, R.id.txtComents, "field 'tvDeleteCoupon'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Another plain View container, assigned without a cast.
        view = finder.findRequiredView(source, R.id.fabRateRide, "field 'llCouponContainer'");
        target.llCouponContainer = view;
        view = finder.findRequiredView(source, R.id.txtEmail, "field 'tvTestCoupon' and method 'onClick'");
        target.tvTestCoupon = finder.castView(view, R.id.txtEmail, "field 'tvTestCoupon'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.progressRecoverStatus, "field 'etCoupon'");
        target.etCoupon = finder.castView(view, R.id.progressRecoverStatus, "field 'etCoupon'");
        view = finder.findRequiredView(source, R.id.lblRecoverStatus, "field 'iv_coupon_list' and method 'onClick'");
        target.iv_coupon_list = finder.castView(view, R.id.lblRecoverStatus, "field 'iv_coupon_list'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_coupon_list, "field 'iv_car_cat_vip'");
        target.iv_car_cat_vip = finder.castView(view, R.id.iv_coupon_list, "field 'iv_car_cat_vip'");
        view = finder.findRequiredView(source, R.id.rdbCreditCard, "field 'iv_car_cat_women'");
        target.iv_car_cat_women = finder.castView(view, R.id.rdbCreditCard, "field 'iv_car_cat_women'");
        view = finder.findRequiredView(source, R.id.llCredit, "field 'iv_car_cat_van'");
        target.iv_car_cat_van = finder.castView(view, R.id.llCredit, "field 'iv_car_cat_van'");
        view = finder.findRequiredView(source, R.id.rdbCloser, "field 'iv_car_cat_normal'");
        target.iv_car_cat_normal = finder.castView(view, R.id.rdbCloser, "field 'iv_car_cat_normal'");
        view = finder.findRequiredView(source, R.id.segment_text, "field 'tv_car_cat_vip'");
        target.tv_car_cat_vip = finder.castView(view, R.id.segment_text, "field 'tv_car_cat_vip'");
        view = finder.findRequiredView(source, R.id.viewCreditListener, "field 'tv_car_cat_women'");
        target.tv_car_cat_women = finder.castView(view, R.id.viewCreditListener, "field 'tv_car_cat_women'");
        view = finder.findRequiredView(source, R.id.tvCurrentCredit, "field 'tv_car_cat_van'");
        target.tv_car_cat_van = finder.castView(view, R.id.tvCurrentCredit, "field 'tv_car_cat_van'");
        view = finder.findRequiredView(source, R.id.rdbChoose, "field 'tv_car_cat_normal'");
        target.tv_car_cat_normal = finder.castView(view, R.id.rdbChoose, "field 'tv_car_cat_normal'");
        view = finder.findRequiredView(source, R.id.pagerDriverProfile, "field 'progressLoad'");
        target.progressLoad = finder.castView(view, R.id.pagerDriverProfile, "field 'progressLoad'");
        // These five ids have a click handler but no field. The activity reaches them only through
        // onClick and never holds a reference to them.
        view = finder.findRequiredView(source, R.id.rvPlaces, "method 'onClick'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.etCoupon, "method 'onClick'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tvCreditMessage, "method 'onClick'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.rdbCash, "method 'onClick'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.separator, "method 'onClick'");
        //noinspection Convert2MethodRef
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    // Releases the activity's view references after the parent binder has released its own. Each
    // of the 26 fields assigned in bind is set back to null. Listeners attached to the views are
    // left in place; only the activity's pointers are cleared.
    @Override public void unbind(T target) {
        // Parent fields are cleared first, the reverse of nothing in particular but matching
        // bind's parent-first order.
        super.unbind(target);
        // Nulling these lets the activity outlive its view hierarchy without holding it. Code that
        // runs after unbind must not touch these fields.
        target.viewCreditListener = null;
        target.rdbCash = null;
        target.rdbCreditCard = null;
        target.rdbChoose = null;
        target.rdbCloser = null;
        target.tvRidePrice = null;
        target.txtRidePriceTotal = null;
        target.llCredit = null;
        target.tvCurrentCredit = null;
        target.tvCreditMessage = null;
        target.btnTopup = null;
        target.tvCoupon = null;
        target.tvDeleteCoupon = null;
        target.llCouponContainer = null;
        target.tvTestCoupon = null;
        target.etCoupon = null;
        target.iv_coupon_list = null;
        target.iv_car_cat_vip = null;
        target.iv_car_cat_women = null;
        target.iv_car_cat_van = null;
        target.iv_car_cat_normal = null;
        target.tv_car_cat_vip = null;
        target.tv_car_cat_women = null;
        target.tv_car_cat_van = null;
        target.tv_car_cat_normal = null;
        target.progressLoad = null;
    }
}
