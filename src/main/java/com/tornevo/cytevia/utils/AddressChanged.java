/*
 * Declares a source that supplies an Observable of changed Address values.
 */
package com.tornevo.cytevia.utils;

import com.tornevo.cytevia.models.Address;

import rx.Observable;

public interface AddressChanged {
    public Observable<Address> onAddressChanged();
}
