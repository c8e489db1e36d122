/*
 * Turns a retry attempt number into a delay Observable, and reports the retry cap.
 */
package com.dravera.android.androidframework.api.utils.retry;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public interface RetryStrategy extends Function<Integer, Observable<Long>> {
    int getMaxRetryCount();
}
