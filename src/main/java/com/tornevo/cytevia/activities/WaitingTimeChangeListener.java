/*
 * Applies a waiting time chosen in the waiting time view. It shows the minutes, formatted by
 * formatWaitingTime and passed through ConverterUtil.convertToPersianNumber, and stores them on
 * rideRequest. It then switches the waiting time icon to its on drawable and requests a new price
 * for selectedCarCategory.
 */
package com.tornevo.cytevia.activities;

import android.support.v4.a.a_2;

import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.ConverterUtil;
import com.tornevo.cytevia.views.WaitingTimeListener;

final class WaitingTimeChangeListener implements WaitingTimeListener {

    private final NewMainMapActivity activity;

    WaitingTimeChangeListener(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onWaitingTimeSelected(int minute, long priceNotRounded) {

        activity.waitingTimeTv.setText(ConverterUtil.convertToPersianNumber(NewMainMapActivity.formatWaitingTime(minute)));
        activity.rideRequest.setWaitingTime(minute);
        activity.waitingTimeIv.setImageDrawable(a_2.a(activity, R.drawable.icwaitingtimeon_on));
        // Called after setWaitingTime, so rideRequest already holds the new minutes when the price
        // request is made.
        activity.requestPriceAndCoupon(activity.selectedCarCategory);
    }

    @Override
    public void onWaitingTimeChanged(int minute) {

    }
}
