/*
 * Handles the reply to a waiting-time request. Unlike the round-trip and second-destination
 * handlers, errors never change the activity's request state: each mapped HTTP code only shows its
 * own toast. On success it hides progress, confirms with a toast, starts waiting-time polling on
 * the bound ongoing service, pulls all events and sends a WAITING_TIME event message.
 */
package com.tornevo.cytevia.activities.newActivities;

import ui.toast.util.ToastUtils;

import android.util.Log;

import com.tornevo.cytevia.models.EventMessage;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class NewPaymentActivity$15 extends Subscriber<Object> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$15(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : doJobsAfterWaitingTimeSelected => onError => " + throwable.toString());
        throwable.printStackTrace();
        NewPaymentActivity.hideProgress(this.this$0);
        // 409, 403 and 500 each get their own toast. Other codes and non-HTTP errors only hide
        // progress.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 409) {
                ToastUtils.makeDefaultToast(this.this$0, "درخواست شما قبلا ارسال شده. منتظر پاسخ راننده باشید").show();
            } else if (httpException.code() == 403) {
                ToastUtils.makeDefaultToast(this.this$0, "خطا، امکان تغییر زمان توقف وجود ندارد").show();
            } else if (httpException.code() == 500) {
                ToastUtils.makeDefaultToast(this.this$0, "خطا در ثبت درخواست").show();
            }
        }
    }

    @Override
    public final void onNext(Object o) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : doJobsAfterWaitingTimeSelected => onNext");
        NewPaymentActivity.hideProgress(this.this$0);
        ToastUtils.makeDefaultToast(this.this$0, "درخواست زمان توقف با موفقیت ارسال شد").show();
        // Skipped when ongoingService has not been bound yet. The pull and the event message still
        // follow.
        if (this.this$0.ongoingService != null) {
            this.this$0.ongoingService.setupPullingForWaitingTimeRequest();
        }
        this.this$0.pullAllEvents();
        this.this$0.sendEventMessage(EventMessage.EVENT_TYPE.WAITING_TIME);
    }
}
