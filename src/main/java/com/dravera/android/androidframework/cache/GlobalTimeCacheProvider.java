/*
 * Decides whether cached data for an entity class and use case is stale by comparing the
 * wall-clock time with a timestamp kept through DatabaseProvider. updateCache stores the current
 * milliseconds under the use case id, and isCacheExpired reads them back. A missing record, a
 * duration of -1, or an age past a positive duration all count as expired.
 */
package com.dravera.android.androidframework.cache;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.usecase.UseCase;

import java.util.Calendar;
import java.util.Date;

/**
 * Strategy
 */
public class GlobalTimeCacheProvider implements CacheProvider {
    private DatabaseProvider databaseProvider;
    private long durationInMillis;

    public GlobalTimeCacheProvider(DatabaseProvider databaseProvider, long durationInMillis) {
        this.databaseProvider = databaseProvider;
        this.durationInMillis = durationInMillis;
    }

    private long getCurrentTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        return date.getTime();
    }

    @Override
    public boolean isCacheExpired(Class<? extends TableEntity> entityClazz, UseCase useCase) {
        long currentTimeStamp = getCurrentTimeStamp();
        long cachedTimeStamp = databaseProvider.getTimeCache(entityClazz, useCase.getUseCaseId());

        // The absolute value makes a stored time in the future age the same way; for example, with
        // a duration of 60000, a stored 100000 and a current 170000, the difference is 70000, so
        // the cache is expired.
        long difference = Math.abs(currentTimeStamp - cachedTimeStamp);

        // a non-positive duration (other than -1) means the cache never expires
        return (cachedTimeStamp == -1) || (durationInMillis == -1) || (durationInMillis > 0 && difference > durationInMillis);
    }

    @Override
    public void updateCache(Class<? extends TableEntity> entityClazz, UseCase useCase) {
        databaseProvider.updateTimeCache(entityClazz, useCase.getUseCaseId(), getCurrentTimeStamp());
    }
}
