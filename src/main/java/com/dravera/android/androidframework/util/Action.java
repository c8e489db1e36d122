package com.dravera.android.androidframework.util;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Part of the Observer pattern. Allows to translate an event out of a ViewModel to other objects (usually View components).
 */

public class Action<T> {

    /**
     * PublishSubject replays nothing: subscribers get only events accepted after they subscribe.
     */
    private PublishSubject<T> subscription = PublishSubject.create();

    public void  accept(T obj){
        subscription.onNext(obj);
    }

    public Disposable subscribe(Consumer<T> onNext){
        return subscription.subscribe(onNext);
    }

    /**
     * Returns the raw Observable type, so callers lose the element type T.
     */
    public Observable getObservable() {
        return subscription;
    }
}
