/*
 * Realm record that stores a long time value and a query field string for each entity table name.
 * The table name is the primary key, so each table has at most one record. Getters, setters and
 * constructors go through the realmGet$/realmSet$ methods rather than the fields. A Realm proxy
 * subclass that overrides those methods therefore reads and writes the database, while a plain
 * unmanaged instance uses its own fields. The two public constants name the key and query fields
 * for use in Realm queries.
 */
package com.dravera.android.androidframework.db;

import io.realm.RealmModel;
import io.realm.TimeCacheRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class TimeCache implements RealmModel, TimeCacheRealmProxyInterface {

    /**
     * Must match the field name exactly, since Realm queries refer to fields by this string.
     */
    public static final String TABLE_ENTITY_FIELD_NAME = "entityTableName";
    public static final String TABLE_ENTITY_FIELD_QUERY = "queryField";

    /**
     * Primary key, so at most one row exists per table name.
     */
    @PrimaryKey
    private String entityTableName;

    private long timeCache;

    private String queryField;

    public TimeCache() {
        // When the instance is a Realm proxy, its Realm context is attached before any accessor
        // runs; a plain new instance skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public TimeCache(String entityTableName, long timeCache, String queryField) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Set through the proxy methods rather than the fields, so a proxy subclass stores these
        // values in its own backing store.
        realmSet$entityTableName(entityTableName);
        realmSet$timeCache(timeCache);
        realmSet$queryField(queryField);
    }

    public String getEntityTableName() {
        return realmGet$entityTableName();
    }

    public void setEntityTableName(String entityTableName) {
        realmSet$entityTableName(entityTableName);
    }

    public long getTimeCache() {
        return realmGet$timeCache();
    }

    public void setTimeCache(long timeCache) {
        realmSet$timeCache(timeCache);
    }

    public String getQueryField() {
        return realmGet$queryField();
    }

    public void setQueryField(String queryField) {
        realmSet$queryField(queryField);
    }

    @Override
    public String realmGet$entityTableName() {
        return entityTableName;
    }

    @Override
    public String realmGet$queryField() {
        return queryField;
    }

    @Override
    public long realmGet$timeCache() {
        return timeCache;
    }

    @Override
    public void realmSet$entityTableName(String entityTableName) {
        this.entityTableName = entityTableName;
    }

    @Override
    public void realmSet$queryField(String queryField) {
        this.queryField = queryField;
    }

    @Override
    public void realmSet$timeCache(long timeCache) {
        this.timeCache = timeCache;
    }
}
