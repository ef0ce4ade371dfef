/*
 * Applies the server's view of the current ride. On a result it stores the RideInfo under the RIDE
 * preference, starts OngoingService if the service is stopped, and opens the screen that matches
 * the ride status. On an InvalidCouponException with code 603 it removes the stored ride and stops
 * the service. Other errors are only logged.
 */
package com.tornevo.cytevia.activities;

import android.support.v4.app.a_2;
import android.util.Log;

import com.tornevo.cytevia.activities.newActivities.NewOngoingActivity;
import com.tornevo.cytevia.activities.newActivities.NewPaymentActivity;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.InvalidCouponException;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.services.OngoingService;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import rx.Subscriber;

final class RideStatusSubscriber extends Subscriber<Object> {

    private final NewMainMapActivity activity;

    /**
     * All preference, service and navigation calls below use this context rather than the activity
     * field.
     */
    private final DefaultActivity context;

    RideStatusSubscriber(NewMainMapActivity activity, DefaultActivity context) {

        this.activity = activity;

        this.context = context;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

        Log.e(NewMainMapActivity.TAG3, "FUNCTION : checkRideStatus => onError => " + e.toString());
        e.printStackTrace();
        if (e instanceof ApiException) {
            ApiException me = (ApiException) e;
            if (me instanceof InvalidCouponException) {
                InvalidCouponException econ = (InvalidCouponException) me;
                // 603: the stored ride is no longer valid on the server
                if (econ.code == 603) {
                    Log.e(NewMainMapActivity.TAG3, "FUNCTION : checkRideStatus => onError => ENTITY_NOT_VALID ");
                    SharedPreferencesHelper.remove(
                            context,
                            SharedPreferencesHelper.Property.RIDE
                    );
                    OngoingService.stopService(context);
                }
                Log.e(NewMainMapActivity.TAG3, "FUNCTION : checkRideStatus => onError => NotFoundException");
            }
        }
    }

    @Override
    public final void onNext(Object object) {

        RideInfo rideInfo = (RideInfo) object;
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkRideStatus => ride has started And we don't have RIDE property.");
        SharedPreferencesHelper.put(
                context,
                SharedPreferencesHelper.Property.RIDE,
                rideInfo);
        // This check comes before routing, so the service is started with this rideInfo even when
        // the status matches none of the branches below.
        if (OngoingService.isStopped()) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkRideStatus => ongoing service is stopped and will be started");
            OngoingService.startService(context, rideInfo);
        }
        // ONGOING and DRIVER_ARRIVED both open NewOngoingActivity, PICKUP_CONFIRMED opens
        // NewPaymentActivity, and PAYED stops the service and opens the rating screen. Any other
        // status stores the ride and may start the service, but opens nothing.
        if (RideStatus.ONGOING == rideInfo.getStatus() || RideStatus.DRIVER_ARRIVED == rideInfo.getStatus()) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkRideStatus => ride has started And we don't have RIDE property => ONGOING or DRIVER_ARRIVED.");
            a_2.a(context);
            NewOngoingActivity.start(context);
        } else if (RideStatus.PICKUP_CONFIRMED == rideInfo.getStatus()) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkRideStatus => ride has started And we don't have RIDE property => DRIVER_ARRIVED.");
            NewPaymentActivity.start(context, rideInfo);
        } else if (RideStatus.PAYED == rideInfo.getStatus()) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkRideStatus => ride has started And we don't have RIDE property => else.");
            // A PAYED ride stops the service that the check above may just have started, then
            // hands rideInfo to RatingActivity.showAndFinish.
            OngoingService.stopService(context);
            RatingActivity.showAndFinish(context, rideInfo);
        }
    }
}
