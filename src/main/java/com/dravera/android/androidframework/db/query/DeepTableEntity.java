package com.dravera.android.androidframework.db.query;

import io.realm.RealmModel;

/**
 * Realm model saved and read whole, with its nested lists, by DatabaseProvider's deep methods.
 */
public interface DeepTableEntity extends RealmModel {

    String getId();

    void setId(String id);
}
