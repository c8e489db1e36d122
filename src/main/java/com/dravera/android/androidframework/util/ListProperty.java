package com.dravera.android.androidframework.util;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

/**
 * Part of the Observer pattern. Allows getting notifications of properties state changes
 * Value can be changed outside the component using Property (probably ViewModel).
 * Only this Property object can change its state.
 */

public class ListProperty<E, T extends List<E>> {

    /**
     * Created empty, so the constructor's data is never emitted; subscribers get nothing until
     * setValue, a list change or updateValue.
     */
    private BehaviorSubject<T> subscription = BehaviorSubject.create();

    private T data;

    public ListProperty(T data) {
        this.data = data;
    }

    /**
     * Emits only when the new list differs by equals from the current one; any value replaces
     * null.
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
    /**
     * Mutates the held list in place and re-emits that same list instance, so subscribers always
     * receive one reference.
     */
    public synchronized void addValue(E value){
        data.add(value);
        subscription.onNext(data);
    }
    public synchronized void removeValue(E value){
        data.remove(value);
        subscription.onNext(data);
    }
    public synchronized void removeAllValues(){
        data.clear();
        subscription.onNext(data);
    }
    /**
     * Returns null when the list is null or empty.
     */
    public synchronized E getLast(){
        return data != null && data.size() > 0 ? data.get(data.size() - 1) : null;
    }
    public synchronized void updateValue(){
        subscription.onNext(data);
    }
    public synchronized T getValue(){
        return data;
    }

    public Disposable subscribe(Consumer<T> onNext){
        return subscription.subscribe(onNext);
    }

}
