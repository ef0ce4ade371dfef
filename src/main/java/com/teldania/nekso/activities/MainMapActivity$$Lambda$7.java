/*
 * Records each emitted Address in an AtomicReference supplied by the caller, so the reference
 * holds the latest value; earlier values are overwritten, and a null emission sets it to null.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Address;

import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$7 implements Action1 {
    private final AtomicReference arg$1;

    private MainMapActivity$$Lambda$7(AtomicReference atomicReference) {
        this.arg$1 = atomicReference;
    }

    public static Action1 lambdaFactory$(AtomicReference atomicReference) {
        return new MainMapActivity$$Lambda$7(atomicReference);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.set((Address) obj);
    }
}
