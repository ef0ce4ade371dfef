/*
 * Handles the server's reply to a second-destination request. On success it hides the spinner,
 * shows a fixed confirmation text through b_2.c, starts second-destination polling on the request
 * service when one exists, refreshes events and publishes a SECOND_DESTINATION event over MQTT.
 * Errors are mapped from the HTTP status the same way as for round trips.
 */
package com.tornevo.cytevia.activities.newActivities;

import a.a.a.b_2;

import android.util.Log;

import com.tornevo.cytevia.models.EventMessage;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class SecondDestinationRequestSubscriber extends Subscriber {
    final NewOngoingActivity activity;
    SecondDestinationRequestSubscriber(NewOngoingActivity newOngoingActivity){
        this.activity = newOngoingActivity;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : requestForSecondDestinationTrip => onError => " + e.toString());
        e.printStackTrace();
        // The spinner is hidden before any error branch runs, whatever kind of exception arrived.
        activity.hideSpinKitView();
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            // Only 409, 403 and 500 produce feedback. Other HTTP codes and non-HTTP failures are
            // only logged.
            if (exception.code() == 409)
                activity.showDuplicateRequestError();
            else if (exception.code() == 403)
                activity.showRequestNotAllowedError();
            else if (exception.code() == 500)
                b_2.c(activity, "خطا در ثبت درخواست").show();
        }
    }

    @Override
    public void onNext(Object o) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : requestForSecondDestinationTrip => onNext");
        activity.hideSpinKitView();
        b_2.c(activity, "درخواست مقصد دوم با موفقیت ارسال شد").show();
        // The service may be null. Polling is then skipped, while the event refresh and the MQTT
        // notification below still happen.
        if (activity.ongoingRequestService != null)
            activity.ongoingRequestService.setupPullingForSecondDestinationRequest();
        activity.pullAllEventsAndUpdateUi();
        activity.sendEventViaMqtt(EventMessage.EVENT_TYPE.SECOND_DESTINATION);
    }
}
