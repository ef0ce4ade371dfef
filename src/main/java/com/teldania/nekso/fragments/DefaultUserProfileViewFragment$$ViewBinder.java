/*
 * Connects the fragment's fields and click handling to its inflated layout. bind looks up each
 * view in source through the ButterKnife Finder, casts it to the field's type and stores it on
 * target. It also attaches a debouncing listener to three views that forwards their clicks to
 * target.onClick. unbind clears the same fields so the fragment drops its view references, and
 * bind has to run before any code reads them.
 */
package com.teldania.nekso.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class DefaultUserProfileViewFragment$$ViewBinder<T extends DefaultUserProfileViewFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from source, and the quoted text names the
        // field in that failure message; the pairing of id to field is set by these calls, not by
        // the field name.
        view = finder.findRequiredView(source, R.id.imgPictureDriver, "field 'lblEmail'");
        target.lblEmail = finder.castView(view, R.id.imgPictureDriver, "field 'lblEmail'");
        view = finder.findRequiredView(source, R.id.lblTaxiLine, "field 'lblPhone'");
        target.lblPhone = finder.castView(view, R.id.lblTaxiLine, "field 'lblPhone'");
        view = finder.findRequiredView(source, R.id.lineDirectory, "field 'lblRate'");
        target.lblRate = finder.castView(view, R.id.lineDirectory, "field 'lblRate'");
        view = finder.findRequiredView(source, R.id.viewDriver, "field 'lblServicesBased'");
        target.lblServicesBased = finder.castView(view, R.id.viewDriver, "field 'lblServicesBased'");
        view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
        view = finder.findRequiredView(source, R.id.viewUserDetails, "field 'imgPictureUser'");
        target.imgPictureUser = finder.castView(view, R.id.viewUserDetails, "field 'imgPictureUser'");
        view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
        target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
        view = finder.findRequiredView(source, R.id.viewClickListener, "field 'btnChangePassword' and method 'onClick'");
        target.btnChangePassword = finder.castView(view, R.id.viewClickListener, "field 'btnChangePassword'");
        // The debouncing listener ignores a click that follows right after another one, then calls
        // the fragment's single onClick, which branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cardItem, "field 'btnLogout' and method 'onClick'");
        // btnLogout is declared as a plain View, so the found view is stored without castView.
        target.btnLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This view only gets a listener and has no field, which is why unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.crdItemRide, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.lblEmail = null;
        target.lblPhone = null;
        target.lblRate = null;
        target.lblServicesBased = null;
        target.ratingBar = null;
        target.imgPictureUser = null;
        target.lblFirstName = null;
        target.btnChangePassword = null;
        target.btnLogout = null;
    }
}
