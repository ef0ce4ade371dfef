/*
 * Takes the round-trip price quote from an Rx stream and acts on the NewPaymentActivity it was
 * built with. A successful quote hides the loading view and passes the payable amount to the
 * activity, which updates the ride and goes on to finding a driver. A failure hides the loading
 * view and may show a toast.
 */
package com.tornevo.cytevia.activities.newActivities;

import ui.toast.util.ToastUtils;

import android.util.Log;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.models.PriceResponse;

import rx.Subscriber;

final class NewPaymentActivity$10 extends Subscriber<PriceResponse> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$10(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : requestQuotationForRoundTrip => onError => " + e.toString());
        this.this$0.hideLoading();
        e.printStackTrace();
        // A failure that is not an ApiException gets a generic round-trip error toast. An
        // ApiException shows a message only for error code 685; any other code shows nothing
        // beyond hiding the loading view.
        if (!(e instanceof ApiException)) {
            ToastUtils.makeToast((NeksoApplication) this.this$0.getApplication(), "خطا در ثبت درخواست سفر رفت و برگشت!", 0).show();
        } else if (((ApiException) e).errorCode == 685) {
            ToastUtils.makeToast((NeksoApplication) this.this$0.getApplication(), "مسیر انتخابی شما کوتاه است\n مسیری طولانی تر انتخاب کنید", 0).show();
        }
    }

    @Override
    public final void onNext(PriceResponse priceResponse) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : requestQuotationForRoundTrip => onNext");
        this.this$0.hideLoading();
        this.this$0.updateRideInfoWithRoundTripPriceAndNavigateToFindingDriver(priceResponse.getPayable());
    }
}
