/*
 * Returns a Transformer, applied with compose, that subscribes upstream on the io pool and
 * delivers every event on the Android main thread.
 */
package com.brinedor.weather.com.brinedor.rxkit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** 在io线程订阅，在主线程接收 */
public class RxSchedulers {
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
