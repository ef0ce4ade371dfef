/*
 * Wires MyCardsActivity's layout into its fields and click handling, extending the base binder so
 * the DefaultActivity views are bound and released as well. bind looks up each view by id through
 * the finder, casts it to the field's type, stores it on the target, and hooks three views to the
 * target's single onClick. unbind later clears the same ten fields. bind has to run before the
 * activity touches any of these fields.
 */
package com.teldania.nekso.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class MyCardsActivity$$ViewBinder<T extends MyCardsActivity> extends DefaultActivity$$ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {

		// Runs first so the base class's views are bound before this class's own fields.
		super.bind(finder, target, source);

		View view;
		// findRequiredView fails with the quoted description when the id is absent, so every id
		// used below must exist in the activity's content view.
		view = finder.findRequiredView(source, R.id.textViewUriMercadoPago, "field 'textViewUriMercadoPago'");
		target.textViewUriMercadoPago = finder.castView(view, R.id.textViewUriMercadoPago, "field 'textViewUriMercadoPago'");
		view = finder.findRequiredView(source, R.id.chronometer, "field 'imgCreditCard'");
		target.imgCreditCard = finder.castView(view, R.id.chronometer, "field 'imgCreditCard'");
		view = finder.findRequiredView(source, R.id.line3, "field 'txtCreditCard'");
		target.txtCreditCard = finder.castView(view, R.id.line3, "field 'txtCreditCard'");
		view = finder.findRequiredView(source, R.id.info, "field 'txtName'");
		target.txtName = finder.castView(view, R.id.info, "field 'txtName'");
		view = finder.findRequiredView(source, R.id.text, "field 'textViewExpirationDate'");
		target.textViewExpirationDate = finder.castView(view, R.id.text, "field 'textViewExpirationDate'");

		view = finder.findRequiredView(source, R.id.lblRidesToday, "field 'btnAdd' and method 'onClick'");
		target.btnAdd = finder.castView(view, R.id.lblRidesToday, "field 'btnAdd'");
		// The debouncing listener drops a click that arrives while an earlier one is still being
		// handled, then forwards the view to the activity's onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.viewInputAddress, "field 'fabAdd' and method 'onClick'");
		target.fabAdd = finder.castView(view, R.id.viewInputAddress, "field 'fabAdd'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.textViewCommission, "field 'cvNoCards'");
		target.cvNoCards = finder.castView(view, R.id.textViewCommission, "field 'cvNoCards'");
		view = finder.findRequiredView(source, R.id.line1, "field 'cvCards'");
		target.cvCards = finder.castView(view, R.id.line1, "field 'cvCards'");
		view = finder.findRequiredView(source, R.id.lblCarModel, "field 'swpLayout'");
		target.swpLayout = finder.castView(view, R.id.lblCarModel, "field 'swpLayout'");

		// This view only gets a click listener and is kept in no field, so unbind has nothing to
		// clear for it.
		view = finder.findRequiredView(source, R.id.end_padder, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
	}

	@Override
	public void unbind(T target) {

		super.unbind(target);

		// Nulling the fields after the base unbind lets the views be collected once the activity
		// is done with its layout.
		target.textViewUriMercadoPago = null;
		target.imgCreditCard = null;
		target.txtCreditCard = null;
		target.txtName = null;
		target.textViewExpirationDate = null;
		target.btnAdd = null;
		target.fabAdd = null;
		target.cvNoCards = null;
		target.cvCards = null;
		target.swpLayout = null;
	}
}
