package com.dravera.android.androidframework.db.query;

import io.realm.RealmModel;
import io.realm.RealmQuery;

/**
 * Adds conditions to a Realm query before DatabaseProvider runs it.
 */
public interface QueryDecorator {

    <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query);
}
