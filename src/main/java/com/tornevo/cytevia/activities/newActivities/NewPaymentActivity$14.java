/*
 * Follows the same flow as the second-destination handler, but for a round-trip request. On
 * success it hides progress, shows a confirmation toast, starts round-trip polling on the ongoing
 * service if bound, pulls all events and sends a ROUND_TRIP event message. On failure it maps HTTP
 * status codes onto the activity's request states.
 */
package com.tornevo.cytevia.activities.newActivities;

import ui.toast.util.ToastUtils;

import android.util.Log;

import com.tornevo.cytevia.models.EventMessage;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class NewPaymentActivity$14 extends Subscriber<Object> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$14(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : doJobsAfterRoundTripConfirmation => onError => " + throwable.toString());
        throwable.printStackTrace();
        NewPaymentActivity.hideProgress(this.this$0);
        // 409 shows the requested state, 403 the accepted state and 500 a generic failure toast.
        // Any other failure only hides progress.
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
        Log.i(NewPaymentActivity.TAG, "FUNCTION : requestForRoundTrip => onNext");
        NewPaymentActivity.hideProgress(this.this$0);
        ToastUtils.makeDefaultToast(this.this$0, "درخواست سفر رفت و برگشت با موفقیت ارسال شد").show();
        // Guarded because the service may not be bound yet. The event pull and the event message
        // do not depend on it.
        if (this.this$0.ongoingService != null) {
            this.this$0.ongoingService.setupPullingForRoundTripRequest();
        }
        this.this$0.pullAllEvents();
        this.this$0.sendEventMessage(EventMessage.EVENT_TYPE.ROUND_TRIP);
    }
}
