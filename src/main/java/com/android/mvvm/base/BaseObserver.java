package com.android.mvvm.base;

import android.util.Log;

import eb.Observer;

import hb.Disposable;

/**
 * Every callback has a default, so implementers override only what they need; errors are logged,
 * not rethrown.
 */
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
}
