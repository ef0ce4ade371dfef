/*
 * Wires DefaultSideMenuFragment to its inflated layout. bind looks up each view by resource id and
 * stores it in the matching fragment field. For the clickable views it also attaches a listener
 * that forwards to the fragment's single onClick. unbind clears those same fields. The field-to-id
 * pairings and the set of clickable ids must match the fragment's @Bind and @OnClick annotations,
 * so a change on one side has to be repeated on the other.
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

public class DefaultSideMenuFragment$$ViewBinder<T extends com.teldania.nekso.fragments.DefaultSideMenuFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The shared local is reassigned for each lookup; listeners take the clicked view from
        // their own argument, not from this variable.
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted text names
        // the field in that error; castView then casts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.imageViewEdit, "field 'lblUserPicture'");
        target.lblUserPicture = finder.castView(view, R.id.imageViewEdit, "field 'lblUserPicture'");
        view = finder.findRequiredView(source, R.id.viewUserDetails, "field 'imgPictureUser' and method 'onClick'");
        target.imgPictureUser = finder.castView(view, R.id.viewUserDetails, "field 'imgPictureUser'");
        // The debouncing wrapper drops rapid repeat clicks before handing the view to the
        // fragment's onClick, which dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txtSearchPlace, "field 'viewProfile' and method 'onClick'");
        // No cast is needed because viewProfile is declared as a plain View.
        target.viewProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click handler, such as this label, lblUserPicture, the rating bar,
        // btnMyCards and btnAbout, are only stored.
        view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
        target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
        view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
        view = finder.findRequiredView(source, R.id.imgRightScroll, "field 'btnMyCards'");
        target.btnMyCards = finder.castView(view, R.id.imgRightScroll, "field 'btnMyCards'");
        view = finder.findRequiredView(source, R.id.imgLeftScroll, "field 'btnMyAccount' and method 'onClick'");
        target.btnMyAccount = finder.castView(view, R.id.imgLeftScroll, "field 'btnMyAccount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cvCards, "field 'btnSocial' and method 'onClick'");
        target.btnSocial = finder.castView(view, R.id.cvCards, "field 'btnSocial'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.linearLayout, "field 'btnHistory' and method 'onClick'");
        target.btnHistory = finder.castView(view, R.id.linearLayout, "field 'btnHistory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.imgCreditCard, "field 'btnSupport' and method 'onClick'");
        target.btnSupport = finder.castView(view, R.id.imgCreditCard, "field 'btnSupport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.linearLayout2, "field 'btnAbout'");
        target.btnAbout = finder.castView(view, R.id.linearLayout2, "field 'btnAbout'");
        view = finder.findRequiredView(source, R.id.progressSearch, "field 'btnSideMenuStatus' and method 'onClick'");
        target.btnSideMenuStatus = finder.castView(view, R.id.progressSearch, "field 'btnSideMenuStatus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls every field that bind set, so the fragment keeps no references to the detached views;
     * the listeners remain on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.lblUserPicture = null;
        target.imgPictureUser = null;
        target.viewProfile = null;
        target.lblFirstName = null;
        target.ratingBar = null;
        target.btnMyCards = null;
        target.btnMyAccount = null;
        target.btnSocial = null;
        target.btnHistory = null;
        target.btnSupport = null;
        target.btnAbout = null;
        target.btnSideMenuStatus = null;
    }
}
