package com.pelrovo.onealert.model.util;

import android.util.Log;

import com.google.gson.Gson;
import com.pelrovo.onealert.group.base.DialogControl;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.Map;

/**
 * Transformers for the Retrofit calls: work off the main thread, results on it.
 */
public class RxUtil {

    public static <T> Observable.Transformer<T, T> mainAsync() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.map(new Func1<T, T>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public T call(T value) {
                        // An answer read as Object (a Gson map) goes on as its JSON tree, whose
                        // toString() is the JSON that the callers parse.
                        return value instanceof Map ? (T) new Gson().toJsonTree(value) : value;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Like mainAsync; an error is logged and ends the stream without reaching the subscriber. */
    public static <T> Observable.Transformer<T, T> asyncAndLogError() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.compose(RxUtil.<T>mainAsync()).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("OneAlert.rx", "request failed", throwable);
                    }
                }).onErrorResumeNext(Observable.<T>empty());
            }
        };
    }

    /** Shows the wait dialog while the request runs. */
    public static <T> Observable.Transformer<T, T> progress(final DialogControl dialogControl) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        dialogControl.showWaitDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        dialogControl.hideWaitDialog();
                    }
                });
            }
        };
    }
}
