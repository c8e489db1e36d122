/*
 * Returns a fixed timer of delayUnits raised to MAX_RETRY_COUNT, in timeUnit, and caps retries at
 * MAX_RETRY_COUNT.
 */
package com.dravera.android.androidframework.api.utils.retry;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ExponentialRetryStrategy implements RetryStrategy {
    private static final int MAX_RETRY_COUNT = 3;

    private int delayUnits;
    private TimeUnit timeUnit;

    public ExponentialRetryStrategy(int delayUnits, TimeUnit timeUnit) {
        this.delayUnits = delayUnits;
        this.timeUnit = timeUnit;
    }

    @Override
    public Observable<Long> apply(Integer integer) throws Exception {
        // The attempt number is not used, so every retry waits the same time; for example,
        // delayUnits 2 gives 8 units.
        return Observable.timer((long) Math.pow(delayUnits, MAX_RETRY_COUNT), timeUnit);
    }

    @Override
    public int getMaxRetryCount() {
        return MAX_RETRY_COUNT;
    }
}
