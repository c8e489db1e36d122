package com.dravera.android.androidframework.util;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Part of the Observer pattern. Allows getting notifications of properties state changes
 * Value can be changed outside the component using Property (probably ViewModel).
 * Only this Property object can change its state.
 */

public class Property<T> {

    private BehaviorSubject<T> subscription;

    private T data;

    /**
     * No initial value: subscribers receive nothing until the first setValue.
     */
    public Property() {
        subscription = BehaviorSubject.create();
    }

    /**
     * Seeds the subject, so each new subscriber gets the current value at once.
     */
    public Property(T data) {
        subscription = BehaviorSubject.createDefault(data);
        this.data = data;
    }

    /**
     * Values equal to the current one are ignored; when the current value is null, any value is
     * stored and emitted.
     */
    public synchronized void setValue(T value){
        if (data == null) {
            this.data = value;
            subscription.onNext(value);
        } else if (!data.equals(value)) {
            this.data = value;
            subscription.onNext(value);
        }
    }

    public synchronized T getValue(){
        return data;
    }

    public Disposable subscribe(Consumer<T> onNext){
        return subscription.subscribe(onNext);
    }

    public Observable<T> getObservable() {
        return subscription;
    }

    /**
     * Completes the stream for all subscribers; afterwards setValue still stores data but emits
     * nothing.
     */
    public void unSubscribeProperty(){
        subscription.onComplete();
    }
}
