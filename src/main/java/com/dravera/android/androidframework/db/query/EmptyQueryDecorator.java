package com.dravera.android.androidframework.db.query;

import io.realm.RealmModel;
import io.realm.RealmQuery;

/**
 * Leaves the query as it is, so every row of the table matches.
 */
public class EmptyQueryDecorator implements QueryDecorator {

    @Override
    public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
        return query;
    }
}
