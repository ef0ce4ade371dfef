/*
 * Republishes each emitted Address on a captured PublishSubject through onNext, bridging one
 * stream into another; only observers subscribed to the subject at that moment receive the value.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Address;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

final class MainMapActivity$$Lambda$9 implements Action1 {
    private final PublishSubject arg$1;

    private MainMapActivity$$Lambda$9(PublishSubject publishSubject) {
        this.arg$1 = publishSubject;
    }

    public static Action1 lambdaFactory$(PublishSubject publishSubject) {
        return new MainMapActivity$$Lambda$9(publishSubject);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onNext((Address) obj);
    }
}
