/*
 * Binds the rating activity's views from the inflated source into the target's fields after the
 * parent binding has run. Clicks on the rate button are routed to the activity's onClick through
 * ButterKnife's debouncing listener.
 */
package com.tornevo.cytevia.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tornevo.cytevia.passenger.R;

public class DefaultRatingActivity_ViewBinding extends DefaultActivity_ViewBinding {
    /**
     * The activity whose fields are filled and whose onClick receives the rate-button clicks.
     */
    private DefaultRatingActivity target;

    /**
     * Keeps the rate button view that carries the click listener.
     */
    private View rideRateView;

    public DefaultRatingActivity_ViewBinding(DefaultRatingActivity target, View source) {
        super(target, source);

        this.target = target;

        target.lblFirstName = Utils.a(source, R.id.lblFirstName, "field 'lblFirstName'", TextView.class);
        target.imgPictureUser = Utils.a(source, R.id.imgPictureUser, "field 'imgPictureUser'",
                        RoundedImageView.class);
        target.txtComments = Utils.a(source, R.id.txtComments, "field 'txtComments'", EditText.class);

        View view;
        // The rate button is looked up once and used both for the rideRateBtn field and for the
        // click listener.
        view = Utils.findRequiredView(source, R.id.fabRateRide, "field 'rideRateBtn' and method 'onClick'");
        target.rideRateBtn = Utils.b(view, R.id.fabRateRide, "field 'rideRateBtn'", Button.class);
        rideRateView = view;
        // Each click passes through DebouncingOnClickListener before doClick forwards it to the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

    }
}
