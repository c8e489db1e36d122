package com.dravera.huntermap.model;

import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.RegionEntity;

import io.reactivex.Flowable;
import io.realm.RealmModel;
import io.realm.RealmQuery;

/**
 * Reads one stored region, whose name and rules the declaration screen shows.
 */
public class RegionDeclarationModel extends BaseModel {

    /**
     * Emits the one region whose "id" matches. An empty result makes get(0) throw inside
     * fromCallable, so subscribers get an error instead of an item.
     */
    public Flowable<RegionEntity> getRegion(final String id) {
        return getItemFromDataBase(new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                query.equalTo("id", id);
                return query;
            }
        }, RegionEntity.class).flatMap(t -> Flowable.fromCallable(() -> t.get(0)));
    }
}
