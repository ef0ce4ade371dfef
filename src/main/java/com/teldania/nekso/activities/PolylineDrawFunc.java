/*
 * RxJava Func2 that combines a PolylineOptions and a GoogleMap, taken in that order, and emits the
 * result of the activity's onDrawPolyline.
 */
package com.teldania.nekso.activities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PolylineOptions;

import rx.functions.Func2;

final class PolylineDrawFunc implements Func2 {

  private final AvailableDriversActivity activity;

  private PolylineDrawFunc(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Func2 create(AvailableDriversActivity activity) {
    return new PolylineDrawFunc(activity);
  }

  @Override
  public Object call(Object polylineOptions, Object googleMap) {
    return activity.onDrawPolyline((PolylineOptions) polylineOptions, (GoogleMap) googleMap);
  }
}
