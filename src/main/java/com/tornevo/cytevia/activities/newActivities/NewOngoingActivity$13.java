/*
 * Receives the quotation for a round trip and shows its payable amount through showRoundTripPrice.
 * Both success and failure hide the loading indicator before doing anything else.
 */
package com.tornevo.cytevia.activities.newActivities;

import ui.widget.toast.ToastUtils;

import android.util.Log;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.models.PriceResponse;

import rx.Subscriber;

class NewOngoingActivity$13 extends Subscriber<PriceResponse> {
    final NewOngoingActivity activity;

    NewOngoingActivity$13(NewOngoingActivity activity) {
        this.activity = activity;
    }

    public void onNext(PriceResponse priceResponse) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : requestQuotationForRoundTrip => onNext");
        this.activity.hideLoading();
        this.activity.showRoundTripPrice(this.activity, priceResponse.getPayable());
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : requestQuotationForRoundTrip => onError => " + e.toString());
        this.activity.hideLoading();
        e.printStackTrace();
        // An ApiException with code 685 shows its own toast. An ApiException with any other code
        // returns with no toast. Every other error type falls through to the generic round-trip
        // toast below.
        if (e instanceof ApiException) {
            if (((ApiException) e).code == 685) {
                ToastUtils.makeToast((NeksoApplication) this.activity.getApplication(), "مسیر انتخابی شما کوتاه است\n مسیری طولانی تر انتخاب کنید", 0).show();
                return;
            }
            return;
        }
        ToastUtils.makeToast((NeksoApplication) this.activity.getApplication(), "خطا در ثبت درخواست سفر رفت و برگشت!", 0).show();
    }
}
