/*
 * Turns a Callable into an RxJava Observable. The callable runs anew for each subscriber at
 * subscribe time, and the Observable emits its result and completes. If the callable throws, the
 * exception is emitted as an error instead.
 */
package com.jd.andcomm.util.rx;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func0;

public class RxCallables {

    public static <T> Observable<T> fromCallable(final Callable<T> callable) {
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                return toObservable();
            }

            private Observable<T> toObservable() {
                T result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    return Observable.error(e);
                }
                // just() emits the result as a single item, even when it is null.
                return Observable.just(result);
            }
        });
    }
}
