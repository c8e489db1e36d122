/*
 * Loads the stored search layers and emits them as one read-only list sorted by name. The sort is
 * case-sensitive, so "Zeta" comes before "alpha", and callers cannot change the emitted list.
 */
package com.dravera.huntermap.model;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.SearchLayerEntity;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

public class SearchLayerModel extends BaseModel implements LCEModel<List<SearchLayerEntity>> {

    @Override
    public Flowable<List<SearchLayerEntity>> getData() {

        return  databaseProvider.getItems(SearchLayerEntity.class)
                .flatMap(Flowable::fromIterable)
                .toSortedList((a, b) -> a.getName().compareTo(b.getName()))
                .toFlowable()
                .map(Collections::unmodifiableList);
    }
}
