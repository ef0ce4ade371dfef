/*
 * Map fragment that, on teardown, removes its route marker and cancels its single subscription. On
 * setup it makes two map calls inside a guard that only prints failures.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.util.Log;

import com.google.android.gms.maps.model.f;
import com.tornevo.cytevia.fragments.MapFragment;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;

import rx.Subscription;

public class NewOngoingPaymentMapFragment extends MapFragment {


    private String logTag = getClass().getName();
    private f routeMarker;
    private Subscription mapSubscription;


    @Override
    public final void r() {
        Log.i(logTag, "FUNCTION : onDestroy");
        Functions.removeMarker(routeMarker);
        RxHelper.unsubscribeIfNotNull(mapSubscription);
        super.r();

    }


    @Override
    public final void setupMap() {
        Log.i(logTag, "FUNCTION : onDestroy");
        // Exceptions are printed and swallowed, so a failure here does not stop the fragment.
        try {
            map.b(true);
            map.f().c(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
