package com.dravera.android.androidframework.util;

import com.dravera.android.androidframework.db.Irrelevant;
import com.dravera.android.androidframework.util.logging.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Part of the Observer pattern. Allows to translate an event out of a ViewModel to other objects (usually View components).
 */

public class VoidAction{

    /**
     * PublishSubject replays nothing: only subscribers present at call time are notified.
     */
    private PublishSubject<Irrelevant> subscription = PublishSubject.create();

    public void  call(){
        subscription.onNext(Irrelevant.INSTANCE);
    }

    public Disposable subscribe(io.reactivex.functions.Action onNext){
        // A null callback is ignored. Exceptions from the callback are logged instead of reaching
        // the subject, so one failing handler does not end the subscription.
        return subscription.subscribe(irrelevant -> {
            if (onNext != null){
                try {
                    onNext.run();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        });
    }

}
