/*
 * Map click listener that hides the extra-service bottom sheet and closes the favorite-route top
 * sheet on any tap. The tapped coordinates are not used.
 */
package com.tornevo.cytevia.activities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class NewMainMapActivity$35$1 implements GoogleMap.OnMapClickListener {
    final NewMainMapActivity$35 outer;

    NewMainMapActivity$35$1(NewMainMapActivity$35 outer) {
        this.outer = outer;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        this.outer.activity.hideExtraServiceBottomSheet();
        this.outer.activity.closeFavoriteRouteTopSheet();
    }
}
