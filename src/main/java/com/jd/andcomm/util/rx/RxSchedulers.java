/*
 * Transformers meant for compose(). Each one subscribes the upstream on the io scheduler.
 * ioToMainThread delivers items on the Android main thread, and ioToIo delivers them on an io
 * thread.
 */
package com.jd.andcomm.util.rx;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxSchedulers {

    public static <T> Observable.Transformer<T,T> ioToMainThread(){
        return new Observable.Transformer<T,T>() {
            @Override
            public Observable<T> call(Observable<T> o) {
                // Differs from ioToIo only in the scheduler passed to observeOn(). Both subscribe on io().
                return o.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
            }
        };
    }

    public static <T> Observable.Transformer<T,T> ioToIo(){
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> o) {
                // observeOn(io) moves delivery to another io worker, so downstream code may run on
                // a different io thread from the source. subscribeOn sets the upstream thread
                // wherever it appears in the chain.
                return o.observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
            }
        };
    }
}
