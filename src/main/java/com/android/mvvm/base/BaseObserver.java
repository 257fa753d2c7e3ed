/*
 * An RxJava Observer whose callbacks default to no-ops, except onError, which logs the error
 * instead of rethrowing it, so implementers override only what they need. DefaultImpls offers the
 * same bodies as static methods that take the observer explicitly, with no onNext counterpart.
 */
package com.android.mvvm.base;

import android.util.Log;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public interface BaseObserver<T> extends Observer<T> {

    @Override
    default void onSubscribe(Disposable d){}

    @Override
    default void onNext(T t){}

    @Override
    default void onComplete() {}

    @Override
    default void onError(Throwable e) {
        Log.e("BaseObserver", e.toString());
    }

    final class DefaultImpls {
        public static <T> void onSubscribe(BaseObserver<T> observer, Disposable d) {}

        public static <T> void onComplete(BaseObserver<T> observer) {}

        public static <T> void onError(BaseObserver<T> observer, Throwable e) {
            Log.e("BaseObserver", e.toString());
        }
    }
}
