/*
 * Observer that casts each emitted object to GoogleMap and installs NewMainMapActivity$35$1 as its
 * click listener. Completion and errors are ignored.
 */
package com.tornevo.cytevia.activities;

import com.google.android.gms.maps.GoogleMap;

import rx.Observer;

class NewMainMapActivity$35 implements Observer {
    final NewMainMapActivity activity;

    NewMainMapActivity$35(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object object) {
        ((GoogleMap) object).setOnMapClickListener(new NewMainMapActivity$35$1(this));
    }
}
