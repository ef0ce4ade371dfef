/*
 * Handles the server's reply to a waiting-time request. On success it hides the spinner, shows a
 * fixed confirmation text, starts waiting-time polling on the request service when one exists,
 * refreshes events and publishes a WAITING_TIME event over MQTT. Unlike the round-trip and
 * second-destination handlers, it shows its own fixed texts for 409 and 403 instead of calling the
 * activity's error helpers.
 */
package com.tornevo.cytevia.activities.newActivities;

import a.a.a.b_2;

import android.util.Log;

import com.tornevo.cytevia.models.EventMessage;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class WaitingTimeRequestSubscriber extends Subscriber {
    final NewOngoingActivity activity;

    WaitingTimeRequestSubscriber(NewOngoingActivity newOngoingActivity) {
        this.activity = newOngoingActivity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : doJobsAfterWaitingTimeSelected => onError => " + e.toString());
        e.printStackTrace();
        // The spinner is hidden before the status checks, so it closes for every error.
        activity.hideSpinKitView();
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            // Only 409, 403 and 500 show a message, each a fixed text passed to b_2.c. Other
            // statuses and non-HTTP errors are only logged.
            if (exception.code() == 409)
                b_2.c(activity, "درخواست شما قبلا ارسال شده. منتظر پاسخ راننده باشید").show();
            else if (exception.code() == 403)
                b_2.c(activity, "خطا، امکان تغییر زمان توقف وجود ندارد").show();
            else if (exception.code() == 500)
                b_2.c(activity, "خطا در ثبت درخواست").show();
        }
    }

    @Override
    public void onNext(Object o) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : doJobsAfterWaitingTimeSelected => onNext");
        activity.hideSpinKitView();
        b_2.c(activity, "درخواست زمان توقف با موفقیت ارسال شد").show();
        // If the service is null, polling is skipped, but the refresh and the MQTT event still
        // run.
        if (activity.ongoingRequestService != null)
            activity.ongoingRequestService.setupPullingForWaitingTimeRequest();
        activity.pullAllEventsAndUpdateUi();
        activity.sendEventViaMqtt(EventMessage.EVENT_TYPE.WAITING_TIME);
    }
}
