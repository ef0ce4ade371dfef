/*
 * Tests an Address by returning its hasAddress() result. It captures no state, so one shared
 * instance is built in the static initializer and lambdaFactory$ returns that same instance on
 * every call.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Address;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$6 implements Func1 {
    private static final MainMapActivity$$Lambda$6 instance;
    
    static {
        instance = new MainMapActivity$$Lambda$6();
    }
    
    private MainMapActivity$$Lambda$6() {
    }
    
    public static Func1 lambdaFactory$() {
        return MainMapActivity$$Lambda$6.instance;
    }
    
    @Override
    public Object call(final Object o) {
        return ((Address)o).hasAddress();
    }
}
