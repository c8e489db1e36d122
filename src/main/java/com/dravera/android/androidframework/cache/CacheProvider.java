package com.dravera.android.androidframework.cache;

import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.usecase.UseCase;

/**
 * Strategy
 */
public interface CacheProvider {
    /**
     * Cache state is tracked per entity class, with the id of the use case that last updated it;
     * a check for another use case of the same class reads as expired.
     */
    boolean isCacheExpired(Class<? extends TableEntity> entityClazz, UseCase useCase);

    void updateCache(Class<? extends TableEntity> entityClazz, UseCase useCase);
}
