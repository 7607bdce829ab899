/*
 * Applied with compose(), it moves subscription onto RxJava's io scheduler and delivery onto
 * MainThreadScheduler.
 */
package com.bralaria.cyl.findnurse.http;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 请求在io线程执行，结果回到主线程
 */
public class DefaultTransformer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        // observeOn sends each item, completion and error to the main thread, so subscribers can
        // touch views.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.get());
    }
}
