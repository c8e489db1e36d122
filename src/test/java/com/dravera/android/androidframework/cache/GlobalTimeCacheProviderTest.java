/*
 * Runs under Robolectric with a real DatabaseProvider to check GlobalTimeCacheProvider's expiry. A
 * timestamp is stored per entity class and use case id, and it counts as fresh while younger than
 * the duration. The two DurationInMillis marker values override the age check.
 */
package com.dravera.android.androidframework.cache;

import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.query.EmptyQueryDecorator;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.usecase.UseCase;
import com.dravera.android.androidframework.util.timeutils.DurationInMillis;
import com.dravera.huntermap.api.entities.RegionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlobalTimeCacheProviderTest {

    /**
     * One provider is shared by the cache and the test's direct writes, so a record can be aged by
     * hand.
     */
    private final DatabaseProvider db = new DatabaseProvider();

    /**
     * This use case's getUseCaseId keys the cache record together with the entity class.
     */
    private final UseCase useCase = new UseCase() {
        @Override
        public QueryDecorator getQueryDecorator() {
            return new EmptyQueryDecorator();
        }

        @Override
        public RequestQuery getRequestQuery() {
            return RequestQuery.builder().with("page", "1").build();
        }
    };

    @Test
    public void cacheIsFreshWithinTheDurationAndExpiredAfterIt() {
        // the duration BaseModel uses
        CacheProvider cache = new GlobalTimeCacheProvider(db, 60 * 1000L);
        // no record yet
        assertTrue(cache.isCacheExpired(RegionEntity.class, useCase));

        // updateCache stores the current time, and repeating it keeps the record fresh.
        cache.updateCache(RegionEntity.class, useCase);
        assertFalse(cache.isCacheExpired(RegionEntity.class, useCase));
        cache.updateCache(RegionEntity.class, useCase);
        assertFalse(cache.isCacheExpired(RegionEntity.class, useCase));

        // Backdating by 61 s puts the record 1 s past the 60000 ms duration.
        db.updateTimeCache(RegionEntity.class, useCase.getUseCaseId(), System.currentTimeMillis() - 61 * 1000L);
        assertTrue(cache.isCacheExpired(RegionEntity.class, useCase));
    }

    @Test
    public void markerDurationsAlwaysExpireOrNeverExpire() {
        // A timestamp of 0 is as old as a record can be, yet ALWAYS_RETURNED still reports it
        // fresh.
        db.updateTimeCache(RegionEntity.class, useCase.getUseCaseId(), 0L);
        assertFalse(new GlobalTimeCacheProvider(db, DurationInMillis.ALWAYS_RETURNED).isCacheExpired(RegionEntity.class, useCase));

        CacheProvider alwaysExpired = new GlobalTimeCacheProvider(db, DurationInMillis.ALWAYS_EXPIRED);
        // ALWAYS_EXPIRED reports expired even right after an update.
        alwaysExpired.updateCache(RegionEntity.class, useCase);
        assertTrue(alwaysExpired.isCacheExpired(RegionEntity.class, useCase));
    }
}
