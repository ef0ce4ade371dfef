/*
 * Assigns the base fragment's MapView field from the inflated view and clears it on unbind. A
 * second unbind throws IllegalStateException, because the first unbind nulls the target.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.gms.maps.MapView;
import com.tornevo.cytevia.passenger.R;

public class NewRideDetailBaseMapFragment_ViewBinding implements Unbinder {
    private NewRideDetailBaseMapFragment target;

    public NewRideDetailBaseMapFragment_ViewBinding(NewRideDetailBaseMapFragment target, View view) {
        this.target = target;

        target.mMapView = butterknife.a.b_2.a(view, R.id.mapView_new_ride_detail_fragment, "field 'mMapView'", MapView.class);
    }

    @Override
    public void unbind() {
        NewRideDetailBaseMapFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
    }
}
