/*
 * Loads the model's data stream into the data property and drives isProgress while it loads.
 * Errors go through the inherited errorAction, so they are classified there.
 */
package com.dravera.android.androidframework.view_model.base;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.android.androidframework.util.Property;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class LCEViewModel<M extends LCEModel<T>, T> extends AbstractViewModel<M> {

    protected static final int MAX_ELEMENTS = Integer.MAX_VALUE;

    /**
     * Property of loaded data.
     */
    protected Property<T> data = new Property<>();

    public Property<T> getData() {
        return data;
    }

    @Override
    public void createModel() {
        super.createModel();
    }

    public void requestData() {
        // Progress turns on at subscription and off on termination. Property ignores a value equal
        // to its current one, so repeated false settings emit nothing more.
        model.getData().doOnSubscribe(subscription -> isProgress.setValue(true))
                .doOnTerminate(() -> isProgress.setValue(false)).subscribe(createSubscriber());
    }

    private void hideProgress() {
        isProgress.setValue(false);
    }

    protected Subscriber<T> createSubscriber() {
        return new Subscriber<T>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                // Requests every element at once, with no backpressure.
                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(T element) {
                // Progress ends with the first element, before the stream completes.
                hideProgress();
                // An element equal to the current data is not emitted again.
                data.setValue(element);
            }

            @Override
            public void onError(Throwable error) {
                hideProgress();
                errorAction.accept(error);
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        };
    }
}
