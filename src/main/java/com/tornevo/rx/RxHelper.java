/*
 * Factory methods that build small RxJava 1 functions and actions for operators such as map,
 * flatMap, onErrorResumeNext, onErrorReturn and subscribe, plus two subscription helpers. Most of
 * the functions ignore their input and return a value captured when the factory was called, which
 * redirects every emission to a fixed value or observable. The error helpers swallow a Throwable
 * by completing the stream, stalling it or turning it into a null item. Every call returns a new
 * anonymous instance, and the class holds no static state.
 */
package com.tornevo.rx;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class RxHelper {

    @NonNull
    public static Func1<Intent, String> applyIntentToAction() {
        return new Func1<Intent, String>() {
            @Override
            public String call(Intent intent) {
                return intent.getAction();
            }
        };
    }
    @NonNull
    public static <T> Func1<T, Boolean> applyToBoolean(final boolean bool) {
        return new Func1<T, Boolean>() {
            @Override
            public Boolean call(T t) {
                return bool;
            }
        };
    }

    @NonNull
    public static <T> Func1<Serializable, Observable<T>> applyTo(final Observable<T> observable) {
        return new Func1<Serializable, Observable<T>>() {
            @Override
            public Observable<T> call(Serializable serializable) {
                return observable;
            }
        };
    }

    @NonNull
    public static <T> Func1<Serializable, T> applyTo(final T obj) {
        return new Func1<Serializable, T>() {
            @Override
            public T call(Serializable serializable) {
                return obj;
            }
        };
    }

    @NonNull
    public static <T> Func1<T, Subscription> applyToSubscription(final Subscription subscription) {
        return new Func1<T, Subscription>() {
            @Override
            public Subscription call(T t) {
                return subscription;
            }
        };
    }


    /**
     * When a {@link String} from an {@link Intent} is {@code null} or empty, there is a potential
     * to return a {@link Nullable} instance.
     */
    @Nullable
    public static Func1<Intent, String> applyIntentToString(@NonNull final String extraName) {
        return new Func1<Intent, String>() {
            @Override
            public String call(Intent intent) {
                // A null intent throws NullPointerException here. The exception is caught, so the
                // stream receives null instead of an error.
                try {
                    return intent.getStringExtra(extraName);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    public static void unsubscribeIfNotNull(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * A CompositeSubscription that has been unsubscribed unsubscribes anything added to it
     * afterwards, so a fresh one is needed. Callers must keep the returned instance, because the
     * argument is not modified.
     */
    public static CompositeSubscription getNewCompositeSubIfUnsubscribed(CompositeSubscription subscription){
        if (subscription == null || subscription.isUnsubscribed()){
            return new CompositeSubscription();
        }else {
            return subscription;
        }
    }

    /**
     * A no-op onNext action that lets a caller subscribe only for side effects.
     */
    public static <T> Action1<T> emptyResult() {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                //Ignore.
            }
        };
    }

    /**
     * A no-op onError action. Passing it to subscribe stops RxJava from throwing
     * OnErrorNotImplementedException when the stream fails.
     */
    public static Action1<Throwable> emptyError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                //Ignore.
            }
        };
    }

    /**
     * Used with onErrorResumeNext, an error makes the stream go silent: it emits no more items and
     * never completes.
     */
    public static <T> Func1<Throwable, Observable<? extends T>> errorNever() {
        return new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable throwable) {
                return Observable.never();
            }
        };
    }

    /**
     * Used with onErrorResumeNext, an error becomes a normal completion with no further items.
     */
    public static <T> Func1<Throwable, Observable<? extends T>> errorEmpty() {
        return new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable throwable) {
                return Observable.empty();
            }
        };
    }

    /**
     * Used with onErrorReturn, an error becomes a single null item followed by completion, so
     * subscribers must handle null.
     */
    public static <T> Func1<Throwable, T> errorNull() {
        return new Func1<Throwable, T>() {
            @Override
            public T call(Throwable throwable) {
                return null;
            }
        };
    }

    /**
     * Transforms a {@link List<T>} value emitted by an {@link Observable} into
     * an emission of the individual {@code T} items of the {@link List}.
     *
     * @param <T> Return type
     * @return transformed list object to observable of a generic object
     */
    public static <T> Func1<List<T>, Observable<T>> from() {
        // Used in flatMap, a list [a, b] is emitted as a then b, in list order, and an empty list
        // adds nothing to the stream.
        return new Func1<List<T>, Observable<T>>() {
            @Override
            public Observable<T> call(List<T> dataList) {
                return Observable.from(dataList);
            }
        };
    }
}
