/*
 * Handles the server's reply to a round-trip request. On success it hides the spinner, passes a
 * fixed confirmation text to b_2.c and shows the result, starts round-trip polling on the request
 * service, refreshes all events and publishes a ROUND_TRIP event over MQTT. On failure it hides
 * the spinner and reacts according to the HTTP status.
 */
package com.tornevo.cytevia.activities.newActivities;

import a.a.a.b_2;

import android.util.Log;

import com.tornevo.cytevia.models.EventMessage;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class RoundTripRequestSubscriber extends Subscriber {
    final NewOngoingActivity activity;
    RoundTripRequestSubscriber(NewOngoingActivity newOngoingActivity){
        this.activity = newOngoingActivity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : doJobsAfterRoundTripConfirmation => onError => " + e.toString());
        e.printStackTrace();
        // The spinner is hidden first for every kind of error, so the screen is not left waiting.
        activity.hideSpinKitView();
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // 409 and 403 go to the activity's error helpers, and 500 gets a fixed text. Any other
            // status, or a non-HTTP error such as a network failure, shows nothing beyond the log.
            if (httpException.code() == 409)
                activity.showDuplicateRequestError();
            else if (httpException.code() == 403)
                activity.showRequestNotAllowedError();
            else if (httpException.code() == 500)
                b_2.c(activity, "خطا در ثبت درخواست").show();
        }
    }

    @Override
    public void onNext(Object o) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : requestForRoundTrip => onNext");
        activity.hideSpinKitView();
        b_2.c(activity, "درخواست سفر رفت و برگشت با موفقیت ارسال شد").show();
        // If the service is null, polling is skipped, but the event refresh and the MQTT send
        // still run.
        if (activity.ongoingRequestService != null)
            activity.ongoingRequestService.setupPullingForRoundTripRequest();
        activity.pullAllEventsAndUpdateUi();
        activity.sendEventViaMqtt(EventMessage.EVENT_TYPE.ROUND_TRIP);
    }
}
