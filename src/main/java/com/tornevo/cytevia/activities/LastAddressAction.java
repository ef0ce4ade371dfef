/*
 * Callback that holds the camera position given at construction. When an Address arrives, it sets
 * that address as the source placeholder and as the shared address, then records the position's
 * coordinates as the last source.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.tornevo.cytevia.models.Address;

import rx.functions.Action1;

final class LastAddressAction implements Action1 {

    private final NewMainMapActivity activity;

    private final CameraPosition position;

    LastAddressAction(NewMainMapActivity activity, CameraPosition position) {

        this.activity = activity;

        this.position = position;
    }

    @Override
    public final void call(final Object object) {

        Address address = (Address) object;
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setLastAddressForFirstTimeOnMapReady address :" + address.toString());
        activity.setSourceAutocompletePlaceHolder(address);
        activity.setSharedAddress(address);
        // LatLng takes latitude, then longitude, so position.a.a is passed as the latitude and
        // position.a.b as the longitude.
        activity.setLastSourceFullAddress(new LatLng(position.a.a, position.a.b));
    }
}
