package com.jd.andcomm.util.rx;

import rx.Observable;
import rx.f.c;

public class RxSchedulers {

    /**
     * A new transformer is built per call and holds no state.
     */
    public static <T> Observable.Transformer<T,T> ioToMainThread(){
        return new Observable.Transformer<T,T>() {
            @Override
            public Observable<T> call(Observable<T> o) {
                // Differs from ioToIo only in the argument passed to a(). Both pass c.e() to d().
                return o.a(rx.a.b.a.a()).d(c.e());
            }
        };
    }

    public static <T> Observable.Transformer<T,T> ioToIo(){
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> o) {
                return o.a(c.e()).d(c.e());
            }
        };
    }
}
