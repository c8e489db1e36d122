/*
 * Adds retries to an Observable. Each upstream error is paired with its attempt number, and a
 * RetryStrategy decides when to resubscribe until the maximum count is used up.
 */
package com.dravera.android.androidframework.api.utils;

import android.util.Pair;

import com.dravera.android.androidframework.api.utils.retry.RetryStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RetryTransformer<T> implements ObservableTransformer<T, T> {
    private RetryStrategy retryStrategy;

    public RetryTransformer(RetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // With a maximum of 3, errors 1 to 3 call apply(1) to apply(3), and the source is
        // resubscribed when the returned Observable emits. The fourth error gets number 4 and is
        // passed downstream.
        return upstream.retryWhen(observable -> observable.zipWith(Observable.range(1, retryStrategy.getMaxRetryCount() + 1), Pair::new)
                .flatMap(objectIntegerPair -> objectIntegerPair.second == retryStrategy.getMaxRetryCount() + 1 ? Observable.error(objectIntegerPair.first) : (Observable) retryStrategy.apply(objectIntegerPair.second)));
    }
}
