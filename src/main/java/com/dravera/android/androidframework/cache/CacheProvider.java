package com.dravera.android.androidframework.cache;

import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.usecase.UseCase;

/**
 * Strategy
 */
public interface CacheProvider {
    /**
     * Cache state is tracked per entity class and per use case, so one class can hold several
     * independent entries.
     */
    boolean isCacheExpired(Class<? extends TableEntity> entityClazz, UseCase useCase);

    void updateCache(Class<? extends TableEntity> entityClazz, UseCase useCase);
}
