/*
 * Handles the server's reply to a second-destination request for NewPaymentActivity. On success it
 * hides the progress view, confirms with a toast, starts the ongoing service's polling for that
 * request when the service is bound, pulls all events and sends a SECOND_DESTINATION event
 * message. On failure it maps HTTP status codes onto the activity's request states.
 */
package com.tornevo.cytevia.activities.newActivities;

import ui.toast.util.ToastUtils;

import android.util.Log;

import com.tornevo.cytevia.models.EventMessage;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class NewPaymentActivity$13 extends Subscriber<Object> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$13(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : requestForSecondDestinationTrip => onError => " + throwable.toString());
        throwable.printStackTrace();
        NewPaymentActivity.hideProgress(this.this$0);
        // Only an HttpException is inspected. 409 switches to the requested state, 403 to the
        // accepted state and 500 shows a generic failure toast. Other codes and non-HTTP errors
        // only hide progress.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 409) {
                this.this$0.showRequestedState();
            } else if (httpException.code() == 403) {
                this.this$0.showAcceptedState();
            } else if (httpException.code() == 500) {
                ToastUtils.makeDefaultToast(this.this$0, "خطا در ثبت درخواست").show();
            }
        }
    }

    @Override
    public final void onNext(Object o) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : requestForSecondDestinationTrip => onNext");
        NewPaymentActivity.hideProgress(this.this$0);
        ToastUtils.makeDefaultToast(this.this$0, "درخواست مقصد دوم با موفقیت ارسال شد").show();
        // ongoingService is set only once the bound service arrives, so polling is skipped while
        // it is still null. pullAllEvents and the event message still run.
        if (this.this$0.ongoingService != null) {
            this.this$0.ongoingService.setupPullingForSecondDestinationRequest();
        }
        this.this$0.pullAllEvents();
        this.this$0.sendEventMessage(EventMessage.EVENT_TYPE.SECOND_DESTINATION);
    }
}
